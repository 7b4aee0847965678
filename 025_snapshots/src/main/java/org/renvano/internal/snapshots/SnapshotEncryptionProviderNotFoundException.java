package org.renvano.internal.snapshots;


import org.renvano.lang.RenvanoErrorGroups;

/** Thrown when the encryption provider named for a new snapshot does not exist. */
public class SnapshotEncryptionProviderNotFoundException extends SnapshotException {
    public SnapshotEncryptionProviderNotFoundException(String providerName) {
        super(RenvanoErrorGroups.Snapshots.SNAPSHOT_ENCRYPTION_PROVIDER_NOT_FOUND_ERR, "Encryption provider not found: " + providerName);
    }
}
