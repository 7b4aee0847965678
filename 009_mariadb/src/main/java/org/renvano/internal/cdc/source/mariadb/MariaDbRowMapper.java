/*
 * Holds one table's ordered columns, each with its JDBC type and primary-key flag. It splits a row
 * into a key tuple of primary-key columns and a value tuple of the rest. load builds the column
 * list from JDBC metadata and rejects tables without a primary key or without visible columns, and
 * any column that is not a signed INTEGER or VARCHAR. create builds the list from given lists.
 * Binlog rows are mapped by position, while snapshot rows are matched by column label.
 */
package org.renvano.internal.cdc.source.mariadb;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.ignite.table.Tuple;
import org.renvano.internal.cdc.api.exception.source.CdcSourceStartException;

/** Maps MariaDB column order to public table tuples. */
final class MariaDbRowMapper {
    /** Column metadata. */
    private final List<Column> columns;

    /** Creates a mapper for the given columns. */
    private MariaDbRowMapper(List<Column> columns) {
        this.columns = columns;
    }

    /** Creates a mapper from column names, JDBC types and lower-case primary-key column names. */
    static MariaDbRowMapper create(List<String> names, List<Integer> types, Set<String> primaryKey) {
        // Names and types are paired by index, so both lists must have the same length.
        if (names.size() != types.size())
            throw new IllegalArgumentException("Column names and types must have the same size.");

        List<Column> columns = new ArrayList<>(names.size());
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            // The name is lower-cased before the lookup, so primaryKey must hold lower-case names.
            // For example, column "Id" matches the key entry "id".
            columns.add(new Column(name, types.get(i), primaryKey.contains(name.toLowerCase(java.util.Locale.ROOT))));
        }

        return new MariaDbRowMapper(columns);
    }

    /** Loads column metadata from JDBC metadata. */
    static MariaDbRowMapper load(DatabaseMetaData metadata, String database, String table) throws SQLException {
        Set<String> primaryKey = new HashSet<>();
        // Key names are lower-cased so that later lookups ignore differences in case from the
        // column metadata.
        try (ResultSet keys = metadata.getPrimaryKeys(database, null, table)) {
            while (keys.next())
                primaryKey.add(keys.getString("COLUMN_NAME").toLowerCase(java.util.Locale.ROOT));
        }

        // Without a primary key, every column would land in the value tuple and the key tuple
        // would be empty.
        if (primaryKey.isEmpty()) {
            throw new CdcSourceStartException("MariaDB table `" + database + "`.`" + table
                + "` must have a primary key.");
        }

        List<Column> columns = new ArrayList<>();
        // JDBC returns columns in ordinal-position order. map(Serializable[]) relies on this order
        // matching the binlog row.
        // The table name is a JDBC search pattern, so its wildcard characters are escaped.
        String escape = metadata.getSearchStringEscape();
        // The escape string is doubled first, so the escapes added next for "_" and "%" are not
        // doubled again. With the escape "\", "a_b" becomes "a\_b" and matches only that table
        // name.
        String tablePattern = table.replace(escape, escape + escape).replace("_", escape + "_").replace("%", escape + "%");
        try (ResultSet result = metadata.getColumns(database, null, tablePattern, null)) {
            while (result.next()) {
                String name = result.getString("COLUMN_NAME");
                int type = result.getInt("DATA_TYPE");
                // The first unsupported column aborts the whole load.
                ensureSupported(name, type, result.getString("TYPE_NAME"));
                columns.add(new Column(name, type, primaryKey.contains(name.toLowerCase(java.util.Locale.ROOT))));
            }
        }

        // No columns means the table name matched nothing visible to this connection.
        if (columns.isEmpty()) {
            throw new CdcSourceStartException("MariaDB table `" + database + "`.`" + table
                + "` does not exist or is not visible.");
        }

        return new MariaDbRowMapper(columns);
    }

    /** Converts a binary-log row. */
    Map.Entry<Tuple, Tuple> map(Serializable[] values) {
        // Values are matched to columns by position, so a differing count would misplace every
        // value after the gap.
        if (values.length != columns.size()) {
            throw new CdcSourceStartException("MariaDB row has " + values.length
                + " columns, expected " + columns.size()
                + ". Keep binlog_row_image=FULL and do not alter a replicated table without recreating its replication.");
        }

        Tuple key = Tuple.create();
        Tuple value = Tuple.create();
        // Each value goes into the key or the value tuple according to its column's flag, under
        // the column name.
        for (int i = 0; i < values.length; i++) {
            Column column = columns.get(i);
            (column.key ? key : value).set(column.name, convert(values[i], column.type));
        }

        return new AbstractMap.SimpleImmutableEntry<>(key, value);
    }

    /** Converts a JDBC snapshot row. */
    Map.Entry<Tuple, Tuple> map(ResultSet result) throws SQLException {
        ResultSetMetaData metadata = result.getMetaData();
        Tuple key = Tuple.create();
        Tuple value = Tuple.create();
        for (int i = 0; i < columns.size(); i++) {
            Column column = columns.get(i);
            // Labels are matched without regard to case, and every column scans all labels for
            // each row.
            int resultIndex = findColumn(metadata, column.name);
            (column.key ? key : value).set(column.name, result.getObject(resultIndex));
        }

        return new AbstractMap.SimpleImmutableEntry<>(key, value);
    }

    /** Builds a deterministic snapshot order. */
    String orderByPrimaryKey() {
        // Key columns appear in list order, each backquoted with inner backquotes doubled. For
        // example, key columns id and a`b give "`id`,`a``b`". The result is empty if no column is
        // a key.
        StringBuilder result = new StringBuilder();
        for (Column column : columns) {
            if (column.key) {
                if (result.length() > 0)
                    result.append(',');
                result.append('`').append(column.name.replace("`", "``")).append('`');
            }
        }

        return result.toString();
    }

    /** Finds a snapshot column by name. */
    private static int findColumn(ResultSetMetaData metadata, String name) throws SQLException {
        // JDBC result-set columns are numbered from 1.
        for (int i = 1; i <= metadata.getColumnCount(); i++) {
            if (name.equalsIgnoreCase(metadata.getColumnLabel(i)))
                return i;
        }

        throw new CdcSourceStartException("Snapshot result does not contain MariaDB column `" + name + "`.");
    }

    /** Converts values to public tuple types. */
    private static Object convert(Serializable value, int type) {
        if (value == null)
            return null;

        // Text columns that arrive as byte[] are decoded as UTF-8, in line with the UTF-8-only
        // check in MariaDbCharacterSet. All other values pass through unchanged.
        if (value instanceof byte[] && isText(type))
            return new String((byte[])value, StandardCharsets.UTF_8);

        return value;
    }

    /** Checks whether a type requires text conversion. */
    private static boolean isText(int type) {
        return type == Types.CHAR || type == Types.VARCHAR || type == Types.LONGVARCHAR
            || type == Types.NCHAR || type == Types.NVARCHAR || type == Types.LONGNVARCHAR;
    }

    /** Checks whether the column type can be replicated. */
    private static void ensureSupported(String column, int type, String typeName) {
        // Only INTEGER and VARCHAR type codes are accepted. All other codes are rejected before
        // the signedness check.
        if (type != Types.INTEGER && type != Types.VARCHAR) {
            throw new CdcSourceStartException("MariaDB column `" + column + "` has unsupported type "
                + typeName + ".");
        }

        // INTEGER's type code does not tell signed from unsigned, so the type name text is checked
        // instead. A null type name skips this check.
        if (typeName != null && typeName.toUpperCase(java.util.Locale.ROOT).contains("UNSIGNED"))
            throw new CdcSourceStartException("MariaDB column `" + column + "` has unsupported unsigned type " + typeName + ".");
    }

    /** Column metadata. */
    private static final class Column {
        /** Column name. */
        private final String name;

        /** JDBC type. */
        private final int type;

        /** Primary-key flag. */
        private final boolean key;

        /** Creates column metadata. */
        private Column(String name, int type, boolean key) {
            this.name = name;
            this.type = type;
            this.key = key;
        }
    }
}
