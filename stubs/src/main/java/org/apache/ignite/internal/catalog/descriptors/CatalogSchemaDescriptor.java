// Stand-in for the host platform's catalog schema descriptor.
package org.apache.ignite.internal.catalog.descriptors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;
import org.jetbrains.annotations.Nullable;

public class CatalogSchemaDescriptor {
    private final int id;
    private final String name;
    private final CatalogTableDescriptor[] tables;

    private final CatalogIndexDescriptor[] indexes;

    private final CatalogSequenceDescriptor[] sequences;

    public CatalogSchemaDescriptor(int id, String name, CatalogTableDescriptor[] tables) {
        this(id, name, tables, new CatalogIndexDescriptor[0], new CatalogSequenceDescriptor[0]);
    }

    public CatalogSchemaDescriptor(int id, String name, CatalogTableDescriptor[] tables, CatalogIndexDescriptor[] indexes,
            CatalogSequenceDescriptor[] sequences) {
        this.id = id;
        this.name = name;
        this.tables = tables;
        this.indexes = indexes;
        this.sequences = sequences;
    }

    public int id() {
        return id;
    }

    public String name() {
        return name;
    }

    public CatalogTableDescriptor[] tables() {
        return tables;
    }

    public @Nullable CatalogTableDescriptor table(String name) {
        return Arrays.stream(tables).filter(t -> t.name().equals(name)).findFirst().orElse(null);
    }

    /** Copy with the table list changed by the given function. */
    public CatalogSchemaDescriptor withTables(UnaryOperator<List<CatalogTableDescriptor>> change) {
        return new CatalogSchemaDescriptor(id, name,
                change.apply(new ArrayList<>(Arrays.asList(tables))).toArray(new CatalogTableDescriptor[0]), indexes, sequences);
    }

    public CatalogIndexDescriptor[] indexes() {
        return indexes;
    }

    /** The index of the name that is not being dropped, if any. */
    public @Nullable CatalogIndexDescriptor aliveIndex(String name) {
        return Arrays.stream(indexes).filter(i -> i.name().equals(name) && i.status() != CatalogIndexStatus.STOPPING).findFirst()
                .orElse(null);
    }

    public CatalogSequenceDescriptor[] sequences() {
        return sequences;
    }

    public @Nullable CatalogSequenceDescriptor sequence(String name) {
        return Arrays.stream(sequences).filter(s -> s.name().equals(name)).findFirst().orElse(null);
    }

    public CatalogSchemaDescriptor withIndexes(UnaryOperator<List<CatalogIndexDescriptor>> change) {
        return new CatalogSchemaDescriptor(id, name, tables,
                change.apply(new ArrayList<>(Arrays.asList(indexes))).toArray(new CatalogIndexDescriptor[0]), sequences);
    }

    public CatalogSchemaDescriptor withSequences(UnaryOperator<List<CatalogSequenceDescriptor>> change) {
        return new CatalogSchemaDescriptor(id, name, tables, indexes,
                change.apply(new ArrayList<>(Arrays.asList(sequences))).toArray(new CatalogSequenceDescriptor[0]));
    }
}
