/*
 * Carries a failed REST call back to the caller. It holds either the cause of a transport failure,
 * with code 0 and no headers or body, or the status, headers and body of an error answer.
 * getMessage folds all four into one multi-line text.
 */
package org.apache.ignite.rest.client.invoker;

import java.util.List;
import java.util.Map;

/** A REST call failed: the node could not be reached (code 0, with the cause), or it answered an error code. */
public class ApiException extends Exception {
    private static final long serialVersionUID = 0L;

    private final int code;

    /**
     * Transient, so the headers are lost when the exception is serialized and come back as null.
     */
    private final transient Map<String, List<String>> responseHeaders;

    private final String responseBody;

    public ApiException(Throwable throwable) {
        super(throwable);
        this.code = 0;
        this.responseHeaders = null;
        this.responseBody = null;
    }

    public ApiException(String message, int code, Map<String, List<String>> responseHeaders, String responseBody) {
        super(message);
        this.code = code;
        this.responseHeaders = responseHeaders;
        this.responseBody = responseBody;
    }

    public int getCode() {
        return code;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    public String getResponseBody() {
        return responseBody;
    }

    @Override
    public String getMessage() {
        // With the cause constructor, the base message is the cause's toString.
        return String.format("Message: %s%nHTTP response code: %s%nHTTP response body: %s%nHTTP response headers: %s",
                super.getMessage(), code, responseBody, responseHeaders);
    }
}
