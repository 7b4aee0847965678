// Stand-in for the host platform's one-column result row of a count.
package org.apache.ignite.internal.sql.engine;

public class InternalSqlRowSingleLong implements InternalSqlRow {
    private final long val;

    public InternalSqlRowSingleLong(long val) {
        this.val = val;
    }

    @Override
    public Object get(int idx) {
        assert idx == 0;
        return val;
    }

    @Override
    public int fieldCount() {
        return 1;
    }
}
