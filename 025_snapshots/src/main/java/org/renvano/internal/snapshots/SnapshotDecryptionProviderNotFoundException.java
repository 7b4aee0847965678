package org.renvano.internal.snapshots;


import org.renvano.lang.RenvanoErrorGroups;

/** Thrown when the encryption provider named for a restoration does not exist. */
public class SnapshotDecryptionProviderNotFoundException extends SnapshotException {
    public SnapshotDecryptionProviderNotFoundException(String providerName) {
        super(RenvanoErrorGroups.Snapshots.SNAPSHOT_ENCRYPTION_PROVIDER_NOT_FOUND_ERR, "Decryption provider not found: " + providerName);
    }
}
