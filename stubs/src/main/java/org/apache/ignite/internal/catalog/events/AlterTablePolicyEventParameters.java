// Stand-in for the host platform's parameters of the TABLE_POLICY_ALTER catalog event.
package org.apache.ignite.internal.catalog.events;

public class AlterTablePolicyEventParameters extends CatalogEventParameters {
    private final int policyId;

    public AlterTablePolicyEventParameters(int catalogVersion, int policyId) {
        super(catalogVersion);
        this.policyId = policyId;
    }

    public int policyId() {
        return policyId;
    }
}
