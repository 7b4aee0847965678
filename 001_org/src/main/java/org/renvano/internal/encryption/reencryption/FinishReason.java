package org.renvano.internal.encryption.reencryption;

/** Why the re-encryption of a group with a key ended. */
public enum FinishReason {
    /** All partitions are re-encrypted. */
    COMPLETED,
    /** A newer key started its own re-encryption. */
    DEK_REROTATE,
    /** The group was destroyed. */
    GROUP_DESTROYED
}
