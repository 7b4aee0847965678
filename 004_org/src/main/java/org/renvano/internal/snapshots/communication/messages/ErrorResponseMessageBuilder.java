package org.renvano.internal.snapshots.communication.messages;

/**
 * Builder for the {@link ErrorResponseMessage}.
 */
public interface ErrorResponseMessageBuilder {
    /**
     * Set the errorDescription field value.
     *
     * @param errorDescription Field value.
     */
    public ErrorResponseMessageBuilder errorDescription(String errorDescription);

    /**
     * Set the isIllegalArgument field value.
     *
     * @param isIllegalArgument Field value.
     */
    public ErrorResponseMessageBuilder isIllegalArgument(boolean isIllegalArgument);

    /**
     * Returns the errorDescription field value.
     */
    String errorDescription();

    /**
     * Returns the isIllegalArgument field value.
     */
    boolean isIllegalArgument();

    /**
     * Build the message.
     */
    ErrorResponseMessage build();
}
