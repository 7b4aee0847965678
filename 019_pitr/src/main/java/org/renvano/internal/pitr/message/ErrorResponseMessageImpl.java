/*
 * Network message with which the coordinator reports that a recovery could not be started,
 * carrying only the error text. Together, groupType() and messageType() identify this message
 * kind, and instances are made only through the nested Builder because the constructor is private.
 */
package org.renvano.internal.pitr.message;

import org.apache.ignite.internal.tostring.S;

/** Implementation of {@link ErrorResponseMessage}. */
public class ErrorResponseMessageImpl implements ErrorResponseMessage {
    private final String errorDescription;

    private ErrorResponseMessageImpl(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    @Override
    public String errorDescription() {
        return errorDescription;
    }

    @Override
    public short groupType() {
        // Shared by all recovery messages; messageType() tells them apart.
        return PointInTimeRecoveryMessageGroup.GROUP_TYPE;
    }

    @Override
    public short messageType() {
        return PointInTimeRecoveryMessageGroup.ERROR_RESPONSE;
    }

    @Override
    public String toString() {
        return S.toString(ErrorResponseMessageImpl.class, this);
    }

    /** Builder for {@link ErrorResponseMessage}. */
    public static class Builder {
        private String errorDescription;

        public Builder errorDescription(String errorDescription) {
            // Returns the builder for chaining; if never called, the description stays null and
            // build() passes that null through.
            this.errorDescription = errorDescription;
            return this;
        }

        public ErrorResponseMessage build() {
            return new ErrorResponseMessageImpl(errorDescription);
        }
    }
}
