package org.apache.ignite.rest.client.model;

import java.util.List;

/** Request to recalculate the data nodes of zones. */
public record ResetDataNodesForZonesRequest(List<String> zoneNames) {
}
