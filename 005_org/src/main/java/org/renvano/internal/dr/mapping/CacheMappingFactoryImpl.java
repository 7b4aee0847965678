/*
 * Resolves the cache mapping for a cache name, building one eagerly for each configured descriptor
 * and lazily for any other cache. A descriptor that names a transformer factory yields that
 * factory's transformer; otherwise a column writer applying the descriptor's ignore sets and
 * column renames is wrapped in an adapter. Unconfigured caches get a table named after the cache
 * and an identity transformer, and the result is stored so later lookups return the same instance.
 */
package org.renvano.internal.dr.mapping;

import java.time.ZoneId;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.QualifiedNameHelper;
import org.apache.ignite.table.Tuple;
import org.renvano.dr.conversion.EntryTransformer;
import org.renvano.internal.dr.util.ConversionUtils;
import org.jetbrains.annotations.Nullable;

/** Factory for creating cache mappings from configured descriptors. */
public class CacheMappingFactoryImpl implements CacheMappingFactory {
    /**
     * Used only for the identity transformers built lazily in getMapping.
     */
    private final ZoneId zoneId;

    /**
     * Mappings keyed by cache name; getMapping adds entries after construction through
     * computeIfAbsent.
     */
    private final ConcurrentHashMap<String, CacheMapping> writers;

    public CacheMappingFactoryImpl(ZoneId zoneId, Map<String, CacheMappingDescriptor> cacheMappings) {
        ConcurrentHashMap<String, CacheMapping> writers = new ConcurrentHashMap<>(cacheMappings.size());

        for (Entry<String, CacheMappingDescriptor> entry : cacheMappings.entrySet()) {
            CacheMappingDescriptor mappingDescriptor = entry.getValue();

            EntryTransformer transformer;
            TransformerFactory transformerFactory = mappingDescriptor.transformerFactory();
            if (transformerFactory != null) {
                transformer = transformerFactory.create();
            } else {
                TupleColumnWriter columnWriter = new TupleFieldWriterImpl(mappingDescriptor, zoneId);
                transformer = new TupleColumnWriterToTransformerAdapter(columnWriter);
            }
            CacheMapping cacheMapping = new CacheMapping(mappingDescriptor.cacheName(), mappingDescriptor.tableName(), transformer);

            // Keyed by the descriptor's own cache name, not the input map key, so if two
            // descriptors share a name the one iterated later replaces the earlier.
            writers.put(cacheMapping.cacheName(), cacheMapping);
        }

        this.zoneId = zoneId;
        this.writers = writers;
    }

    @Override
    public CacheMapping getMapping(String cacheName) {
        CacheMapping mapping = writers.computeIfAbsent(cacheName, key -> {
            // The table name is built from the cache name alone, with a null schema argument.
            QualifiedName tableName = QualifiedNameHelper.fromNormalized(null, cacheName);
            return new CacheMapping(cacheName, tableName, new IdentityTransformer(zoneId));
        });

        return mapping;
    }

    private static class TupleFieldWriterImpl implements TupleColumnWriter {
        private final CacheMappingDescriptor cacheMappingDescriptor;
        private final ZoneId zoneId;

        TupleFieldWriterImpl(CacheMappingDescriptor cacheMappingDescriptor, ZoneId zoneId) {
            this.cacheMappingDescriptor = cacheMappingDescriptor;
            this.zoneId = zoneId;
        }

        @Override
        public QualifiedName tableName() {
            return cacheMappingDescriptor.tableName();
        }

        @Override
        public void writeKeyField(Tuple tuple, String fieldName, @Nullable Object value) {
            writeValue(fieldName, true, tuple, value);
        }

        @Override
        public void writeValueField(Tuple tuple, String fieldName, @Nullable Object value) {
            writeValue(fieldName, false, tuple, value);
        }

        private void writeValue(
                String fieldName,
                boolean key,
                Tuple tuple,
                @Nullable Object value
        ) {
            // The ignore check comes first, so an ignored field is dropped even if a column name
            // is configured for it.
            Set<String> ignoreFields = cacheMappingDescriptor.ignoreFields(key);

            if (ignoreFields.contains(fieldName)) {
                return;
            }

            String columnName = cacheMappingDescriptor.columnName(fieldName, key);
            // Unrenamed fields keep their own name; for example, field "id" with no configured
            // column lands in column "id".
            if (columnName == null) {
                columnName = fieldName;
            }
            tuple.set(columnName, ConversionUtils.convertTemporalValue(value, zoneId));
        }
    }
}
