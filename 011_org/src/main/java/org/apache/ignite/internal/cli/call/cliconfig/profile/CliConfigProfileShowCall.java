/*
 * Reports the name of the current profile, prefixed with Current profile:, and ignores its empty
 * input.
 */
package org.apache.ignite.internal.cli.call.cliconfig.profile;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.config.ConfigManagerProvider;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.call.EmptyCallInput;

/** Shows the current profile. */
@Singleton
public class CliConfigProfileShowCall implements Call<EmptyCallInput, String> {
    @Inject
    private ConfigManagerProvider provider;

    @Override
    public CallOutput<String> execute(EmptyCallInput input) {
        // The config manager is taken from the provider on each call rather than kept in a field.
        return DefaultCallOutput.success("Current profile: " + provider.get().getCurrentProfile().getName());
    }
}
