package org.apache.ignite.internal.cli.core.exception;

/** An error of a REST call to the node at the given URL. */
public class IgniteCliApiException extends RuntimeException {
    private static final long serialVersionUID = 0L;

    private final String url;

    public IgniteCliApiException(Throwable cause, String url) {
        super(cause);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
