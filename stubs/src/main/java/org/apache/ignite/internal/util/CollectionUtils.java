// Stand-in for the host platform's collection utilities.
package org.apache.ignite.internal.util;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.stream.Collector;
import java.util.stream.StreamSupport;
import org.jetbrains.annotations.Nullable;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** First element, {@code null} for an empty or null collection. */
    public static <T, R> Set<R> mapToImmutableSet(Collection<T> source, java.util.function.Function<? super T, ? extends R> mapper) {
        return source.stream().map(mapper).collect(java.util.stream.Collectors.toUnmodifiableSet());
    }

    public static <T> T first(Collection<? extends T> col) {
        return col == null || col.isEmpty() ? null : col.iterator().next();
    }

    /** Union of two sets. */
    public static <T> Set<T> union(Set<T> first, Set<T> second) {
        Set<T> res = new HashSet<>(first);

        res.addAll(second);

        return res;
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

    /** A lazy view of the elements that pass the filter (all if none), mapped. */
    public static <T, R> Iterable<R> mapIterable(Iterable<? extends T> iterable, Function<? super T, ? extends R> mapper,
            @Nullable Predicate<? super T> filter) {
        return () -> {
            Iterator<R> it = StreamSupport.stream(iterable.spliterator(), false)
                    .filter(t -> filter == null || filter.test(t))
                    .<R>map(mapper)
                    .iterator();
            return it;
        };
    }

    /** The elements of the iterators one after another. */
    public static <T> Iterator<T> concat(Iterator<? extends Iterator<? extends T>> iterators) {
        return new Iterator<>() {
            private Iterator<? extends T> cur = java.util.Collections.emptyIterator();

            @Override
            public boolean hasNext() {
                while (!cur.hasNext() && iterators.hasNext()) {
                    cur = iterators.next();
                }
                return cur.hasNext();
            }

            @Override
            public T next() {
                if (!hasNext()) {
                    throw new java.util.NoSuchElementException();
                }
                return cur.next();
            }
        };
    }

    /** Elements of the first set that the second lacks. */
    public static <T> Set<T> difference(Set<T> a, Set<T> b) {
        Set<T> result = new HashSet<>(a);
        result.removeAll(b);
        return result;
    }

    /** The elements of both collections, the first's first. */
    public static <T> Collection<T> concat(Collection<T> a, Collection<T> b) {
        java.util.List<T> result = new java.util.ArrayList<>(a);
        result.addAll(b);
        return result;
    }

    public static boolean nullOrEmpty(@Nullable Collection<?> col) {
        return col == null || col.isEmpty();
    }
}
