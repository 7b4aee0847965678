/*
 * Checks when CdcReplicationExecNodes reports that a replication may run on any node.
 */
package org.renvano.internal.cdc;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.renvano.internal.cdc.api.replication.CdcReplicationExecNodes;

class CdcReplicationExecNodesTest {
    @Test
    void nullOrEmptyNodesMeanAnyNode() {
        // Both the no-argument constructor and any() report isAny, while a set naming one node
        // does not.
        assertTrue(new CdcReplicationExecNodes().isAny());
        assertTrue(CdcReplicationExecNodes.any().isAny());
        assertFalse(CdcReplicationExecNodes.of("node1").isAny());
    }
}
