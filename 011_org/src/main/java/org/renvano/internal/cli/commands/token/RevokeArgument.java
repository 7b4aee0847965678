package org.renvano.internal.cli.commands.token;

import picocli.CommandLine.Option;

/** What to revoke: one token, or all tokens of a user. */
public class RevokeArgument {
    @Option(names = "--token", description = "Token to revoke")
    private String token;

    @Option(names = "--username", description = "User whose tokens to revoke")
    private String username;

    public String token() {
        return token;
    }

    public String username() {
        return username;
    }
}
