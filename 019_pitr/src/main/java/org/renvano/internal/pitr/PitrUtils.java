/*
 * Derives the names and catalog descriptors of the temporary tables that a PITR operation works
 * on.
 */
package org.renvano.internal.pitr;

import java.util.ArrayList;
import java.util.List;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.renvano.internal.pitr.metastorage.PitrGlobalState;

public final class PitrUtils {
    private PitrUtils() {

    }

    /**
     * Prepends a fixed prefix, so ORDERS becomes __RECOVERYORDERS.
     */
    public static String tmpTableName(String tableName) {
        return "__RECOVERY" + tableName;
    }

    /**
     * Looks up each table's temporary counterpart in the same schema of the given catalog; the
     * result keeps the iteration order of globalState.tables().
     */
    static List<CatalogTableDescriptor> tmpTableDescriptors(PitrGlobalState globalState, Catalog catalog) {
        List<CatalogTableDescriptor> result = new ArrayList<>(globalState.tables().size());

        for (TableName table : globalState.tables()) {
            String name = tmpTableName(table.name());

            CatalogTableDescriptor descriptor = catalog.schema(table.schema())
                    .table(name);

            result.add(descriptor);
        }

        return result;
    }
}
