package org.apache.ignite.internal.cli.call.cliconfig.profile;

import org.apache.ignite.internal.cli.core.call.CallInput;

/** Profile to create, the profile to copy it from (or null) and whether to make it current. */
public class CliConfigProfileCreateCallInput implements CallInput {
    private final String name;

    private final String copyFrom;

    private final boolean activate;

    /** Constructor. */
    public CliConfigProfileCreateCallInput(String name, String copyFrom, boolean activate) {
        this.name = name;
        this.copyFrom = copyFrom;
        this.activate = activate;
    }

    public String getName() {
        return name;
    }

    public String getCopyFrom() {
        return copyFrom;
    }

    public boolean isActivate() {
        return activate;
    }
}
