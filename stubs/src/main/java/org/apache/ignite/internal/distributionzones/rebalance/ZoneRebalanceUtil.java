// Stand-in for the host platform's zone rebalance keys: "<prefix><zoneId>_part_<partId>".
package org.apache.ignite.internal.distributionzones.rebalance;

import java.nio.charset.StandardCharsets;
import org.apache.ignite.internal.replicator.ZonePartitionId;

public final class ZoneRebalanceUtil {
    public static final String STABLE_ASSIGNMENTS_PREFIX = "zone.assignments.stable.";

    public static final byte[] STABLE_ASSIGNMENTS_PREFIX_BYTES = STABLE_ASSIGNMENTS_PREFIX.getBytes(StandardCharsets.UTF_8);

    public static final String PENDING_ASSIGNMENTS_QUEUE_PREFIX = "zone.assignments.pending.";

    public static final byte[] PENDING_ASSIGNMENTS_QUEUE_PREFIX_BYTES = PENDING_ASSIGNMENTS_QUEUE_PREFIX.getBytes(StandardCharsets.UTF_8);

    private ZoneRebalanceUtil() {
    }

    public static ZonePartitionId extractZonePartitionId(byte[] key, byte[] prefix) {
        String id = new String(key, prefix.length, key.length - prefix.length, StandardCharsets.UTF_8);
        int sep = id.indexOf("_part_");
        return new ZonePartitionId(Integer.parseInt(id.substring(0, sep)), Integer.parseInt(id.substring(sep + "_part_".length())));
    }
}
