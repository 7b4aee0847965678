package org.apache.ignite.internal.cli.sql.table;

import java.util.ArrayList;
import java.util.List;

/**
 * Table of a header and rows, built from the header and the cells row after row.
 *
 * @param <T> Cell type.
 */
public class Table<T> {
    private final String[] header;

    private final List<Object[]> rows = new ArrayList<>();

    /** Makes the table; the cells fill the rows in order, as many per row as the header has names. */
    public Table(List<String> header, List<T> content) {
        this.header = header.toArray(new String[0]);
        int width = this.header.length;
        for (int i = 0; width > 0 && i < content.size(); i += width) {
            Object[] row = new Object[width];
            for (int j = 0; j < width; j++) {
                row[j] = i + j < content.size() ? content.get(i + j) : null;
            }
            rows.add(row);
        }
    }

    public String[] header() {
        return header;
    }

    public Object[][] content() {
        return rows.toArray(new Object[0][]);
    }
}
