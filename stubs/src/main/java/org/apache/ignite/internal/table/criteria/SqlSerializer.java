// Stand-in for the host platform's writer of query criteria as SQL; the criteria stand-in has no form to write, so none is taken.
package org.apache.ignite.internal.table.criteria;

import org.apache.ignite.table.criteria.Criteria;
import org.jetbrains.annotations.Nullable;

public class SqlSerializer {
    public <C> void visit(Criteria criteria, @Nullable C context) {
        throw new UnsupportedOperationException("Query criteria are not supported.");
    }

    public Object[] getArguments() {
        return new Object[0];
    }

    @Override
    public String toString() {
        return "";
    }

    /** Builder. */
    public static class Builder {
        public Builder qualifiedColumnError(@Nullable String message) {
            return this;
        }

        public Builder simpleColumnError(@Nullable String message) {
            return this;
        }

        public SqlSerializer build() {
            return new SqlSerializer();
        }
    }
}
