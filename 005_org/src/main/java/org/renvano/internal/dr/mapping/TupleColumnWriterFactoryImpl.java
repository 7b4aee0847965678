package org.renvano.internal.dr.mapping;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.QualifiedNameHelper;
import org.apache.ignite.table.Tuple;
import org.jetbrains.annotations.Nullable;

/** Factory retrieves {@link TupleColumnWriter} for the given cache. */
public class TupleColumnWriterFactoryImpl implements TupleColumnWriterFactory {
    private final ZoneId zoneId;
    private final ConcurrentHashMap<String, TupleColumnWriter> writers;

    public TupleColumnWriterFactoryImpl(ZoneId zoneId, Map<String, CacheMapping> cacheMappings) {
        ConcurrentHashMap<String, TupleColumnWriter> writers = new ConcurrentHashMap<>(cacheMappings.size());

        for (Map.Entry<String, CacheMapping> entry : cacheMappings.entrySet()) {
            CacheMapping cacheMapping = entry.getValue();
            // Keyed by the mapping's own cache name, not the map key, so lookups in getWriter go
            // by cache name.
            writers.put(cacheMapping.cacheName(), new TupleFieldWriterImpl(cacheMapping, zoneId));
        }

        this.zoneId = zoneId;
        this.writers = writers;
    }

    /** {@inheritDoc} */
    @Override
    public TupleColumnWriter getWriter(String cacheName) {
        // Caches without a configured mapping get a writer created on first use and cached, so
        // later calls return the same writer; computeIfAbsent runs the builder at most once per
        // name.
        return writers.computeIfAbsent(cacheName,
                key -> {
                    // The table name is taken from the cache name as already normalized, with a
                    // null schema, and no field renames or ignored fields.
                    CacheMapping mapping = new CacheMapping.Builder(key)
                            .tableName(QualifiedNameHelper.fromNormalized(null, cacheName))
                            .build();

                    return new TupleFieldWriterImpl(mapping, zoneId);
                });
    }

    /**
     * Implementation of {@link TupleColumnWriter} interface. The major purpose of this class is to map fields to column name.
     */
    private static class TupleFieldWriterImpl implements TupleColumnWriter {
        /** Cache mapping object to find a column name by field name. */
        private final CacheMapping cacheMapping;
        /** Time zone of the server. */
        private final ZoneId zoneId;

        /**
         * Creates writer related to the cache mapping.
         *
         * @param cacheMapping Cache mapping object.
         * @param zoneId       Zone id.
         */
        TupleFieldWriterImpl(CacheMapping cacheMapping, ZoneId zoneId) {
            this.cacheMapping = cacheMapping;
            this.zoneId = zoneId;
        }

        /** {@inheritDoc} */
        @Override
        public QualifiedName tableName() {
            return cacheMapping.tableName();
        }

        /** {@inheritDoc} */
        @Override
        public void writeKeyField(Tuple tuple, String fieldName, @Nullable Object value) {
            writeValue(fieldName, true, tuple, value);
        }

        /** {@inheritDoc} */
        @Override
        public void writeValueField(Tuple tuple, String fieldName, @Nullable Object value) {
            // Ignored fields apply only to value fields; key fields are always written.
            if (cacheMapping.ignoreFields().contains(fieldName)) {
                return;
            }

            writeValue(fieldName, false, tuple, value);
        }

        /**
         * Sets a column value in the tuple.
         *
         * @param fieldName Cache field name.
         * @param key       {@code true} when the given field is related to a key, {@code false} otherwise.
         * @param tuple     Target tuple.
         * @param value     Value to write.
         */
        private void writeValue(String fieldName, boolean key, Tuple tuple, @Nullable Object value) {
            // Key and value fields are looked up separately, so the same field name can map to
            // different columns.
            String columnName = cacheMapping.columnName(fieldName, key);

            if (columnName == null) {
                // Cache field name and column name could be the same.
                columnName = fieldName;
            }

            tuple.set(columnName, convertValue(value, zoneId));
        }
    }

    /** Converts legacy date/time values to new modern java time API. */
    @Nullable
    private static Object convertValue(@Nullable Object value, ZoneId zoneId) {
        // Nulls pass through so the column is set to null, not skipped.
        if (value == null) {
            return null;
        }

        if (value instanceof Time) {
            // The epoch millis are read in the server zone, so a Time created in that zone keeps
            // its wall-clock time, for example 10:30 stays 10:30.
            return Instant.ofEpochMilli(((Time) value).getTime()).atZone(zoneId).toLocalTime();
        }

        // Checked before the java.util.Date branch because Timestamp, Time and java.sql.Date all
        // extend java.util.Date; moving the generic branch up would turn them into Instants.
        // Timestamp.toInstant keeps nanoseconds, which getTime would truncate to milliseconds.
        if (value instanceof Timestamp) {
            // Sql timestamp requires special processing.
            return ((Timestamp) value).toInstant().atZone(zoneId).toLocalDateTime();
        }

        if (value instanceof Date) {
            return Instant.ofEpochMilli(((Date) value).getTime()).atZone(zoneId).toLocalDate();
        }

        // Only a plain java.util.Date reaches here; it carries no zone, so it becomes an Instant
        // rather than local values.
        if (value instanceof java.util.Date) {
            return ((java.util.Date) value).toInstant();
        }

        return value;
    }
}
