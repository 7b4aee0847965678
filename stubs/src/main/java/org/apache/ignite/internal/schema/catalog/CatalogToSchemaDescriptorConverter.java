// Stand-in for the host platform's converter of catalog descriptors to schema descriptors.
package org.apache.ignite.internal.schema.catalog;

import org.apache.ignite.internal.catalog.descriptors.CatalogTableColumnDescriptor;
import org.apache.ignite.internal.schema.Column;

public class CatalogToSchemaDescriptorConverter {
    public static Column convert(CatalogTableColumnDescriptor column) {
        return new Column(column.name(), column.nullable());
    }
}
