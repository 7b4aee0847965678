package org.renvano.internal.rbac.store;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.apache.ignite.configuration.NamedListView;
import org.jetbrains.annotations.Nullable;

/**
 * In-memory copy of a named list of the configuration, keyed by the lower-cased element names. Each update replaces the
 * whole content at once, so readers see either the old or the new list.
 */
public class StoreCache<V> {
    private volatile Map<LowerCaseString, V> values = Map.of();

    /** Replaces the content with the elements of a view mapped by {@code mapper}; a {@code null} view empties the cache. */
    public <T> void update(@Nullable NamedListView<T> view, Function<T, V> mapper) {
        Map<LowerCaseString, V> res = new LinkedHashMap<>();

        if (view != null) {
            for (String key : view.namedListKeys()) {
                res.put(LowerCaseString.of(key), mapper.apply(view.get(key)));
            }
        }

        values = res;
    }

    public @Nullable V get(LowerCaseString key) {
        return values.get(key);
    }

    /** Values of the keys present, in the order of the keys. */
    public List<V> get(Collection<LowerCaseString> keys) {
        Map<LowerCaseString, V> cur = values;

        return keys.stream().map(cur::get).filter(Objects::nonNull).collect(Collectors.toList());
    }

    public Collection<V> getAll() {
        return List.copyOf(values.values());
    }

    public Map<LowerCaseString, V> getAllWithKeys() {
        return Map.copyOf(values);
    }
}
