package org.renvano.internal.pitr.message;

/** Network message group of point in time recovery. */
public final class PointInTimeRecoveryMessageGroup {
    /** Group type. */
    public static final short GROUP_TYPE = 1100;

    /** Type of {@link RecoveryRequestMessage}. */
    public static final short RECOVERY_REQUEST = 1;

    /** Type of {@link RecoveryResponseMessage}. */
    public static final short RECOVERY_RESPONSE = 2;

    /** Type of {@link ErrorResponseMessage}. */
    public static final short ERROR_RESPONSE = 3;

    /** Type of {@link NotCoordinatorMessage}. */
    public static final short NOT_COORDINATOR = 4;

    private PointInTimeRecoveryMessageGroup() {
    }
}
