// Stand-in for the host platform's result column metadata.
package org.apache.ignite.sql;

public record ColumnMetadata(String name, ColumnType type, int precision, int scale, boolean nullable) {
}
