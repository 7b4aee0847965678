/*
 * Writes every given key and value into one profile, which is resolved once up front, and returns
 * an empty output.
 */
package org.apache.ignite.internal.cli.call.cliconfig;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.config.ConfigManagerProvider;
import org.apache.ignite.internal.cli.config.Profile;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;

/** Sets properties of the config. */
@Singleton
public class CliConfigSetCall implements Call<CliConfigSetCallInput, String> {
    @Inject
    private ConfigManagerProvider configManagerProvider;

    @Override
    public CallOutput<String> execute(CliConfigSetCallInput input) {
        Profile profile = configManagerProvider.get().getProfile(input.getProfileName());
        // Entries are set in the map's iteration order, and an empty map changes nothing yet still
        // returns success.
        input.getParameters().forEach(profile::setProperty);
        return DefaultCallOutput.empty();
    }
}
