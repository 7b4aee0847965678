/*
 * Removes one property from a profile's config, and fails when there was nothing to remove.
 */
package org.apache.ignite.internal.cli.call.cliconfig;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.config.ConfigManagerProvider;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliException;

/** Removes a property of the config. */
@Singleton
public class CliConfigRemoveCall implements Call<CliConfigRemoveCallInput, String> {
    @Inject
    private ConfigManagerProvider configManagerProvider;

    @Override
    public CallOutput<String> execute(CliConfigRemoveCallInput input) {
        // The value returned by removeProperty is checked for null to decide whether the key
        // existed.
        String old = configManagerProvider.get().getProfile(input.getProfileName()).removeProperty(input.getKey());
        if (old == null) {
            return DefaultCallOutput.failure(new IgniteCliException("Property " + input.getKey() + " doesn't exist"));
        }
        // On success the output carries no message, unlike the failure, which names the key.
        return DefaultCallOutput.empty();
    }
}
