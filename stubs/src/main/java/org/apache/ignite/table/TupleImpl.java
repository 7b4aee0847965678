// Stand-in for the host platform's tuple implementation.
package org.apache.ignite.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class TupleImpl implements Tuple {
    private final List<String> names = new ArrayList<>();

    private final List<Object> values = new ArrayList<>();

    @Override public int columnCount() {
        return names.size();
    }

    @Override public String columnName(int columnIndex) {
        return names.get(columnIndex);
    }

    @Override public int columnIndex(String columnName) {
        return names.indexOf(QualifiedName.normalize(columnName));
    }

    @SuppressWarnings("unchecked")
    @Override public <T> T valueOrDefault(String columnName, @Nullable T defaultValue) {
        int idx = columnIndex(columnName);

        return idx < 0 ? defaultValue : (T) values.get(idx);
    }

    @Override public <T> T value(String columnName) {
        int idx = columnIndex(columnName);

        if (idx < 0) {
            throw new IllegalArgumentException("Column doesn't exist [name=" + columnName + ']');
        }

        return value(idx);
    }

    @SuppressWarnings("unchecked")
    @Override public <T> T value(int columnIndex) {
        return (T) values.get(columnIndex);
    }

    @Override public Tuple set(String columnName, @Nullable Object value) {
        String name = QualifiedName.normalize(columnName);
        int idx = names.indexOf(name);

        if (idx < 0) {
            names.add(name);
            values.add(value);
        } else {
            values.set(idx, value);
        }

        return this;
    }

    /** Same columns with deeply equal values, in any order. */
    @Override public boolean equals(Object o) {
        if (!(o instanceof Tuple) || ((Tuple) o).columnCount() != columnCount()) {
            return false;
        }

        Tuple other = (Tuple) o;

        for (int i = 0; i < names.size(); i++) {
            int j = other.columnIndex('"' + names.get(i) + '"');

            if (j < 0 || !Arrays.deepEquals(new Object[] {values.get(i)}, new Object[] {other.value(j)})) {
                return false;
            }
        }

        return true;
    }

    @Override public int hashCode() {
        int h = 0;

        for (int i = 0; i < names.size(); i++) {
            h += names.get(i).hashCode() ^ Arrays.deepHashCode(new Object[] {values.get(i)});
        }

        return h;
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("Tuple [");

        for (int i = 0; i < names.size(); i++) {
            sb.append(i == 0 ? "" : ", ").append(names.get(i)).append('=').append(Arrays.deepToString(new Object[] {values.get(i)}), 1, Arrays.deepToString(new Object[] {values.get(i)}).length() - 1);
        }

        return sb.append(']').toString();
    }
}
