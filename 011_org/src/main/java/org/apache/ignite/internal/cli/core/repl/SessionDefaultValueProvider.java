/*
 * Supplies picocli default values for REPL options. For the option whose longest name is
 * --jdbc-url, it prefers the JDBC URL of the current session and falls back to the current
 * profile's configured JDBC URL. Every other option keeps the default declared in its own spec.
 */
package org.apache.ignite.internal.cli.core.repl;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.config.CliConfigKeys;
import org.apache.ignite.internal.cli.config.ConfigManagerProvider;
import picocli.CommandLine.IDefaultValueProvider;
import picocli.CommandLine.Model.ArgSpec;
import picocli.CommandLine.Model.OptionSpec;

/** Default of the {@code --jdbc-url} option in the REPL: the connected node's, else the profile's. */
@Singleton
public class SessionDefaultValueProvider implements IDefaultValueProvider {
    private final Session session;

    private final ConfigManagerProvider configManagerProvider;

    public SessionDefaultValueProvider(Session session, ConfigManagerProvider configManagerProvider) {
        this.session = session;
        this.configManagerProvider = configManagerProvider;
    }

    @Override
    public String defaultValue(ArgSpec argSpec) {
        if (argSpec instanceof OptionSpec && "--jdbc-url".equals(((OptionSpec) argSpec).longestName())) {
            SessionInfo info = session.info();
            // Both the session info and its JDBC URL can be null. Either case falls through to the
            // profile value, which may itself be null and then leaves the option without a
            // default.
            if (info != null && info.jdbcUrl() != null) {
                return info.jdbcUrl();
            }
            return configManagerProvider.get().getCurrentProperty(CliConfigKeys.JDBC_URL.value());
        }
        return argSpec.defaultValue();
    }
}
