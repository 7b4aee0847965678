package org.renvano.internal.snapshots.structure;

import static org.apache.ignite.table.QualifiedNameHelper.fromNormalized;

import java.util.Objects;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.table.QualifiedName;

/** A structure (map, sequence) of the catalog: its id, qualified name and the system table that keeps its data. */
public class Structure {
    private final int id;
    private final QualifiedName name;
    private final CatalogTableDescriptor systemTable;

    private Structure(int id, QualifiedName name, CatalogTableDescriptor systemTable) {
        this.id = id;
        this.name = name;
        this.systemTable = systemTable;
    }

    /** Structure of the given schema, name and id whose data is kept in the table of the given id. */
    public static Structure toStructure(int schemaId, String name, int id, Catalog catalog, int tableId) {
        return new Structure(id, fromNormalized(catalog.schema(schemaId).name(), name), catalog.table(tableId));
    }

    public int id() {
        return id;
    }

    public QualifiedName name() {
        return name;
    }

    public CatalogTableDescriptor systemTable() {
        return systemTable;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Structure && ((Structure) o).id == id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
