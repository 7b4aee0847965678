package org.renvano.internal.encryption.reencryption;

import java.util.HashMap;
import java.util.Map;

/** Re-encryption of a group with a key: its state, and per partition the pages to re-encrypt and those done. */
public class ReencryptionStatus {
    /** State of a re-encryption. */
    public enum State {
        IN_PROGRESS,
        BACKGROUND_DISABLED,
        COMPLETED,
        CANCELED_DUE_TO_NEW_REENCRYPTION
    }

    private final int keyId;

    private State state;

    private final Map<Integer, Integer> counts;

    private final Map<Integer, Integer> progress;

    public ReencryptionStatus(int keyId, State state) {
        this(keyId, state, new HashMap<>(), new HashMap<>());
    }

    ReencryptionStatus(int keyId, State state, Map<Integer, Integer> counts, Map<Integer, Integer> progress) {
        this.keyId = keyId;
        this.state = state;
        this.counts = counts;
        this.progress = progress;
    }

    public int keyId() {
        return keyId;
    }

    public State state() {
        return state;
    }

    /** Pages to re-encrypt by partition. */
    public Map<Integer, Integer> counts() {
        return counts;
    }

    /** Re-encrypted pages by partition. */
    public Map<Integer, Integer> progress() {
        return progress;
    }

    void updateProgress(Map<Integer, Integer> partUpdate) {
        progress.putAll(partUpdate);
    }

    void updateCount(int partitionId, int count) {
        counts.put(partitionId, count);
    }

    void updateState(State state) {
        this.state = state;
    }
}
