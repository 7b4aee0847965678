/*
 * Lists optional features, each with a fixed bit index, and converts between a set of those bits
 * and Base64 text of the set's little-endian bytes. allFeatures marks every declared id, encode
 * turns a BitSet into text, and supports tests one feature's bit in such text.
 */
package org.renvano.internal.upgrade;

import java.util.Base64;
import java.util.BitSet;

import org.jetbrains.annotations.Nullable;

/**
 * Set of RenvaNo-specific features that can be enabled selectively.
 */
public enum RenvaNoFeature {
    SQL_STAT_GATHERING_V2(0),
    SQL_SHARED_STATE_V2(1),

    LOCAL_SNAPSHOT_SCANNING(2),
    PARTITION_STORAGE_ADMISSION(3),

    FINISH_TX_V3(4),

    BYTE_BUFFER_BUILT_IN_TYPE(5),
    ;

    public static final String NODE_ATTRIBUTES_KEY = "renvano.features";

    /**
     * Bit index in the encoded set; the static block rejects duplicate ids when the class
     * initializes.
     */
    private final int featureId;

    static {
        // validate there is no duplicate featureId
        RenvaNoFeature[] vals = values();
        for (int i = 0; i < vals.length; i++) {
            for (int j = i + 1; j < vals.length; j++) {
                if (vals[i].featureId == vals[j].featureId) {
                    throw new IllegalStateException(
                            "Duplicate featureId " + vals[i].featureId + " shared by " + vals[i] + " and " + vals[j]);
                }
            }
        }
    }

    RenvaNoFeature(int featureId) {
        this.featureId = featureId;
    }

    public int featureId() {
        return featureId;
    }

    public static BitSet allFeatures() {
        BitSet set = new BitSet();
        for (RenvaNoFeature feature : values()) {
            set.set(feature.featureId);
        }
        return set;
    }

    public static boolean supports(@Nullable String encoded, RenvaNoFeature feature) {
        if (encoded == null) {
            return false;
        }
        byte[] featuresBytes;
        try {
            featuresBytes = Base64.getDecoder().decode(encoded);
        } catch (IllegalArgumentException e) {
            return false;
        }
        int id = feature.featureId;
        int byteIdx = id >>> 3; // id / 8
        // BitSet.toByteArray drops trailing zero bytes, so a shorter array means the bit is clear.
        if (byteIdx >= featuresBytes.length) {
            return false;
        }
        // Matches the BitSet byte layout, e.g. id 9 gives byte 1, mask 1 << 1 = 0x02.
        return (featuresBytes[byteIdx] & (1 << (id & 7))) != 0; // bit within the byte: id % 8
    }

    public static String encode(BitSet bitSet) {
        return Base64.getEncoder().encodeToString(bitSet.toByteArray());
    }
}
