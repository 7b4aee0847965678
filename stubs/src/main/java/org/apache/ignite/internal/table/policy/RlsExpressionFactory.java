// Stand-in for the host platform's compiler of row-level security predicates into expressions over table rows.
package org.apache.ignite.internal.table.policy;

import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.sql.engine.api.expressions.ExpressionFactory;
import org.apache.ignite.internal.sql.engine.api.expressions.RowAccessor;
import org.apache.ignite.internal.sql.engine.api.expressions.RowFactoryFactory;

public class RlsExpressionFactory {
    private final ExpressionFactory expressionFactory;

    public RlsExpressionFactory(RowFactoryFactory<?> rowFactoryFactory, RowAccessor<?> rowAccessor, ExpressionFactory expressionFactory) {
        this.expressionFactory = expressionFactory;
    }

    /** The predicate of a policy of the table; the stand-in SQL engine compiles none, so evaluating it fails. */
    public RlsExpression createExpression(String expression, CatalogTableDescriptor table) {
        return row -> {
            throw new UnsupportedOperationException("Row-level security predicates are not compiled here: " + expression);
        };
    }
}
