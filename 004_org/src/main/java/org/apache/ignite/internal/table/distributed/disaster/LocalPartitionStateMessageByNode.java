/*
 * Wraps a private HashMap from node name to that node's local partition state message, so callers
 * pass one named type instead of the generic map. Both constructors copy their source map, so a
 * later put here never changes the source; values() and entrySet() return live views of the
 * internal map.
 */
package org.apache.ignite.internal.table.distributed.disaster;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.ignite.internal.partition.replicator.network.disaster.LocalPartitionStateMessage;

/**
 * Untie type arguments.
 */
public class LocalPartitionStateMessageByNode {
    private final Map<String, LocalPartitionStateMessage> map;

    /**
     * Constructor.
     */
    public LocalPartitionStateMessageByNode(LocalPartitionStateMessageByNode other) {
        this.map = new HashMap<>(other.map);
    }

    /**
     * Constructor.
     */
    public LocalPartitionStateMessageByNode(Map<String, LocalPartitionStateMessage> map) {
        this.map = new HashMap<>(map);
    }

    public Collection<LocalPartitionStateMessage> values() {
        return map.values();
    }

    public Set<Map.Entry<String, LocalPartitionStateMessage>> entrySet() {
        return map.entrySet();
    }

    public void put(String nodeName, LocalPartitionStateMessage state) {
        map.put(nodeName, state);
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
