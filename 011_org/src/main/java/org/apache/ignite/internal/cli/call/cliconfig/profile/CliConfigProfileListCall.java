/*
 * Reads all profile names and the current profile's name from the configuration manager given by
 * the injected provider. It wraps both in a ProfileList and returns that as a successful call
 * output. The empty input carries no data.
 */
package org.apache.ignite.internal.cli.call.cliconfig.profile;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import java.util.Collection;

import org.apache.ignite.internal.cli.config.ConfigManager;
import org.apache.ignite.internal.cli.config.ConfigManagerProvider;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.call.EmptyCallInput;

/**
 * Call for listing CLI configuration profile names together with the current profile name.
 */
@Singleton
public class CliConfigProfileListCall implements Call<EmptyCallInput, ProfileList> {
    @Inject
    private ConfigManagerProvider provider;

    @Override
    public CallOutput<ProfileList> execute(EmptyCallInput input) {
        // The manager is fetched once, so both values below come from the same ConfigManager
        // instance.
        ConfigManager configManager = provider.get();
        Collection<String> profileNames = configManager.getProfileNames();
        String currentProfileName = configManager.getCurrentProfile().getName();

        return DefaultCallOutput.success(new ProfileList(profileNames, currentProfileName));
    }
}
