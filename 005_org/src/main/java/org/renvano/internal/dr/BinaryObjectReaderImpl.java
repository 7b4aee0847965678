package org.renvano.internal.dr;

import java.util.ArrayList;
import java.util.List;

import org.renvano.dr.conversion.BinaryObjectReader;
import org.renvano.internal.dr.binary.BinaryFieldMetadata;
import org.renvano.internal.dr.binary.BinaryMetadata;
import org.renvano.internal.dr.binary.BinaryObject;
import org.renvano.internal.dr.binary.BinarySchema;
import org.renvano.internal.dr.util.SystemPropertiesHelper;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation of the {@link BinaryObjectReader} interface for reading values of {@link BinaryObject}s.
 */
class BinaryObjectReaderImpl implements BinaryObjectReader {
    /** Metadata of the binary type being read. */
    private final BinaryMetadata metadata;

    /** Schema of the binary object being read. */
    private final BinarySchema schema;

    /** Binary object being read. */
    private final BinaryObject binaryObject;

    /** Lazily calculated list of field names of the binary object being read. */
    private List<String> fieldNames = null;

    /**
     * Creates a new binary object reader for the specified binary object.
     *
     * @param binaryObject The serialized binary object to be read.
     * @param metadata Metadata of the binary type being read.
     * @param schema Schema of the binary object being read.
     */
    BinaryObjectReaderImpl(BinaryObject binaryObject, BinaryMetadata metadata, BinarySchema schema) {
        validate(binaryObject, metadata, schema);

        this.binaryObject = binaryObject;
        this.metadata = metadata;
        this.schema = schema;
    }

    /** Validates that the specified binary object, metadata, and schema are consistent with each other. */
    private static void validate(BinaryObject binaryObject, BinaryMetadata metadata, BinarySchema schema) {
        // Asserts only run with -ea; without them a mismatched schema goes unnoticed and field
        // ordinals could point at the wrong field.
        assert binaryObject.typeId() == metadata.typeId() : "objectTypeId=" + binaryObject.typeId()
                + ", metaTypeId=" + metadata.typeId();
        assert binaryObject.schemaId() == schema.schemaId() : "objectSchemaId=" + binaryObject.schemaId()
                + ", metaSchemaId=" + schema.schemaId();
    }

    /** {@inheritDoc} */
    @Override
    public String typeName() {
        return metadata.typeName();
    }

    /** {@inheritDoc} */
    @Override
    public List<String> fieldNames() {
        // Computed on first call and cached; not synchronized, so concurrent first calls may each
        // compute it, but they produce equal immutable lists.
        if (fieldNames == null) {
            fieldNames = computeFieldNames();
        }

        return fieldNames;
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasField(String name) {
        // The -1 from resolveFieldOrdinal marks a field absent from this binary type.
        return resolveFieldOrdinal(name) != -1;
    }

    /** {@inheritDoc} */
    @Override
    public @Nullable Object readField(String name) {
        // An unknown name yields -1, which is passed straight to fieldByOrder; callers should
        // check hasField first.
        int fieldOrdinal = resolveFieldOrdinal(name);

        return binaryObject.fieldByOrder(fieldOrdinal);
    }

    /** Returns the order (zero-based) at which a field with the specified name is stored. */
    private int resolveFieldOrdinal(String fieldName) {
        BinaryFieldMetadata fieldMetadata = metadata.fieldsMap().get(fieldName);

        // Second lookup with the lower-cased name, e.g. "Name" falls back to "name", unless the
        // system property disables it.
        if (fieldMetadata == null && !SystemPropertiesHelper.skipSecondLookup()) {
            // Try field name in lower case
            fieldMetadata = metadata.fieldsMap().get(fieldName.toLowerCase());
        }

        if (fieldMetadata == null) {
            // Field does not exist in this binary type
            return -1;
        }

        // This field exists in this binary type
        return schema.orderById(fieldMetadata.fieldId());
    }

    /** Obtains the field names of the binary object that this reader was created for. */
    private List<String> computeFieldNames() {
        // Order follows the schema, so names come out in the stored field order of this object.
        int[] fieldIds = schema.fieldIds();

        List<String> fieldNames = new ArrayList<>(fieldIds.length);

        for (int fieldId : fieldIds) {
            fieldNames.add(metadata.fieldName(fieldId));
        }

        // Returned list is unmodifiable, so the cached instance cannot be altered by callers.
        return List.copyOf(fieldNames);
    }

}
