// Stand-in for the host platform's catalog descriptor of a row-level security policy of a table.
package org.apache.ignite.internal.catalog.descriptors;

import java.util.Set;
import org.apache.ignite.internal.hlc.HybridTimestamp;

public class CatalogTablePolicyDescriptor {
    private final int id;
    private final int tableId;
    private final String name;
    private final Set<String> roles;
    private final CatalogTablePolicyPredicate predicate;
    private final HybridTimestamp updateTimestamp;

    public CatalogTablePolicyDescriptor(int id, int tableId, String name, Set<String> roles, CatalogTablePolicyPredicate predicate,
            HybridTimestamp updateTimestamp) {
        this.id = id;
        this.tableId = tableId;
        this.name = name;
        this.roles = Set.copyOf(roles);
        this.predicate = predicate;
        this.updateTimestamp = updateTimestamp;
    }

    public int id() {
        return id;
    }

    public int tableId() {
        return tableId;
    }

    public String name() {
        return name;
    }

    /** Roles the policy applies to; empty for all. */
    public Set<String> roles() {
        return roles;
    }

    public CatalogTablePolicyPredicate predicate() {
        return predicate;
    }

    public HybridTimestamp updateTimestamp() {
        return updateTimestamp;
    }
}
