// Stand-in for the host platform's system view.
package org.apache.ignite.internal.systemview.api;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * A read-only view over rows of type {@code T}: a name, named columns read from each row, and the rows' supplier.
 */
public class SystemView<T> {
    private final String name;

    private final List<String> columnNames;

    private final List<Function<T, ?>> columns;

    private final Supplier<? extends Iterable<T>> dataProvider;

    public SystemView(String name, List<String> columnNames, List<Function<T, ?>> columns, Supplier<? extends Iterable<T>> dataProvider) {
        this.name = name;
        this.columnNames = columnNames;
        this.columns = columns;
        this.dataProvider = dataProvider;
    }

    public String name() {
        return name;
    }

    public List<String> columnNames() {
        return columnNames;
    }

    public List<Function<T, ?>> columns() {
        return columns;
    }

    public Supplier<? extends Iterable<T>> dataProvider() {
        return dataProvider;
    }
}
