// Stand-in for the host platform's parameters of the TABLE_POLICY_DROP catalog event.
package org.apache.ignite.internal.catalog.events;

public class DropTablePolicyEventParameters extends CatalogEventParameters {
    private final int policyId;

    public DropTablePolicyEventParameters(int catalogVersion, int policyId) {
        super(catalogVersion);
        this.policyId = policyId;
    }

    public int policyId() {
        return policyId;
    }
}
