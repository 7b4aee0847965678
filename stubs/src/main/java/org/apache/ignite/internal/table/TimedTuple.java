// Stand-in for the host platform's tuple carrying the timestamp of its change (written as the plain tuple here).
package org.apache.ignite.internal.table;

import org.apache.ignite.table.Tuple;
import org.jetbrains.annotations.Nullable;

/**
 * Pairs a tuple with a long timestamp; each Tuple method forwards to the wrapped tuple, and set
 * changes that tuple and returns this wrapper.
 */
public class TimedTuple implements Tuple {
    private final Tuple tuple;

    private final long timestamp;

    public TimedTuple(Tuple tuple, long timestamp) {
        this.tuple = tuple;
        this.timestamp = timestamp;
    }

    public long timestamp() {
        return timestamp;
    }

    @Override public int columnCount() {
        return tuple.columnCount();
    }

    @Override public String columnName(int columnIndex) {
        return tuple.columnName(columnIndex);
    }

    @Override public int columnIndex(String columnName) {
        return tuple.columnIndex(columnName);
    }

    @Override public <T> T valueOrDefault(String columnName, @Nullable T defaultValue) {
        return tuple.valueOrDefault(columnName, defaultValue);
    }

    @Override public <T> T value(String columnName) {
        return tuple.value(columnName);
    }

    @Override public <T> T value(int columnIndex) {
        return tuple.value(columnIndex);
    }

    @Override public Tuple set(String columnName, @Nullable Object value) {
        tuple.set(columnName, value);
        return this;
    }
}
