/*
 * Looks up one config property for a profile and returns it as a successful output.
 */
package org.apache.ignite.internal.cli.call.cliconfig;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.config.ConfigManagerProvider;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;

/** Gets a property of the config. */
@Singleton
public class CliConfigGetCall implements Call<CliConfigGetCallInput, String> {
    @Inject
    private ConfigManagerProvider configManagerProvider;

    @Override
    public CallOutput<String> execute(CliConfigGetCallInput input) {
        String value = configManagerProvider.get().getProperty(input.getKey(), input.getProfileName());
        // A missing property is not a failure: null becomes an empty string, so callers cannot
        // tell an absent key from one set to an empty value.
        return DefaultCallOutput.success(value == null ? "" : value);
    }
}
