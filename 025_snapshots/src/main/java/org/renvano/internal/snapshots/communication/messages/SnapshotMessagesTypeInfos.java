package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageTypeInfo;

/**
 * The number passed to each MessageTypeInfo equals the field count its serializer writes in the
 * header.
 */
public class SnapshotMessagesTypeInfos {

    /**
     * Type info for {@link CreateSnapshotMessage}.
     */
    private static final MessageTypeInfo CREATE_SNAPSHOT_MESSAGE = new MessageTypeInfo(5);

    /**
     * Type info for {@link LocalSnapshotMetaSummaries}.
     */
    private static final MessageTypeInfo LOCAL_SNAPSHOT_META_SUMMARIES = new MessageTypeInfo(1);

    /**
     * Type info for {@link SuccessResponseMessage}.
     */
    private static final MessageTypeInfo SUCCESS_RESPONSE_MESSAGE = new MessageTypeInfo(1);

    /**
     * Type info for {@link ListLocalSnapshotsResponseMessage}.
     */
    private static final MessageTypeInfo LIST_LOCAL_SNAPSHOTS_RESPONSE_MESSAGE = new MessageTypeInfo(1);

    /**
     * Type info for {@link ErrorResponseMessage}.
     */
    private static final MessageTypeInfo ERROR_RESPONSE_MESSAGE = new MessageTypeInfo(1);

    /**
     * Type info for {@link RestoreSnapshotMessage}.
     */
    private static final MessageTypeInfo RESTORE_SNAPSHOT_MESSAGE = new MessageTypeInfo(4);

    /**
     * Type info for {@link NotCoordinatorMessage}.
     */
    private static final MessageTypeInfo NOT_COORDINATOR_MESSAGE = new MessageTypeInfo(0);

    /**
     * Type info for {@link LocalSnapshotMetaSummary}.
     */
    private static final MessageTypeInfo LOCAL_SNAPSHOT_META_SUMMARY = new MessageTypeInfo(5);

    /**
     * Type info for {@link DeleteSnapshotMessage}.
     */
    private static final MessageTypeInfo DELETE_SNAPSHOT_MESSAGE = new MessageTypeInfo(1);

    /**
     * Type info for {@link ListLocalSnapshotsMessage}.
     */
    private static final MessageTypeInfo LIST_LOCAL_SNAPSHOTS_MESSAGE = new MessageTypeInfo(1);

    /**
     * Returns type info for {@link CreateSnapshotMessage}.
     */
    public static MessageTypeInfo createSnapshotMessage() {
        return CREATE_SNAPSHOT_MESSAGE;
    }

    /**
     * Returns type info for {@link LocalSnapshotMetaSummaries}.
     */
    public static MessageTypeInfo localSnapshotMetaSummaries() {
        return LOCAL_SNAPSHOT_META_SUMMARIES;
    }

    /**
     * Returns type info for {@link SuccessResponseMessage}.
     */
    public static MessageTypeInfo successResponseMessage() {
        return SUCCESS_RESPONSE_MESSAGE;
    }

    /**
     * Returns type info for {@link ListLocalSnapshotsResponseMessage}.
     */
    public static MessageTypeInfo listLocalSnapshotsResponseMessage() {
        return LIST_LOCAL_SNAPSHOTS_RESPONSE_MESSAGE;
    }

    /**
     * Returns type info for {@link ErrorResponseMessage}.
     */
    public static MessageTypeInfo errorResponseMessage() {
        return ERROR_RESPONSE_MESSAGE;
    }

    /**
     * Returns type info for {@link RestoreSnapshotMessage}.
     */
    public static MessageTypeInfo restoreSnapshotMessage() {
        return RESTORE_SNAPSHOT_MESSAGE;
    }

    /**
     * Returns type info for {@link NotCoordinatorMessage}.
     */
    public static MessageTypeInfo notCoordinatorMessage() {
        return NOT_COORDINATOR_MESSAGE;
    }

    /**
     * Returns type info for {@link LocalSnapshotMetaSummary}.
     */
    public static MessageTypeInfo localSnapshotMetaSummary() {
        return LOCAL_SNAPSHOT_META_SUMMARY;
    }

    /**
     * Returns type info for {@link DeleteSnapshotMessage}.
     */
    public static MessageTypeInfo deleteSnapshotMessage() {
        return DELETE_SNAPSHOT_MESSAGE;
    }

    /**
     * Returns type info for {@link ListLocalSnapshotsMessage}.
     */
    public static MessageTypeInfo listLocalSnapshotsMessage() {
        return LIST_LOCAL_SNAPSHOTS_MESSAGE;
    }
}
