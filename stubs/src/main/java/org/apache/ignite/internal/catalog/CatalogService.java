// Stand-in for the host platform's read access to the catalog at a timestamp.
package org.apache.ignite.internal.catalog;

import java.util.Collection;
import org.apache.ignite.internal.catalog.descriptors.CatalogIndexDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.jetbrains.annotations.Nullable;

public interface CatalogService {
    @Nullable CatalogTableDescriptor table(int tableId, long timestamp);

    @Nullable CatalogIndexDescriptor index(int indexId, long timestamp);

    Collection<CatalogTableDescriptor> tables(int catalogVersion);
}
