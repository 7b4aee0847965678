// Stand-in for the host platform's holder of zone partition resources.
package org.apache.ignite.internal.partition.replicator;

import org.apache.ignite.internal.util.PendingComparableValuesTracker;

public class ZoneResourcesManager {
    /** Resources of one zone partition. */
    public static class ZonePartitionResources {
        private final PendingComparableValuesTracker storageIndexTracker = new PendingComparableValuesTracker();

        public PendingComparableValuesTracker storageIndexTracker() {
            return storageIndexTracker;
        }
    }
}
