package org.renvano.internal.encryption.event;

/** Events of the encryption manager. */
public enum EncryptionEvent {
    /** The key encryption key (the active provider) changed: wrapped data keys are to be wrapped again. */
    KEY_ENCRYPTION_KEY_UPDATED
}
