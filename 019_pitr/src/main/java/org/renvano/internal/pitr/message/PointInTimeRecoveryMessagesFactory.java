/*
 * Hands out a new builder on each call for each of the four recovery message kinds, so builders
 * are not shared between messages.
 */
package org.renvano.internal.pitr.message;

/** Factory of the point in time recovery messages. */
public class PointInTimeRecoveryMessagesFactory {
    public RecoveryRequestMessageImpl.Builder recoveryRequestMessage() {
        return new RecoveryRequestMessageImpl.Builder();
    }

    public RecoveryResponseMessageImpl.Builder recoveryResponseMessage() {
        return new RecoveryResponseMessageImpl.Builder();
    }

    public ErrorResponseMessageImpl.Builder errorResponseMessage() {
        return new ErrorResponseMessageImpl.Builder();
    }

    public NotCoordinatorMessageImpl.Builder notCoordinatorMessage() {
        return new NotCoordinatorMessageImpl.Builder();
    }
}
