package org.apache.ignite.internal.cli.config;

import jakarta.inject.Singleton;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gives the config manager of the command line's config file: the system property {@code ignite.cli.config.file},
 * else the environment variable {@code IGNITE_CLI_CONFIG_FILE}, else {@code ignitecli/defaults} under
 * {@code $XDG_CONFIG_HOME} (or {@code ~/.config}).
 */
@Singleton
public class ConfigManagerProvider {
    private ConfigManager configManager;

    /** The manager, reading the file on first use. */
    public synchronized ConfigManager get() {
        if (configManager == null) {
            Map<String, String> defaults = new LinkedHashMap<>();
            defaults.put(CliConfigKeys.CLUSTER_URL.value(), "http://localhost:10300");
            defaults.put(CliConfigKeys.JDBC_URL.value(), "jdbc:ignite:thin://127.0.0.1:10800");
            configManager = new IniConfigManager(configFile("ignite.cli.config.file", "IGNITE_CLI_CONFIG_FILE", "defaults"), defaults);
        }
        return configManager;
    }

    static File configFile(String property, String env, String name) {
        String path = System.getProperty(property, System.getenv(env));
        if (path != null) {
            return new File(path);
        }
        String xdg = System.getenv("XDG_CONFIG_HOME");
        File dir = xdg != null ? new File(xdg) : new File(System.getProperty("user.home"), ".config");
        return new File(new File(dir, "ignitecli"), name);
    }
}
