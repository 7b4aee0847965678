// Stand-in for the host platform's catalog command helpers.
package org.apache.ignite.internal.catalog.commands;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.descriptors.CatalogIndexDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableColumnDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.CatalogValidationException;
import org.apache.ignite.internal.catalog.descriptors.CatalogSequenceDescriptor;

public final class CatalogUtils {
    private CatalogUtils() {
    }

    public static CatalogSchemaDescriptor schemaOrThrow(Catalog catalog, String name) {
        CatalogSchemaDescriptor schema = catalog.schema(name);
        if (schema == null) {
            // Throws IllegalArgumentException here, where the platform's helper throws
            // CatalogValidationException.
            throw new IllegalArgumentException("Schema with name '" + name + "' not found");
        }
        return schema;
    }

    public static CatalogTableDescriptor tableOrThrow(CatalogSchemaDescriptor schema, String name) {
        CatalogTableDescriptor table = schema.table(name);
        if (table == null) {
            // Throws IllegalArgumentException here, where the platform's helper throws
            // CatalogValidationException.
            throw new IllegalArgumentException("Table with name '" + schema.name() + "." + name + "' not found");
        }
        return table;
    }

    public static String pkIndexName(String tableName) {
        return tableName + "_PK";
    }

    public static CatalogTableColumnDescriptor fromParams(Catalog catalog, ColumnParams params) {
        // Drops the precision, scale and default value of the params, giving 0, 0 and null, and
        // turns a null length into 0. The platform's version keeps them. The catalog argument is
        // never read.
        return new CatalogTableColumnDescriptor(params.name(), params.type(), params.nullable(), 0, 0,
                params.length() == null ? 0 : params.length(), null);
    }

    /** Name of the index on a table's expire column. */
    public static String expireColumnIndexName(String tableName) {
        return tableName + "_EXPIRE_IDX";
    }

    public static CatalogIndexDescriptor indexOrThrow(CatalogSchemaDescriptor schema, String name) {
        CatalogIndexDescriptor index = schema.aliveIndex(name);
        if (index == null) {
            throw new CatalogValidationException("Index with name '" + schema.name() + "." + name + "' not found");
        }
        return index;
    }

    public static CatalogSequenceDescriptor sequenceOrThrow(CatalogSchemaDescriptor schema, String name) {
        CatalogSequenceDescriptor sequence = schema.sequence(name);
        if (sequence == null) {
            throw new CatalogValidationException("Sequence with name '" + schema.name() + "." + name + "' not found");
        }
        return sequence;
    }

    public static CatalogTableColumnDescriptor fromParams(ColumnParams params) {
        return fromParams(null, params);
    }

    /** Index of the schema by name: the catalog keeps the indexes its commands add (not those of the node's database). */
    public static CatalogIndexDescriptor index(CatalogSchemaDescriptor schema, String name, boolean throwIfMissing) {
        CatalogIndexDescriptor index = schema.aliveIndex(name);
        if (index == null && throwIfMissing) {
            throw new IllegalArgumentException("Index with name '" + schema.name() + "." + name + "' not found");
        }
        return index;
    }
}
