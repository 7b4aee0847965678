package org.renvano.internal.sql.copy.table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.ignite.internal.schema.Column;
import org.apache.ignite.internal.schema.SchemaDescriptor;
import org.apache.ignite.internal.sql.engine.prepare.copy.CopyLocationTable;
import org.apache.ignite.internal.table.TableImpl;
import org.apache.ignite.internal.table.distributed.TableManager;
import org.apache.ignite.lang.Cursor;
import org.apache.ignite.table.Table;
import org.apache.ignite.table.Tuple;
import org.renvano.internal.sql.copy.Reader;

/**
 * Implementation of the {@link Reader} which extracts data from a table.
 */
public class TableReader implements Reader {
    private final List<String> locationColumns;
    private final Cursor<Tuple> cursor;
    private final List<Column> columns;

    public TableReader(TableManager mgr, CopyLocationTable location) {
        String tableName = location.tableName();
        Table table = mgr.table(tableName);

        locationColumns = location.columns();
        // Columns are looked up in the latest schema known locally, in the order given by the COPY
        // location, so values and column types line up by index.
        columns = schemaColumns(((TableImpl)table).schemaView().lastKnownSchema(), locationColumns);

        // A null transaction and a null criteria scan every row of the table.
        cursor = table.recordView().query(null, null);
    }

    @Override
    public boolean hasNext() {
        return cursor.hasNext();
    }

    @Override
    public List<List<?>> nextBatch(int batchSize) throws IOException {
        try {
            List<List<?>> res = new ArrayList<>();
            for (int i = 0; i < batchSize && cursor.hasNext(); i++) {
                res.add(asList(cursor.next(), locationColumns));
            }
            return res;
        }
        catch (Exception ex) {
            throw new IOException(ex);
        }
    }

    @Override
    public void close() throws Exception {
        cursor.close();
    }

    @Override
    public List<Column> columns() {
        return columns;
    }

    private static List<Column> schemaColumns(SchemaDescriptor schema, List<String> locationColumns) {
        List<Column> result = new ArrayList<>(locationColumns.size());
        for (String columnName: locationColumns) {
            Column col = schema.column(columnName);
            result.add(col);
        }
        return result;
    }

    /**
     * Values are taken by column name, so the row layout follows locationColumns and not the
     * tuple's own order.
     */
    private static List<Object> asList(Tuple tuple, List<String> columns) {
        List<Object> list = new ArrayList<>();
        for (String column: columns) {
            list.add(tuple.value(column));
        }
        return list;
    }
}
