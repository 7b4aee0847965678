package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.annotations.MessageGroup;

/**
 * Message group of the snapshot messages.
 */
@MessageGroup(groupType = SnapshotMessageGroup.GROUP_TYPE, groupName = "SnapshotMessages")
public class SnapshotMessageGroup {
    /** Group type; the message implementations hold the same {@code GROUP_TYPE}. */
    public static final short GROUP_TYPE = 1000;
}
