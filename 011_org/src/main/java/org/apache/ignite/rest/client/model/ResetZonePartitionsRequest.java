package org.apache.ignite.rest.client.model;

import java.util.List;

/** Request to reset the partitions of a zone. */
public record ResetZonePartitionsRequest(String zoneName, List<Integer> partitionIds) {
}
