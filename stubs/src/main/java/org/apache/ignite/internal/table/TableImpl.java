// Stand-in for the host platform's table.
package org.apache.ignite.internal.table;

import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import org.apache.ignite.internal.schema.SchemaRegistry;
import org.apache.ignite.internal.table.distributed.TableIndexStoragesSupplier;
import org.apache.ignite.internal.table.distributed.TableSchemaAwareIndexStorage;

public class TableImpl implements TableViewInternal {
    private final int tableId;
    private final String name;
    private final InternalTable internalTable;
    private final Function<Integer, Map<Integer, TableSchemaAwareIndexStorage>> indexStorages;

    public TableImpl(int tableId, String name, InternalTable internalTable,
            Function<Integer, Map<Integer, TableSchemaAwareIndexStorage>> indexStorages) {
        this.tableId = tableId;
        this.name = name;
        this.internalTable = internalTable;
        this.indexStorages = indexStorages;
    }

    @Override
    public int tableId() {
        return tableId;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public InternalTable internalTable() {
        return internalTable;
    }

    private SchemaRegistry schemaRegistry;

    public TableImpl(int tableId, String name, InternalTable internalTable,
            Function<Integer, Map<Integer, TableSchemaAwareIndexStorage>> indexStorages, SchemaRegistry schemaRegistry) {
        this(tableId, name, internalTable, indexStorages);
        this.schemaRegistry = schemaRegistry;
    }

    /**
     * This stub gives null when the table was built with the four-argument constructor, unlike
     * Ignite's table, which always holds its schema registry.
     */
    public SchemaRegistry schemaView() {
        return schemaRegistry;
    }

    /** Index storages of a partition by index id. */
    public TableIndexStoragesSupplier indexStorageAdapters(int partitionId) {
        return () -> indexStorages.apply(partitionId);
    }
}
