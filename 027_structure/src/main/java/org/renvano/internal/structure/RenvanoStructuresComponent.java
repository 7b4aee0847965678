package org.renvano.internal.structure;

import static org.apache.ignite.internal.lang.IgniteExceptionMapperUtil.mapToPublicException;
import static org.apache.ignite.internal.util.ExceptionUtils.sneakyThrow;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import org.apache.ignite.internal.catalog.CatalogManager;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.apache.ignite.internal.schema.SchemaManager;
import org.apache.ignite.internal.table.IgniteTablesInternal;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.apache.ignite.marshalling.ByteArrayMarshaller;
import org.apache.ignite.sql.IgniteSql;
import org.apache.ignite.table.QualifiedName;
import org.renvano.IgniteStructures;
import org.renvano.internal.structure.descriptor.StructureProcessor;
import org.renvano.internal.structure.map.IgniteMapImpl;
import org.renvano.internal.structure.map.MapStructureDescriptor;
import org.renvano.lang.IgniteMap;

/**
 * Exposes named maps backed by tables in the SYSTEM schema; each map is one table with KEY and
 * VALUE byte-array columns.
 */
public class RenvanoStructuresComponent implements IgniteStructures, IgniteComponent {
    private final IgniteSql sql;
    private final StructureProcessor processor;

    public RenvanoStructuresComponent(CatalogManager catalogManager, IgniteTablesInternal tables, IgniteSql sql, SchemaManager manager) {
        processor = new StructureProcessor(catalogManager, tables);
        this.sql = sql;
    }

    @Override
    public <K, V> CompletableFuture<IgniteMap<K, V>> getOrCreateMapAsync(String name, ByteArrayMarshaller<K> keyMapper, ByteArrayMarshaller<V> valueMapper) {
        // The same name always resolves to the same table, so calling this twice returns a map
        // over the existing table instead of creating another.
        MapStructureDescriptor descriptor = new MapStructureDescriptor(toQualifiedName(name));

        // The canonical form of the quoted name is what the map's SQL statements use, so the name
        // keeps its case when substituted into a query.
        return processor.process(descriptor).thenApply(keyValueView ->
                new IgniteMapImpl<>(descriptor.name().toCanonicalForm(), keyValueView, sql, keyMapper, valueMapper)
        );
    }

    @Override
    public <K, V> CompletableFuture<IgniteMap<K, V>> getOrCreateMapAsync(String name) {
        // Uses the default marshallers for both keys and values.
        return getOrCreateMapAsync(name, ByteArrayMarshaller.create(), ByteArrayMarshaller.create());
    }

    @Override
    public <K, V> IgniteMap<K, V> getOrCreateMap(String name) {
        return sync(getOrCreateMapAsync(name));
    }

    @Override
    public <K, V> IgniteMap<K, V> getOrCreateMap(String name, ByteArrayMarshaller<K> keyMapper, ByteArrayMarshaller<V> valueMapper) {
        return sync(getOrCreateMapAsync(name, keyMapper, valueMapper));
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        return null;
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        return null;
    }

    /**
     * Blocks until the future completes, then rethrows the root cause mapped to a public exception
     * instead of the CompletionException wrapper; the exception is thrown unchecked.
     */
    public static <R> R sync(CompletableFuture<R> future) {
        try {
            return future.join();
        } catch (CompletionException e) {
            throw sneakyThrow(mapToPublicException(ExceptionUtils.unwrapCause(e)));
        }
    }

    // The name is quoted so that it is kept as given, case included.
    private static QualifiedName toQualifiedName(String name) {
        // Embedded double quotes are doubled, so a name such as a"b becomes "a""b".
        return QualifiedName.of("SYSTEM", "\"" + name.replace("\"", "\"\"") + "\"");
    }
}
