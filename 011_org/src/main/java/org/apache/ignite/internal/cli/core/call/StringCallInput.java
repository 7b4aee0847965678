/*
 * Wraps a single string as call input; the string is stored as given, null included.
 */
package org.apache.ignite.internal.cli.core.call;

/** Input of one string. */
public class StringCallInput implements CallInput {
    private final String string;

    public StringCallInput(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }
}
