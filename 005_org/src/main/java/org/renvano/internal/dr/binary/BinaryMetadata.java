/*
 * Holds one binary type's id, name, fields by name and schemas by schema id, and builds an index
 * from field id to field name once, in the constructor. The class has no setters; BinaryContext
 * creates a new instance for every change and reads these values through the accessors.
 */
package org.renvano.internal.dr.binary;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;
import org.apache.ignite.internal.util.CollectionUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Binary type metadata: fields and schemas.
 */
public class BinaryMetadata {
    public static final int VERSION = 1;

    @IgniteToStringInclude(sensitive = true)
    private final int typeId;

    @IgniteToStringInclude(sensitive = true)
    private final String typeName;

    @IgniteToStringInclude(sensitive = true)
    private final Map<String, BinaryFieldMetadata> fields;

    @IgniteToStringInclude
    private final Int2ObjectMap<BinarySchema> schemas;

    /** Field names by field id. */
    private final Int2ObjectMap<String> fieldNameById;

    /**
     * The maps are stored as given rather than copied, and fields must be non-null here because
     * the index is built from its entries.
     */
    public BinaryMetadata(
        int typeId,
        String typeName,
        Map<String, BinaryFieldMetadata> fields,
        Int2ObjectMap<BinarySchema> schemas
    ) {
        this.typeId = typeId;
        this.typeName = typeName;
        this.fields = fields;
        this.schemas = schemas;
        // Index from each field's fieldId to its name, so fieldName is a single map lookup.
        this.fieldNameById = fields.entrySet().stream()
            .collect(CollectionUtils.toIntMapCollector(e -> e.getValue().fieldId(), Map.Entry::getKey));
    }

    public int typeId() {
        return typeId;
    }

    public String typeName() {
        return typeName;
    }

    public Map<String, BinaryFieldMetadata> fieldsMap() {
        return fields != null ? fields : Collections.emptyMap();
    }

    /**
     * @return Field name or {@code null} if field with specified id not exists.
     */
    public String fieldName(int fieldId) {
        return fieldNameById.get(fieldId);
    }

    @Nullable public BinarySchema schema(int schemaId) {
        return schemas.get(schemaId);
    }

    /**
     * Returns the schema map's key set; BinaryContext compares it with incoming schema ids to find
     * ones it has not seen.
     */
    public IntSet schemasIds() {
        return schemas.keySet();
    }

    public Collection<BinarySchema> schemas() {
        return schemas.values();
    }

    /** {@inheritDoc} */
    @Override public String toString() {
        return S.toString(BinaryMetadata.class, this);
    }
}
