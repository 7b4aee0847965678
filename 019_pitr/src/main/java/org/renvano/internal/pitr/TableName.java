package org.renvano.internal.pitr;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.ignite.internal.sql.SqlCommon;
import org.apache.ignite.lang.util.IgniteNameUtils;

/** Fully qualified table name. Serializable. */
public final class TableName implements Serializable {

    /**
     * Keep this value unchanged so that serialized instances stay readable.
     */
    private static final long serialVersionUID = -7010846900894818594L;

    private final String schema;
    private final String name;

    /** Attempts to convert the set of strings to a set of table names. */
    public static Set<TableName> from(Set<String> tableNames) {
        // Strings that parse to the same schema and name collapse into a single element.
        return tableNames.stream()
                .map(TableName::new)
                .collect(Collectors.toSet());
    }

    /** Constructor. */
    public TableName(String schema, String name) {
        this.schema = schema;
        this.name = name;
    }

    /**
     * Attempts to parse a qualified name into a table name.
     * The string must contain only the table name (just table `table`)
     * or a qualified name, that is a name prefixed by a schema name (`public.table`).
     */
    private TableName(String qualifiedName) {
        List<String> names = IgniteNameUtils.parseName(qualifiedName);
        // A name with one part gets SqlCommon.DEFAULT_SCHEMA_NAME as its schema. With two parts,
        // the first is the schema and the second is the table.
        String schema = names.size() > 1 ? names.get(0) : SqlCommon.DEFAULT_SCHEMA_NAME;
        String name = names.size() > 1 ? names.get(1) : names.get(0);

        this.schema = schema;
        this.name = name;
    }

    public String schema() {
        return schema;
    }

    public String name() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TableName)) {
            return false;
        }
        TableName tableName = (TableName) o;
        return Objects.equals(schema, tableName.schema) && Objects.equals(name, tableName.name);
    }

    /**
     * Uses the same two fields as equals.
     */
    @Override
    public int hashCode() {
        int result = Objects.hashCode(schema);
        result = 31 * result + Objects.hashCode(name);
        return result;
    }

    @Override
    public String toString() {
        // Built through IgniteNameUtils, so the result follows its quoting rules.
        return IgniteNameUtils.canonicalName(schema, name);
    }
}
