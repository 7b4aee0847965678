package org.apache.ignite.internal.cli.call.connect;

import org.apache.ignite.internal.cli.core.call.CallInput;

/** Node URL to connect to, with the credentials (null to take those of the config). */
public class ConnectCallInput implements CallInput {
    private final String url;

    private final String username;

    private final String password;

    public ConnectCallInput(String url, String username, String password) {
        this.url = url;
        this.username = username;
        this.password = password;
    }

    public String url() {
        return url;
    }

    public String username() {
        return username;
    }

    public String password() {
        return password;
    }
}
