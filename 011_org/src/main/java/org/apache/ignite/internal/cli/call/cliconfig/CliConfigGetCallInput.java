package org.apache.ignite.internal.cli.call.cliconfig;

import org.apache.ignite.internal.cli.core.call.CallInput;

/** Key of the config, and the profile (the current one when null). */
public class CliConfigGetCallInput implements CallInput {
    private final String key;

    private final String profileName;

    public CliConfigGetCallInput(String key, String profileName) {
        this.key = key;
        this.profileName = profileName;
    }

    public String getKey() {
        return key;
    }

    public String getProfileName() {
        return profileName;
    }
}
