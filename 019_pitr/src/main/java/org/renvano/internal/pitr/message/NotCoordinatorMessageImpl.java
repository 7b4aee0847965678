/*
 * Fieldless answer of a node that is not the coordinator; only its group and NOT_COORDINATOR type
 * carry meaning.
 */
package org.renvano.internal.pitr.message;

import org.apache.ignite.internal.tostring.S;

/** Implementation of {@link NotCoordinatorMessage}. */
public class NotCoordinatorMessageImpl implements NotCoordinatorMessage {
    @Override
    public short groupType() {
        return PointInTimeRecoveryMessageGroup.GROUP_TYPE;
    }

    @Override
    public short messageType() {
        return PointInTimeRecoveryMessageGroup.NOT_COORDINATOR;
    }

    @Override
    public String toString() {
        return S.toString(NotCoordinatorMessageImpl.class, this);
    }

    /** Builder for {@link NotCoordinatorMessage}. */
    public static class Builder {
        public NotCoordinatorMessage build() {
            // Each call makes a new instance, as there is nothing to set.
            return new NotCoordinatorMessageImpl();
        }
    }
}
