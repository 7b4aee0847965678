/*
 * Turns a replicated cache entry into a table update. It wraps the entry's key and value in
 * readers, passes them to the configured transformer, and maps the result to a row upsert, a
 * tombstone, or null when the entry is skipped. Binary objects get a reader built from metadata
 * and a schema, looked up in the binary context by type and schema id; both must already be
 * registered. Any other object is exposed as a single field named _key or _val.
 */
package org.renvano.internal.dr;

import org.apache.ignite.table.Tuple;
import org.renvano.dr.conversion.BinaryObjectReader;
import org.renvano.dr.conversion.EntryTransformer;
import org.renvano.dr.conversion.Result;
import org.renvano.internal.dr.binary.BinaryContext;
import org.renvano.internal.dr.binary.BinaryMetadata;
import org.renvano.internal.dr.binary.BinaryObject;
import org.renvano.internal.dr.binary.BinarySchema;
import org.renvano.internal.dr.common.GridCacheRawVersionedEntry;
import org.jetbrains.annotations.Nullable;

/**
 * Converts cache entry to an operation that can be applied to a table.
 */
class DrEntryConverter {
    private final BinaryContext binaryContext;

    private final EntryTransformer transformer;

    /**
     * Constructor.
     *
     * @param binaryContext Binary context.
     * @param transformer Entry transformer generated from configuration.
     */
    DrEntryConverter(BinaryContext binaryContext, EntryTransformer transformer) {
        this.binaryContext = binaryContext;
        this.transformer = transformer;
    }

    /**
     * Converts a cache entry to a table tuple or null if an entry is filtered out.
     */
    @Nullable DrUpdate convert(GridCacheRawVersionedEntry e) {
        BinaryObjectReader keyReader = readerFromCacheObject(e.key(), true);

        // A null value leaves the value reader null, and the transformer decides what that means.
        BinaryObjectReader valueReader = null;
        if (e.value() != null) {
            valueReader = readerFromCacheObject(e.value(), false);
        }

        Result result = transformer.transform(keyReader, valueReader);
        switch (result.type()) {
            case UPSERT: {
                Tuple key = result.key();
                Tuple value = result.value();

                assert key != null: "key is null";
                assert value != null: "value is null";

                // The sender's raw key bytes and version travel with the update alongside the
                // transformed tuples.
                return DrUpdate.row(key, e.keyBytes(), value, e.version());
            }
            case REMOVE: {
                Tuple key = result.key();
                assert key != null: "key is null";

                return DrUpdate.tombstone(key, e.keyBytes(), e.version());
            }
            // SKIP yields null, which callers treat as a filtered-out entry.
            case SKIP:
                return null;
            default:
                throw new AssertionError("Unexpected result type: " + result.type());
        }
    }

    /**
     * The key flag only picks the fallback field name; binary keys and values are read the same
     * way.
     */
    private BinaryObjectReader readerFromCacheObject(@Nullable Object object, boolean key) {
        if (object instanceof BinaryObject) {
            BinaryObject binaryObject = (BinaryObject) object;

            int schemaId = binaryObject.schemaId();
            int typeId = binaryObject.typeId();

            BinaryMetadata metadata = binaryContext.binaryMetadata(typeId);
            // Missing metadata or schema is an error rather than a null reader, so the entry
            // cannot be converted until that metadata has been registered.
            if (metadata == null) {
                throw new IllegalStateException("Binary metadata not found for type: typeId=" + typeId);
            }

            BinarySchema schema = metadata.schema(schemaId);
            if (schema == null) {
                throw new IllegalStateException("Binary schema not found for type: typeId=" + typeId
                        + ", schemaId=" + schemaId);
            }

            return new BinaryObjectReaderImpl(binaryObject, metadata, schema);
        }

        String fieldName = key ? "_key" : "_val";

        // Everything that is not a binary object gets a one-field reader, including null, since
        // instanceof is false for null.
        return new SimpleObjectReader(fieldName, object);
    }
}
