package org.renvano.internal.structure.descriptor;

import org.apache.ignite.sql.ColumnType;

/**
 * Descriptor for a single column.
 */
public class StructureFieldDescriptor<T> {
    private final String name;

    /**
     * The Java class of the field, kept next to columnType; the constructor does not check that
     * the two match.
     */
    private final Class<T> type;

    private final ColumnType columnType;

    private final boolean nullable;

    private final boolean isPk;

    /**
     * Constructor.
     */
    public StructureFieldDescriptor(
            String name,
            Class<T> fieldType,
            ColumnType columnType,
            boolean nullable,
            boolean isPk
    ) {
        // The constructor stores arguments as given and checks none of them, so null names or
        // types and any nullable/isPk combination are accepted here.
        this.name = name;
        this.type = fieldType;
        this.columnType = columnType;
        this.nullable = nullable;
        this.isPk = isPk;
    }

    /**
     * Column name.
     */
    public String name() {
        return name;
    }

    /**
     * Field type.
     *
     * @see StructureFieldDescriptor#columnType()
     */
    public Class<T> type() {
        return type;
    }

    /**
     * Column type.
     */
    public ColumnType columnType() {
        return columnType;
    }

    /**
     * Is this column nullable?
     */
    public boolean nullable() {
        return nullable;
    }

    /**
     * Is this column a part of the primary key?
     */
    public boolean isPk() {
        return isPk;
    }

}
