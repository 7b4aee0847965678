/*
 * Enumerates eight HTTP statuses, each paired with its numeric code and its standard reason
 * phrase.
 */
package org.apache.ignite.internal.rest.constants;

/**
 * HTTP status codes the REST answers with, and their reason phrases.
 */
public enum HttpCode {
    OK(200, "OK"),
    BAD_REQUEST(400, "Bad Request"),
    UNAUTHORIZED(401, "Unauthorized"),
    FORBIDDEN(403, "Forbidden"),
    NOT_FOUND(404, "Not Found"),
    CONFLICT(409, "Conflict"),
    INTERNAL_SERVER_ERROR(500, "Internal Server Error"),
    SERVICE_UNAVAILABLE(503, "Service Unavailable");

    /**
     * Numeric status, for example 404 for NOT_FOUND.
     */
    private final int code;

    /**
     * Reason phrase sent along with the code, for example "Not Found".
     */
    private final String message;

    HttpCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }
}
