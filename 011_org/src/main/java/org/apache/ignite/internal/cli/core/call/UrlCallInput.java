/*
 * Carries one node URL, stored as given, as the input of a call.
 */
package org.apache.ignite.internal.cli.core.call;

/** Input of one node URL. */
public class UrlCallInput implements CallInput {
    private final String url;

    public UrlCallInput(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
