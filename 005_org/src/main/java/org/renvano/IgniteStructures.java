package org.renvano;

import java.util.concurrent.CompletableFuture;

import org.apache.ignite.lang.IgniteExperimental;
import org.apache.ignite.marshalling.Marshaller;
import org.renvano.structure.IgniteMap;

/**
 * Data structures API. A data structure is identified by its name.
 */
@IgniteExperimental
public interface IgniteStructures {
    <K, V> CompletableFuture<IgniteMap<K, V>> getOrCreateMapAsync(
            String name,
            Marshaller<K, byte[]> keyMarshaller,
            Marshaller<V, byte[]> valueMarshaller
    );

    <K, V> CompletableFuture<IgniteMap<K, V>> getOrCreateMapAsync(String name, Class<K> keyClass, Class<V> valueClass);

    <K, V> IgniteMap<K, V> getOrCreateMap(String name, Marshaller<K, byte[]> keyMarshaller, Marshaller<V, byte[]> valueMarshaller);

    <K, V> IgniteMap<K, V> getOrCreateMap(String name, Class<K> keyClass, Class<V> valueClass);
}
