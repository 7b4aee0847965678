/*
 * Name and value of one query parameter; buildCall omits any pair whose value is null.
 */
package org.apache.ignite.rest.client.invoker;

/** A query parameter. */
public class Pair {
    private final String name;

    private final String value;

    public Pair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
