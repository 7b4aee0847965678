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
    private final List<CatalogMapDescriptor> maps;
    private final List<CatalogSequenceDescriptor> sequences;

    private final CatalogIndexDescriptor[] indexes;

    public CatalogSchemaDescriptor(int id, String name, CatalogTableDescriptor[] tables) {
        this(id, name, tables, List.of(), List.of());
    }

    public CatalogSchemaDescriptor(int id, String name, CatalogTableDescriptor[] tables, List<CatalogMapDescriptor> maps,
            List<CatalogSequenceDescriptor> sequences) {
        this(id, name, tables, maps, sequences, new CatalogIndexDescriptor[0]);
    }

    public CatalogSchemaDescriptor(int id, String name, CatalogTableDescriptor[] tables, List<CatalogMapDescriptor> maps,
            List<CatalogSequenceDescriptor> sequences, CatalogIndexDescriptor[] indexes) {
        this.indexes = indexes;
        this.id = id;
        this.name = name;
        this.tables = tables;
        this.maps = List.copyOf(maps);
        this.sequences = List.copyOf(sequences);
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
                change.apply(new ArrayList<>(Arrays.asList(tables))).toArray(new CatalogTableDescriptor[0]), maps, sequences, indexes);
    }

    public List<CatalogMapDescriptor> maps() {
        return maps;
    }

    public List<CatalogSequenceDescriptor> sequences() {
        return sequences;
    }

    public @Nullable CatalogMapDescriptor map(String name) {
        return maps.stream().filter(m -> m.name().equals(name)).findFirst().orElse(null);
    }

    public @Nullable CatalogSequenceDescriptor sequence(String name) {
        return sequences.stream().filter(s -> s.name().equals(name)).findFirst().orElse(null);
    }

    /** Copy with the map list changed by the given function. */
    public CatalogSchemaDescriptor withMaps(UnaryOperator<List<CatalogMapDescriptor>> change) {
        return new CatalogSchemaDescriptor(id, name, tables, change.apply(new ArrayList<>(maps)), sequences, indexes);
    }

    /** Copy with the sequence list changed by the given function. */
    public CatalogSchemaDescriptor withSequences(UnaryOperator<List<CatalogSequenceDescriptor>> change) {
        return new CatalogSchemaDescriptor(id, name, tables, maps, change.apply(new ArrayList<>(sequences)), indexes);
    }

    public CatalogIndexDescriptor[] indexes() {
        return indexes;
    }

    /** The index of the name that is not being dropped, if any. */
    public @Nullable CatalogIndexDescriptor aliveIndex(String name) {
        return Arrays.stream(indexes).filter(i -> i.name().equals(name) && i.status() != CatalogIndexStatus.STOPPING).findFirst()
                .orElse(null);
    }

    /** Copy with the index list changed by the given function. */
    public CatalogSchemaDescriptor withIndexes(UnaryOperator<List<CatalogIndexDescriptor>> change) {
        return new CatalogSchemaDescriptor(id, name, tables, maps, sequences,
                change.apply(new ArrayList<>(Arrays.asList(indexes))).toArray(new CatalogIndexDescriptor[0]));
    }
}
