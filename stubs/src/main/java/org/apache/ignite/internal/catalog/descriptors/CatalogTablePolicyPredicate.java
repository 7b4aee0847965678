// Stand-in for the host platform's catalog predicate of a row-level security policy.
package org.apache.ignite.internal.catalog.descriptors;

public class CatalogTablePolicyPredicate {
    private final String expression;

    public CatalogTablePolicyPredicate(String expression) {
        this.expression = expression;
    }

    public String expression() {
        return expression;
    }
}
