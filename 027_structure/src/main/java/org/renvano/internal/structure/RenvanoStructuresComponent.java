/*
 * Hands out named maps, each stored in its own table in the SYSTEM schema. Each get-or-create call
 * turns the map name into a quoted qualified name and wraps it in a MapConfiguration and a
 * descriptor. It then passes that descriptor to StructureProcessor, which returns a key-value view
 * of an existing or newly created table. The view is wrapped, with the marshallers and the SQL
 * facade, in an IgniteMapImpl that gets this component as its destroyer. The blocking methods wait
 * on the async ones through sync, destroyAsync drops the table through the catalog, and stopAsync
 * shuts down the processor's executor.
 */
package org.renvano.internal.structure;

import static org.apache.ignite.internal.lang.IgniteExceptionMapperUtil.mapToPublicException;
import static org.apache.ignite.internal.util.CompletableFutures.nullCompletedFuture;
import static org.apache.ignite.internal.util.ExceptionUtils.sneakyThrow;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import org.apache.ignite.internal.catalog.CatalogManager;
import org.apache.ignite.internal.catalog.commands.DropTableCommand;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.apache.ignite.internal.schema.SchemaManager;
import org.apache.ignite.internal.table.IgniteTablesInternal;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.apache.ignite.marshalling.Marshaller;
import org.apache.ignite.sql.IgniteSql;
import org.apache.ignite.table.QualifiedName;
import org.renvano.IgniteStructures;
import org.renvano.internal.structure.descriptor.StructureProcessor;
import org.renvano.internal.structure.map.IgniteMapImpl;
import org.renvano.internal.structure.map.MapDestroyer;
import org.renvano.internal.structure.map.MapStructureDescriptor;
import org.renvano.structure.IgniteMap;
import org.renvano.structure.MapConfiguration;
import org.renvano.structure.StructureUtils;

/**
 * Exposes named maps backed by tables in the SYSTEM schema; each map is one table with KEY and
 * VAL columns.
 */
public class RenvanoStructuresComponent implements IgniteStructures, IgniteComponent, MapDestroyer {
    private final CatalogManager catalogManager;
    private final IgniteSql sql;
    private final StructureProcessor processor;

    public RenvanoStructuresComponent(CatalogManager catalogManager, IgniteTablesInternal tables, IgniteSql sql, SchemaManager manager) {
        this.catalogManager = catalogManager;
        // The processor shares this catalog manager, so maps are created in the same catalog that
        // destroyAsync drops them from.
        processor = new StructureProcessor(catalogManager, tables);
        this.sql = sql;
    }

    @Override
    public <K, V> CompletableFuture<IgniteMap<K, V>> getOrCreateMapAsync(String name, Marshaller<K, byte[]> keyMarshaller,
            Marshaller<V, byte[]> valueMarshaller) {
        // Marshalled keys and values are stored as byte arrays.
        return getOrCreateMapAsync(name, new MapConfiguration(toQualifiedName(name), byte[].class, byte[].class, null, null),
                keyMarshaller, valueMarshaller);
    }

    @Override
    public <K, V> CompletableFuture<IgniteMap<K, V>> getOrCreateMapAsync(String name, Class<K> keyClass, Class<V> valueClass) {
        // Natively supported classes are stored in columns of their type, others serialized to byte arrays.
        return getOrCreateMapAsync(name, new MapConfiguration(toQualifiedName(name), keyClass, valueClass, null, null),
                StructureUtils.marshaller(keyClass), StructureUtils.marshaller(valueClass));
    }

    /**
     * Both public overloads end here; the map receives the canonical form of the qualified name as
     * well as the name as the caller wrote it.
     */
    private <K, V> CompletableFuture<IgniteMap<K, V>> getOrCreateMapAsync(String name, MapConfiguration configuration,
            Marshaller<K, ?> keyMarshaller, Marshaller<V, ?> valueMarshaller) {
        MapStructureDescriptor<Object, Object> descriptor = MapStructureDescriptor.of(configuration);

        return processor.process(descriptor).thenApply(keyValueView ->
                new IgniteMapImpl<>(descriptor.name().toCanonicalForm(), name, keyValueView, sql, keyMarshaller, valueMarshaller, this)
        );
    }

    @Override
    public <K, V> IgniteMap<K, V> getOrCreateMap(String name, Class<K> keyClass, Class<V> valueClass) {
        return sync(getOrCreateMapAsync(name, keyClass, valueClass));
    }

    @Override
    public <K, V> IgniteMap<K, V> getOrCreateMap(String name, Marshaller<K, byte[]> keyMarshaller, Marshaller<V, byte[]> valueMarshaller) {
        return sync(getOrCreateMapAsync(name, keyMarshaller, valueMarshaller));
    }

    /** Drops the map's table. */
    @Override
    public CompletableFuture<Void> destroyAsync(String mapName) {
        QualifiedName name = toQualifiedName(mapName);

        // The name is resolved the same way as on creation, so the dropped table is the one
        // getOrCreateMap made; the catalog result is replaced by null to fit the Void future.
        return catalogManager.execute(DropTableCommand.builder().schemaName(name.schemaName()).tableName(name.objectName()).build())
                .thenApply(result -> null);
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        return nullCompletedFuture();
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        processor.stop();
        return nullCompletedFuture();
    }

    /**
     * Blocks the calling thread until the future finishes. A failure comes out of join wrapped in
     * CompletionException; its cause is unwrapped, mapped to a public exception and thrown
     * unchecked, so callers see the mapped exception rather than the wrapper.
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
        // Embedded double quotes are doubled: for example the name my"map becomes "my""map" in
        // schema SYSTEM.
        return QualifiedName.of("SYSTEM", "\"" + name.replace("\"", "\"\"") + "\"");
    }
}
