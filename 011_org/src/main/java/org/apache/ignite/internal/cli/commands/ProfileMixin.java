/*
 * Adds a --profile option to any command that mixes it in; the getter returns null when the option
 * is not given.
 */
package org.apache.ignite.internal.cli.commands;

import picocli.CommandLine.Option;

/** The {@code --profile} option. */
public class ProfileMixin {
    @Option(names = "--profile", description = "Local CLI profile name (the current profile if not set)")
    private String profileName;

    public String getProfileName() {
        return profileName;
    }
}
