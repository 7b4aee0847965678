/*
 * Sets the CLI configuration's current profile to the name in the call input and reports success.
 * The profile change goes through the injected ConfigManagerProvider, which is asked for its
 * manager again on every execution.
 */
package org.apache.ignite.internal.cli.call.cliconfig.profile;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import org.apache.ignite.internal.cli.config.ConfigManagerProvider;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.call.StringCallInput;

/**
 * Call for selection of provided CLI configuration profile by name.
 */
@Singleton
public class CliConfigProfileActivateCall implements Call<StringCallInput, String> {
    @Inject
    private ConfigManagerProvider configManagerProvider;

    @Override
    public CallOutput<String> execute(StringCallInput input) {
        // Success is reported only after setCurrentProfile returns, since nothing here catches a
        // failure from it.
        configManagerProvider.get().setCurrentProfile(input.getString());

        return DefaultCallOutput.success("Profile " + input.getString() + " was activated successfully.");
    }
}
