/*
 * Immutable value holding the node URL, node name, JDBC URL and user name of a session; all four
 * are set once in the constructor and only read afterwards.
 */
package org.apache.ignite.internal.cli.core.repl;

/** What the session is connected to. */
public class SessionInfo {
    private final String nodeUrl;

    private final String nodeName;

    /**
     * May be null: SessionDefaultValueProvider checks it before using it.
     */
    private final String jdbcUrl;

    private final String username;

    public SessionInfo(String nodeUrl, String nodeName, String jdbcUrl, String username) {
        this.nodeUrl = nodeUrl;
        this.nodeName = nodeName;
        this.jdbcUrl = jdbcUrl;
        this.username = username;
    }

    public String nodeUrl() {
        return nodeUrl;
    }

    public String nodeName() {
        return nodeName;
    }

    public String jdbcUrl() {
        return jdbcUrl;
    }

    public String username() {
        return username;
    }
}
