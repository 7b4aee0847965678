/*
 * Supplies one shared MessageTypeInfo per CMG message through static accessors, each returning a
 * single private constant. The only state is these constants. The JVM builds them once during
 * class initialization, so callers on any thread see the same instances without locking. The 31
 * constants and their accessors follow the same order as the 31 factory registrations in
 * CmgMessagesSerializationRegistryInitializer, so the entry at a given position in one list names
 * the same message as the entry at that position in the other. For example, the 25th entry is
 * CLUSTER_STATE_V3 here and number 1004 there.
 */
package org.apache.ignite.internal.cluster.management.network.messages;

import org.apache.ignite.internal.network.serialization.MessageTypeInfo;

/**
 * Holds one MessageTypeInfo per CMG message. The constants are created once, when the class is
 * initialized, and are never reassigned.
 */
public class CmgMessagesTypeInfos {
	/**
	 * READ_STATE_COMMAND and READ_LOGICAL_TOPOLOGY_COMMAND are both built from 0, but each new
	 * expression creates its own object, so the two constants are distinct instances and compare
	 * unequal with ==.
	 */
	private static final MessageTypeInfo READ_STATE_COMMAND = new MessageTypeInfo(0);
	private static final MessageTypeInfo READ_LOGICAL_TOPOLOGY_COMMAND = new MessageTypeInfo(0);
	private static final MessageTypeInfo CMG_PREPARE_INIT_MESSAGE = new MessageTypeInfo(1);
	private static final MessageTypeInfo REFUSE_JOIN_MESSAGE = new MessageTypeInfo(1);
	/**
	 * CMG_INIT_MESSAGE is the only constant built with 5. Across the class the values run from 0
	 * to 8, and 4 is not used.
	 */
	private static final MessageTypeInfo CMG_INIT_MESSAGE = new MessageTypeInfo(5);
	private static final MessageTypeInfo CHANGE_CLUSTER_NAME_COMMAND = new MessageTypeInfo(1);
	/**
	 * The rolling upgrade start variants also get different values: V2 gets 2 here, while the
	 * original, ROLLING_UPGRADE_START_COMMAND, gets 1.
	 */
	private static final MessageTypeInfo ROLLING_UPGRADE_START_V2_COMMAND = new MessageTypeInfo(2);
	private static final MessageTypeInfo CLUSTER_TAG = new MessageTypeInfo(2);
	private static final MessageTypeInfo INIT_CMG_STATE_COMMAND = new MessageTypeInfo(2);
	/**
	 * The cluster state variants get 6, 7 and 8: CLUSTER_STATE is 6, V2 is 7 and V3 is 8. The
	 * values are not unique across the class, since several other constants also use 0, 1, 2, 7 or
	 * 8.
	 */
	private static final MessageTypeInfo CLUSTER_STATE_V2 = new MessageTypeInfo(7);
	private static final MessageTypeInfo ROLLING_UPGRADE_START_COMMAND = new MessageTypeInfo(1);
	private static final MessageTypeInfo ROLLING_UPGRADE_COMMIT = new MessageTypeInfo(0);
	private static final MessageTypeInfo JOIN_READY_COMMAND = new MessageTypeInfo(1);
	private static final MessageTypeInfo CLUSTER_NODE_MESSAGE = new MessageTypeInfo(7);
	/**
	 * CLUSTER_STATE is the only constant built with 6. It sits at the same position as number 61
	 * in the registration list.
	 */
	private static final MessageTypeInfo CLUSTER_STATE = new MessageTypeInfo(6);
	private static final MessageTypeInfo READ_META_STORAGE_INFO_COMMAND = new MessageTypeInfo(0);
	private static final MessageTypeInfo READ_VALIDATED_NODES_COMMAND = new MessageTypeInfo(0);
	private static final MessageTypeInfo NODES_LEAVE_COMMAND = new MessageTypeInfo(1);
	private static final MessageTypeInfo CHANGE_META_STORAGE_INFO_COMMAND = new MessageTypeInfo(2);
	/**
	 * The V2 and original join request commands are built with the same value, 3, unlike the
	 * cluster state variants, which differ from each other.
	 */
	private static final MessageTypeInfo JOIN_REQUEST_COMMAND_V2 = new MessageTypeInfo(3);
	private static final MessageTypeInfo JOIN_REQUEST_COMMAND = new MessageTypeInfo(3);
	private static final MessageTypeInfo CLUSTER_STATE_MESSAGE = new MessageTypeInfo(1);
	private static final MessageTypeInfo INIT_COMPLETE_MESSAGE = new MessageTypeInfo(0);
	private static final MessageTypeInfo SUCCESS_RESPONSE_MESSAGE = new MessageTypeInfo(0);
	private static final MessageTypeInfo CLUSTER_STATE_V3 = new MessageTypeInfo(8);
	private static final MessageTypeInfo INIT_ERROR_MESSAGE = new MessageTypeInfo(2);
	private static final MessageTypeInfo PREPARE_INIT_COMPLETE_MESSAGE = new MessageTypeInfo(0);
	private static final MessageTypeInfo CANCEL_INIT_MESSAGE = new MessageTypeInfo(1);
	private static final MessageTypeInfo META_STORAGE_INFO = new MessageTypeInfo(2);
	/**
	 * ROLLING_UPGRADE_CANCEL takes 0, as ROLLING_UPGRADE_COMMIT does, while the two start commands
	 * take 1 and 2.
	 */
	private static final MessageTypeInfo ROLLING_UPGRADE_CANCEL = new MessageTypeInfo(0);
	/**
	 * NODE_STOP_MESSAGE is last here, as its factory, under number 101, is last in the
	 * registration list. A new message keeps the two lists aligned only if it is appended at the
	 * same position in both.
	 */
	private static final MessageTypeInfo NODE_STOP_MESSAGE = new MessageTypeInfo(1);

	/**
	 * Each accessor returns the same shared instance on every call. Callers therefore get an
	 * identical object per message kind, and nothing is allocated after class initialization.
	 */
	public static MessageTypeInfo readStateCommand() {
		return READ_STATE_COMMAND;
	}

	public static MessageTypeInfo readLogicalTopologyCommand() {
		return READ_LOGICAL_TOPOLOGY_COMMAND;
	}

	public static MessageTypeInfo cmgPrepareInitMessage() {
		return CMG_PREPARE_INIT_MESSAGE;
	}

	public static MessageTypeInfo refuseJoinMessage() {
		return REFUSE_JOIN_MESSAGE;
	}

	public static MessageTypeInfo cmgInitMessage() {
		return CMG_INIT_MESSAGE;
	}

	public static MessageTypeInfo changeClusterNameCommand() {
		return CHANGE_CLUSTER_NAME_COMMAND;
	}

	public static MessageTypeInfo rollingUpgradeStartV2Command() {
		return ROLLING_UPGRADE_START_V2_COMMAND;
	}

	public static MessageTypeInfo clusterTag() {
		return CLUSTER_TAG;
	}

	public static MessageTypeInfo initCmgStateCommand() {
		return INIT_CMG_STATE_COMMAND;
	}

	public static MessageTypeInfo clusterStateV2() {
		return CLUSTER_STATE_V2;
	}

	public static MessageTypeInfo rollingUpgradeStartCommand() {
		return ROLLING_UPGRADE_START_COMMAND;
	}

	public static MessageTypeInfo rollingUpgradeCommit() {
		return ROLLING_UPGRADE_COMMIT;
	}

	public static MessageTypeInfo joinReadyCommand() {
		return JOIN_READY_COMMAND;
	}

	public static MessageTypeInfo clusterNodeMessage() {
		return CLUSTER_NODE_MESSAGE;
	}

	public static MessageTypeInfo clusterState() {
		return CLUSTER_STATE;
	}

	public static MessageTypeInfo readMetaStorageInfoCommand() {
		return READ_META_STORAGE_INFO_COMMAND;
	}

	public static MessageTypeInfo readValidatedNodesCommand() {
		return READ_VALIDATED_NODES_COMMAND;
	}

	public static MessageTypeInfo nodesLeaveCommand() {
		return NODES_LEAVE_COMMAND;
	}

	public static MessageTypeInfo changeMetaStorageInfoCommand() {
		return CHANGE_META_STORAGE_INFO_COMMAND;
	}

	/**
	 * joinRequestCommandV2 and joinRequestCommand return different objects even though both wrap
	 * 3, so the wrapped value alone does not tell the two join requests apart.
	 */
	public static MessageTypeInfo joinRequestCommandV2() {
		return JOIN_REQUEST_COMMAND_V2;
	}

	public static MessageTypeInfo joinRequestCommand() {
		return JOIN_REQUEST_COMMAND;
	}

	public static MessageTypeInfo clusterStateMessage() {
		return CLUSTER_STATE_MESSAGE;
	}

	public static MessageTypeInfo initCompleteMessage() {
		return INIT_COMPLETE_MESSAGE;
	}

	public static MessageTypeInfo successResponseMessage() {
		return SUCCESS_RESPONSE_MESSAGE;
	}

	/**
	 * clusterStateV3 returns the instance whose message is registered under 1004, the highest of
	 * the three cluster state numbers (61, 1002, 1004).
	 */
	public static MessageTypeInfo clusterStateV3() {
		return CLUSTER_STATE_V3;
	}

	public static MessageTypeInfo initErrorMessage() {
		return INIT_ERROR_MESSAGE;
	}

	public static MessageTypeInfo prepareInitCompleteMessage() {
		return PREPARE_INIT_COMPLETE_MESSAGE;
	}

	public static MessageTypeInfo cancelInitMessage() {
		return CANCEL_INIT_MESSAGE;
	}

	public static MessageTypeInfo metaStorageInfo() {
		return META_STORAGE_INFO;
	}

	public static MessageTypeInfo rollingUpgradeCancel() {
		return ROLLING_UPGRADE_CANCEL;
	}

	public static MessageTypeInfo nodeStopMessage() {
		// nodeStopMessage, like every accessor here, takes no arguments and hands out the one
		// instance built at class initialization, so it cannot fail or return a fresh object.
		return NODE_STOP_MESSAGE;
	}
}
