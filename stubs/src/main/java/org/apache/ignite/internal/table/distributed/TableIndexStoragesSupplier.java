// Stand-in for the host platform's supplier of the index storages of a table partition.
package org.apache.ignite.internal.table.distributed;

import java.util.Map;
import java.util.function.Supplier;

@FunctionalInterface
public interface TableIndexStoragesSupplier extends Supplier<Map<Integer, TableSchemaAwareIndexStorage>> {
}
