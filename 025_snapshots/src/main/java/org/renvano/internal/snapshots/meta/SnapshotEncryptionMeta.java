/*
 * Records a snapshot's key provider name and signature bytes in the meta, written and read by
 * Jackson through the annotated constructor and getters.
 */
package org.renvano.internal.snapshots.meta;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Encryption of a snapshot: the key provider and the serialized snapshot signature.
 */
public class SnapshotEncryptionMeta {
    private final String providerName;

    /**
     * Jackson writes a byte array as a Base64 string and decodes it on reading.
     */
    private final byte[] signature;

    @JsonCreator
    public SnapshotEncryptionMeta(
            @JsonProperty("providerName") String providerName,
            @JsonProperty("signature") byte[] signature
    ) {
        this.providerName = providerName;
        this.signature = signature;
    }

    @JsonProperty("providerName")
    public String providerName() {
        return providerName;
    }

    @JsonProperty("signature")
    public byte[] signature() {
        return signature;
    }
}
