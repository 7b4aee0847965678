package org.apache.ignite.internal.cli.config;

import jakarta.inject.Singleton;
import java.util.Map;

/**
 * Gives the command line's state (as the last connected URL), kept apart from the config: the system property
 * {@code ignite.cli.state.file}, else {@code IGNITE_CLI_STATE_FILE}, else {@code ignitecli/state} in the config dir.
 */
@Singleton
public class StateConfigProvider {
    private ConfigManager state;

    /** The state's profile. */
    public synchronized Profile get() {
        if (state == null) {
            state = new IniConfigManager(ConfigManagerProvider.configFile("ignite.cli.state.file", "IGNITE_CLI_STATE_FILE", "state"),
                    Map.of());
        }
        return state.getCurrentProfile();
    }
}
