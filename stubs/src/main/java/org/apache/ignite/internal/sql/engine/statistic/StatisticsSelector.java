// Stand-in for the host platform's choice of the tables whose statistics are meant.
package org.apache.ignite.internal.sql.engine.statistic;

import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;

@FunctionalInterface
public interface StatisticsSelector {
    boolean selects(CatalogTableDescriptor table);

    static StatisticsSelector all() {
        return table -> true;
    }
}
