/*
 * Reads every row of a named table, page by page, and yields each row as a list of values in the
 * order of the location's columns. The constructor resolves the table's latest known schema, fixes
 * the column list and opens a full scan. hasNext pulls further pages as needed, and next maps a
 * tuple to a list by column name. The scan and every page request run under the stored security
 * context.
 */
package org.renvano.internal.sql.copy.table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.ignite.internal.client.table.ClientTable;
import org.apache.ignite.internal.schema.Column;
import org.apache.ignite.internal.schema.SchemaDescriptor;
import org.apache.ignite.internal.sql.engine.prepare.copy.CopyLocationTable;
import org.apache.ignite.internal.table.distributed.TableManager;
import org.apache.ignite.lang.AsyncCursor;
import org.apache.ignite.table.Table;
import org.apache.ignite.table.Tuple;
import org.renvano.internal.security.context.RenvaNoSecurity;
import org.renvano.internal.security.context.SecurityContext;
import org.renvano.internal.sql.copy.Reader;

/**
 * Implementation of the {@link Reader} which extracts data from a table.
 */
public class TableReader implements Reader {
    private final List<String> locationColumns;
    private final SecurityContext securityContext;
    /**
     * Replaced by each page fetch, so it always refers to the most recent page, which is the one
     * close acts on.
     */
    private AsyncCursor<Tuple> cursor;
    private Iterator<Tuple> iterator;
    private final List<Column> columns;

    public TableReader(TableManager mgr, CopyLocationTable location, SecurityContext securityContext) {
        this.securityContext = securityContext;
        String tableName = location.tableName();
        Table table = mgr.table(tableName);

        SchemaDescriptor schema = ((ClientTable) table).schemaView().lastKnownSchema();
        // Without listed columns the whole table is read, in the order of its schema.
        locationColumns = location.columns().isEmpty()
                ? schema.columns().stream().map(Column::name).collect(java.util.stream.Collectors.toList())
                : location.columns();
        columns = schemaColumns(schema, locationColumns);

        // A null transaction and a null criteria scan every row of the table. The copy runs on a pool
        // thread, so the scan is made under the caller's security context.
        cursor = RenvaNoSecurity.getWith(securityContext, () -> table.recordView().queryAsync(null, null)).join();
        iterator = cursor.currentPage().iterator();
    }

    @Override
    public boolean hasNext() {
        // The loop skips empty pages, so hasNext returns false only once the last page is drained.
        while (!iterator.hasNext() && cursor.hasMorePages()) {
            cursor = RenvaNoSecurity.getWith(securityContext, () -> cursor.fetchNextPage()).join();
            iterator = cursor.currentPage().iterator();
        }
        return iterator.hasNext();
    }

    @Override
    public List<?> next() {
        // Values are picked by name, so the list follows locationColumns rather than the tuple's
        // own order; next needs a prior true hasNext.
        return asList(iterator.next(), locationColumns);
    }

    @Override
    public void close() throws Exception {
        cursor.closeAsync().join();
    }

    @Override
    public List<Column> columns() {
        return columns;
    }

    /**
     * Keeps the order of the given names, so columns() lines up with the lists returned by next.
     */
    private static List<Column> schemaColumns(SchemaDescriptor schema, List<String> locationColumns) {
        List<Column> result = new ArrayList<>(locationColumns.size());
        for (String columnName: locationColumns) {
            Column col = schema.column(columnName);
            result.add(col);
        }
        return result;
    }

    private static List<Object> asList(Tuple tuple, List<String> columns) {
        List<Object> list = new ArrayList<>();
        for (String column: columns) {
            list.add(tuple.value(column));
        }
        return list;
    }
}
