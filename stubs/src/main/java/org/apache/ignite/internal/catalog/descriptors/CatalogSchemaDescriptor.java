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

    public CatalogSchemaDescriptor(int id, String name, CatalogTableDescriptor[] tables) {
        this.id = id;
        this.name = name;
        this.tables = tables;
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
                change.apply(new ArrayList<>(Arrays.asList(tables))).toArray(new CatalogTableDescriptor[0]));
    }
}
