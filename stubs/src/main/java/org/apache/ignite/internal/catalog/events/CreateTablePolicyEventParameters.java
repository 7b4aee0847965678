// Stand-in for the host platform's parameters of the TABLE_POLICY_CREATE catalog event.
package org.apache.ignite.internal.catalog.events;

import org.apache.ignite.internal.catalog.descriptors.CatalogTablePolicyDescriptor;

public class CreateTablePolicyEventParameters extends CatalogEventParameters {
    private final CatalogTablePolicyDescriptor descriptor;

    public CreateTablePolicyEventParameters(int catalogVersion, CatalogTablePolicyDescriptor descriptor) {
        super(catalogVersion);
        this.descriptor = descriptor;
    }

    public CatalogTablePolicyDescriptor descriptor() {
        return descriptor;
    }
}
