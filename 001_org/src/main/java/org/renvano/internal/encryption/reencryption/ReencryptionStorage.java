package org.renvano.internal.encryption.reencryption;

import java.util.Map;
import org.jetbrains.annotations.Nullable;

/** Status of the re-encryption of groups (tables) with their newest data keys, by group and key. */
public interface ReencryptionStorage {
    /** Starts the status of re-encrypting the group with the key, which becomes the group's last key. */
    void registerReencryption(int groupId, int keyId, boolean backgroundEnabled);

    /** Status of the group's last key, {@code null} if none was registered. */
    @Nullable ReencryptionStatus lastKeyReencryptionStatus(int groupId);

    @Nullable ReencryptionStatus groupReencryptionStatus(int groupId, int keyId);

    /** Sets the re-encrypted pages of partitions (partition id to pages). */
    void updateProgress(int groupId, int keyId, Map<Integer, Integer> partUpdate);

    /** Sets the pages of a partition to re-encrypt. */
    void setCount(int groupId, int keyId, int partitionId, int count);

    void finishReencryption(int groupId, int keyId, FinishReason reason);
}
