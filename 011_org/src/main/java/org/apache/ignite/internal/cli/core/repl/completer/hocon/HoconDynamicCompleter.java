/*
 * Completes HOCON configuration paths one level at a time. It takes the word under the cursor,
 * cuts it back to the last dot to get the parent path, and offers the full paths of the parent
 * object's keys, sorted.
 */
package org.apache.ignite.internal.cli.core.repl.completer.hocon;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigException;
import com.typesafe.config.ConfigObject;
import com.typesafe.config.ConfigValue;
import java.util.List;
import java.util.stream.Collectors;
import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleter;

/** Completes configuration paths of a HOCON configuration one level at a time: the keys under the typed path. */
public class HoconDynamicCompleter implements DynamicCompleter {
    private final Config config;

    public HoconDynamicCompleter(Config config) {
        this.config = config;
    }

    @Override
    public List<String> complete(String[] words) {
        String last = words.length == 0 ? "" : words[words.length - 1];
        // Example: "ignite.network.po" gives the parent "ignite.network". A word with no dot gives
        // "", which means the root.
        String parent = last.contains(".") ? last.substring(0, last.lastIndexOf('.')) : "";
        ConfigValue value;
        try {
            // hasPath is false for a missing path or a null value, both ending in an empty result.
            // A malformed path throws BadPath instead. Example: "a..b" yields the parent "a.",
            // which is caught below.
            value = parent.isEmpty() ? config.root() : config.hasPath(parent) ? config.getValue(parent) : null;
        } catch (ConfigException.BadPath e) {
            value = null;
        }

        // Leaf values such as numbers, strings or lists have no child keys, so nothing is offered
        // below them.
        if (!(value instanceof ConfigObject)) {
            return List.of();
        }

        // Keys are prefixed with the parent so the candidate replaces the whole word. Example:
        // under "ignite.network", the key "port" becomes "ignite.network.port".
        return ((ConfigObject) value).keySet().stream().map(key -> parent.isEmpty() ? key : parent + "." + key).sorted()
                .collect(Collectors.toList());
    }
}
