// Stand-in for the host platform's collection utilities.
package org.apache.ignite.internal.util;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.function.Function;
import java.util.function.ToIntFunction;
import java.util.stream.Collector;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static <T, V> Collector<T, ?, Int2ObjectMap<V>> toIntMapCollector(ToIntFunction<T> keyMapper, Function<T, V> valueMapper) {
        return Collector.of(
                Int2ObjectOpenHashMap::new,
                (map, t) -> map.put(keyMapper.applyAsInt(t), valueMapper.apply(t)),
                (m1, m2) -> {
                    m1.putAll(m2);
                    return m1;
                });
    }
}
