/*
 * Creates a named profile, optionally fills it with every property of an existing profile and
 * makes it current, then reports success.
 */
package org.apache.ignite.internal.cli.call.cliconfig.profile;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.config.ConfigManager;
import org.apache.ignite.internal.cli.config.ConfigManagerProvider;
import org.apache.ignite.internal.cli.config.Profile;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;

/** Creates a profile. */
@Singleton
public class CliConfigProfileCreateCall implements Call<CliConfigProfileCreateCallInput, String> {
    @Inject
    private ConfigManagerProvider configManagerProvider;

    @Override
    public CallOutput<String> execute(CliConfigProfileCreateCallInput input) {
        ConfigManager configManager = configManagerProvider.get();
        // The source profile is looked up only when a copy was asked for. A null copyFrom leaves
        // the new profile without copied properties.
        Profile from = input.getCopyFrom() == null ? null : configManager.getProfile(input.getCopyFrom());
        Profile profile = configManager.createProfile(input.getName());
        if (from != null) {
            from.getAll().forEach(profile::setProperty);
        }
        if (input.isActivate()) {
            // Activation comes after any copying, so the profile already holds its properties when
            // it becomes current.
            configManager.setCurrentProfile(input.getName());
        }
        return DefaultCallOutput.success("Profile " + input.getName() + " was created successfully.");
    }
}
