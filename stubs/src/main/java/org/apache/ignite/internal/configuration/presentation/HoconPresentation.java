// Stand-in for the host platform's HOCON presentation of a configuration registry.
package org.apache.ignite.internal.configuration.presentation;

import com.typesafe.config.ConfigException;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigRenderOptions;
import com.typesafe.config.ConfigValueFactory;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.configuration.ConfigurationChangeException;
import org.apache.ignite.configuration.validation.ConfigurationValidationException;
import org.apache.ignite.internal.configuration.ConfigurationRegistry;
import org.apache.ignite.internal.configuration.exception.ConfigurationValidationIgniteException;
import org.jetbrains.annotations.Nullable;

/** Shows the roots of a registry as HOCON (secrets that are set masked) and applies HOCON updates to them. */
public class HoconPresentation implements ConfigurationPresentation<String> {
    private final ConfigurationRegistry registry;

    public HoconPresentation(ConfigurationRegistry registry) {
        this.registry = registry;
    }

    @Override
    public String represent() {
        return representByPath(null);
    }

    @Override
    public String representByPath(@Nullable String path) {
        Map<String, Object> all = new LinkedHashMap<>();

        registry.roots().forEach((k, v) -> all.put(k, registry.generator().toMap(v, true)));

        Object res = all;

        if (path != null && !path.isEmpty()) {
            for (String key : path.split("\\.")) {
                if (!(res instanceof Map) || !((Map<?, ?>) res).containsKey(key)) {
                    throw new IllegalArgumentException("Configuration value '" + path + "' has not been found");
                }

                res = ((Map<?, ?>) res).get(key);
            }
        }

        return ConfigValueFactory.fromAnyRef(res).render(ConfigRenderOptions.concise());
    }

    @Override
    public CompletableFuture<Void> update(String cfgUpdate) {
        try {
            return registry.change(ConfigFactory.parseString(cfgUpdate)).exceptionally(e -> {
                Throwable cause = e instanceof java.util.concurrent.CompletionException ? e.getCause() : e;

                if (cause instanceof ConfigurationValidationException) {
                    throw new ConfigurationValidationIgniteException((ConfigurationValidationException) cause);
                }

                if (cause instanceof ConfigurationChangeException && cause.getCause() instanceof IllegalArgumentException) {
                    // The update names an unknown key or gives a value of a wrong type.
                    throw new IllegalArgumentException(cause.getMessage(), cause);
                }

                throw e instanceof RuntimeException ? (RuntimeException) e : new java.util.concurrent.CompletionException(e);
            });
        } catch (ConfigException e) {
            return CompletableFuture.failedFuture(new IllegalArgumentException("Invalid HOCON: " + e.getMessage(), e));
        }
    }
}
