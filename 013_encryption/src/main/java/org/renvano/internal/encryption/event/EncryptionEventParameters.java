/*
 * Carries only the event type to listeners of the encryption manager; it holds no other data.
 */
package org.renvano.internal.encryption.event;

/** Parameters of an encryption event. */
public class EncryptionEventParameters {
    private final EncryptionEvent type;

    public EncryptionEventParameters(EncryptionEvent type) {
        this.type = type;
    }

    public EncryptionEvent type() {
        return type;
    }
}
