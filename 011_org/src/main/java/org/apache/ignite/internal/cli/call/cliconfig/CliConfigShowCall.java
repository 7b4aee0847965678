/*
 * Renders all properties of one profile as text, with one key=value pair per line.
 */
package org.apache.ignite.internal.cli.call.cliconfig;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;
import java.util.stream.Collectors;
import org.apache.ignite.internal.cli.config.ConfigManagerProvider;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.call.StringCallInput;

/** Shows the properties of a profile (the current one when the input is null). */
@Singleton
public class CliConfigShowCall implements Call<StringCallInput, String> {
    @Inject
    private ConfigManagerProvider configManagerProvider;

    @Override
    public CallOutput<String> execute(StringCallInput input) {
        // Pairs are joined with the platform line separator and no trailing one. For example,
        // properties a=1 and b=2 give two lines, a=1 then b=2, and an empty profile gives an empty
        // string. The order follows the map that getAll returns.
        return DefaultCallOutput.success(configManagerProvider.get().getProfile(input.getString()).getAll().entrySet().stream()
                .map(e -> e.getKey() + "=" + e.getValue())
                .collect(Collectors.joining(System.lineSeparator())));
    }
}
