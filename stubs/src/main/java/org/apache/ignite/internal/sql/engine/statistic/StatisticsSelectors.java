// Stand-in for the host platform's resolution of statistics selectors against a catalog.
package org.apache.ignite.internal.sql.engine.statistic;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;
import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;

public final class StatisticsSelectors {
    private StatisticsSelectors() {
    }

    public static IntSet resolveTables(StatisticsSelector selector, Catalog catalog) {
        IntSet ids = new IntOpenHashSet();
        for (CatalogTableDescriptor table : catalog.tables()) {
            if (selector.selects(table)) {
                ids.add(table.id());
            }
        }
        return ids;
    }
}
