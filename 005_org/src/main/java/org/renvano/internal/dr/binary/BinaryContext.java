/*
 * Keeps a registry of binary type metadata by type id, together with each type's schemas, behind
 * one read-write lock so lookups can run in parallel while registrations run one at a time.
 * Metadata arrives in versioned batches through registerBinaryMetadata. A batch whose version is
 * above the highest one seen replaces entries outright; an older or equal batch is merged in only
 * when it brings schema ids or field names the stored entry lacks. Single schemas read from
 * objects are added through registerBinarySchema. Every change puts a new BinaryMetadata, usually
 * built by merge, into the map instead of editing the stored one.
 */
package org.renvano.internal.dr.binary;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Function;
import java.util.stream.Stream;

import org.apache.ignite.internal.lang.IgniteStringFormatter;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.util.CollectionUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Used for collect and resolving generation of binary objects.
 */
public class BinaryContext {
    private static final IgniteLogger LOG = Loggers.forClass(BinaryContext.class);

    /**
     * Metadata by type id; it is read under the read lock and written only under the write lock.
     */
    private final Int2ObjectMap<BinaryMetadata> binaryMeta = new Int2ObjectOpenHashMap<>();
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    /** Highest metadata version registered so far. */
    private long lastSeenVersion = 0L;

    /**
     * Returns null both when the type is unknown and when the type has no schema with this id.
     */
    @Nullable
    public BinarySchema schema(int typeId, int schemaId) {
        lock.readLock().lock();

        try {
            BinaryMetadata metadata = binaryMeta.get(typeId);

            return metadata == null ? null : metadata.schema(schemaId);
        }
        finally {
            lock.readLock().unlock();
        }
    }

    @Nullable
    public BinaryMetadata binaryMetadata(int typeId) {
        lock.readLock().lock();

        try {
            return binaryMeta.get(typeId);
        }
        finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Returns an empty list for an unknown type; otherwise it returns the schema id set of the
     * metadata instance stored at call time, which a later registration does not change because
     * that registration puts a new instance.
     */
    public Collection<Integer> binarySchemas(int typeId) {
        lock.readLock().lock();

        try {
            BinaryMetadata metadata = binaryMeta.get(typeId);

            return metadata == null ? List.of() : metadata.schemasIds();
        }
        finally {
            lock.readLock().unlock();
        }
    }

    /**
     * The newer decision is made once for the whole batch, so every entry in it is treated alike.
     * Example: with lastSeenVersion 5, version 6 replaces entries and moves lastSeenVersion to 6,
     * while version 5 or 4 only merges and leaves it at 5. If an entry throws, the entries before
     * it stay registered and lastSeenVersion does not advance.
     */
    public void registerBinaryMetadata(long version, Collection<BinaryMetadata> metadata) {
        lock.writeLock().lock();

        try {
            boolean newer = lastSeenVersion < version;

            for (BinaryMetadata meta : metadata)
                registerBinaryMetadata0(version, meta, newer);

            if (newer)
                lastSeenVersion = version;
        }
        finally {
            lock.writeLock().unlock();
        }
    }

    private void registerBinaryMetadata0(long version, BinaryMetadata metadata, boolean newer) {
        int typeId = metadata.typeId();
        BinaryMetadata currentMeta = binaryMeta.get(typeId);

        // A type id already bound to a different type name is rejected whatever the version.
        if (currentMeta != null && !currentMeta.typeName().equals(metadata.typeName())) {
            throw new IllegalArgumentException(IgniteStringFormatter.format(
                "Duplicate metadata registration: version={}, typeId={}, typeName={}, newName={}",
                version, typeId, currentMeta.typeName(), metadata.typeName()));
        }
        // Unknown types and newer batches store the incoming metadata as is, so schemas and fields
        // that only the old entry had are dropped.
        if (currentMeta == null || newer) {
            LOG.debug("Register binary metadata: version={}, metadata={}", version, metadata);

            binaryMeta.put(typeId, metadata);
        } else {
            IntSet currentSchemaIds = currentMeta.schemasIds();
            int[] newSchemaIds = metadata.schemasIds().intStream()
                .filter(id -> !currentSchemaIds.contains(id))
                .toArray();

            // Only field names are compared, so a known name with changed field metadata alone
            // does not trigger a merge; when a merge does happen, the incoming field metadata
            // overwrites entries with the same name.
            boolean hasNewFields = !currentMeta.fieldsMap().keySet().containsAll(metadata.fieldsMap().keySet());

            if (newSchemaIds.length > 0 || hasNewFields) {
                LOG.debug("Merge binary metadata: version={}, typeId={}, newSchemaIds={}, newFields={}",
                    version, typeId, newSchemaIds, hasNewFields);

                binaryMeta.put(typeId, merge(currentMeta, metadata.fieldsMap(), metadata.schemas()));
            } else {
                LOG.debug("Skip binary metadata update: version={}, metadata={}", version, metadata);
            }
        }
    }

    /**
     * The write lock is held throughout; the nested binaryMetadata call also takes the read lock,
     * which ReentrantReadWriteLock lets the write-lock holder acquire.
     */
    public void registerBinarySchema(int typeId, BinarySchema schema) {
        lock.writeLock().lock();

        try {
            BinaryMetadata meta = binaryMetadata(typeId);
            int schemaId = schema.schemaId();

            if (meta == null) {
                throw new IllegalArgumentException(IgniteStringFormatter.format(
                    "BinarySchema wasn't registered. Unknown binary type id: typeId={}", typeId));
            }
            BinarySchema schema0 = meta.schema(schemaId);

            // The same schema id with equal field ids in the same order is a no-op, so repeated
            // registration of one object's schema does not fail; a different field list under that
            // id is an error.
            if (schema0 != null) {
                if (!Arrays.equals(schema0.fieldIds(), schema.fieldIds())) {
                    throw new IllegalArgumentException(IgniteStringFormatter.format(
                        "Duplicate schema for type: schemaId={} typeId={}", schemaId, typeId));
                }
                else
                    return; // Skip existing schema.
            }
            // An empty field map means only the schema is added and the field set stays as it was.
            meta = merge(meta, Map.of(), List.of(schema));

            binaryMeta.put(typeId, meta);
        }
        finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Copies the current fields first, so existing names keep their order and new names come
     * after; the type id and name always come from the current metadata.
     */
    private static BinaryMetadata merge(
        BinaryMetadata currentMeta,
        Map<String, BinaryFieldMetadata> newFields,
        Collection<BinarySchema> newSchemas
    ) {
        Map<String, BinaryFieldMetadata> fields = new LinkedHashMap<>(currentMeta.fieldsMap());
        fields.putAll(newFields);

        Int2ObjectMap<BinarySchema> schemas =  Stream.concat(currentMeta.schemas().stream(), newSchemas.stream())
            .collect(CollectionUtils.toIntMapCollector(BinarySchema::schemaId, Function.identity()));

        return new BinaryMetadata(currentMeta.typeId(), currentMeta.typeName(), fields, schemas);
    }
}
