// Stand-in for the host platform's data streamer item: a row to put or remove.
package org.apache.ignite.table;

public final class DataStreamerItem<T> {
    private final T item;

    private final DataStreamerOperationType operationType;

    private DataStreamerItem(T item, DataStreamerOperationType operationType) {
        this.item = item;
        this.operationType = operationType;
    }

    public static <T> DataStreamerItem<T> of(T item) {
        return new DataStreamerItem<>(item, DataStreamerOperationType.PUT);
    }

    public static <T> DataStreamerItem<T> removed(T item) {
        return new DataStreamerItem<>(item, DataStreamerOperationType.REMOVE);
    }

    public T get() {
        return item;
    }

    public DataStreamerOperationType operationType() {
        return operationType;
    }
}
