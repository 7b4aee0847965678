// Stand-in for the host platform's file storage of the local configuration.
package org.apache.ignite.internal.configuration.storage;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigObject;
import com.typesafe.config.ConfigParseOptions;
import com.typesafe.config.ConfigRenderOptions;
import com.typesafe.config.ConfigValueFactory;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import org.apache.ignite.configuration.ConfigurationModule;
import org.apache.ignite.internal.configuration.ConfigurationTreeGenerator;
import org.jetbrains.annotations.Nullable;

/** A HOCON file holding configuration roots; a missing file reads as empty and is created on the first write. */
public class LocalFileConfigurationStorage {
    private final String nodeName;

    private final Path configPath;

    /**
     * Constructor.
     *
     * @param nodeName Name of the node or process, for messages.
     * @param configPath HOCON file.
     * @param generator Schemas of the roots kept in the file.
     * @param module Module of the file's roots, if any (unused by the stand-in).
     */
    public LocalFileConfigurationStorage(String nodeName, Path configPath, ConfigurationTreeGenerator generator,
            @Nullable ConfigurationModule module) {
        this.nodeName = nodeName;
        this.configPath = configPath;
    }

    /** Contents of the file. */
    public Config read() {
        if (!Files.exists(configPath)) {
            return ConfigFactory.empty();
        }

        return ConfigFactory.parseFile(configPath.toFile(), ConfigParseOptions.defaults().setAllowMissing(false));
    }

    /** Writes the given roots into the file, keeping its other top-level keys. */
    public synchronized void write(Map<String, Object> roots) {
        try {
            ConfigObject obj = read().root();

            for (Map.Entry<String, Object> e : roots.entrySet()) {
                obj = obj.withValue(e.getKey(), ConfigValueFactory.fromAnyRef(e.getValue()));
            }

            Files.writeString(configPath, obj.render(ConfigRenderOptions.defaults().setOriginComments(false).setJson(false)));
        } catch (IOException e) {
            throw new StorageException("Failed to write the configuration of " + nodeName + " to " + configPath, e);
        }
    }
}
