package org.renvano.internal.dr;

import org.apache.ignite.table.Tuple;
import org.renvano.internal.dr.common.GridCacheVersion;
import org.jetbrains.annotations.Nullable;

/**
 * Represents row update DTO for internal use in the receiver update handler.
 */
public class DrUpdate {
    /** Key field name. */
    public static final String DEFAULT_KEY_FIELD_NAME = "_key";

    /** Value field name. */
    public static final String DEFAULT_VALUE_FIELD_NAME = "_val";

    private final Tuple key;
    private final byte[] rawKeyBytes;
    private final Tuple value;
    private final GridCacheVersion version;

    /**
     * Factory method to create row update entry; the marshalled version is stored in the value tuple.
     */
    static DrUpdate row(Tuple key, byte[] rawKeyBytes, Tuple val, GridCacheVersion version) {
        // Mutates the caller's value tuple: a "DrVersion" column holding the marshalled version is
        // added, so the version is stored with the row.
        byte[] versionBytes = DrUtils.marshalVersion(version);
        val.set("DrVersion", versionBytes);
        return new DrUpdate(key, rawKeyBytes, version, val);
    }

    /**
     * Factory method to create tombstone entry.
     */
    static DrUpdate tombstone(Tuple key, byte[] rawKeyBytes, GridCacheVersion ver) {
        // The null value is what makes isTombstone() return true.
        return new DrUpdate(key, rawKeyBytes, ver, null);
    }

    /**
     * Constructor.
     *
     * @param key Key tuple.
     * @param rawKeyBytes Raw key bytes in marshalled form.
     * @param version Update version.
     * @param value Value tuple.
     */
    private DrUpdate(Tuple key, byte[] rawKeyBytes, GridCacheVersion version, @Nullable Tuple value) {
        this.key = key;
        this.rawKeyBytes = rawKeyBytes;
        this.value = value;
        this.version = version;
    }

    /**
     * Gets update key.
     */
    public Tuple key() {
        return key;
    }

    /**
     * The raw marshalled key is kept alongside the key tuple.
     */
    byte[] keyBytes() {
        return rawKeyBytes;
    }

    /**
     * Gets update value.
     */
    public @Nullable Tuple value() {
        return value;
    }

    /**
     * Gets update version.
     */
    public GridCacheVersion version() {
        return version;
    }

    /**
     * Whether this update represents tombstone.
     *
     * @return True if update represents tombstone.
     */
    public boolean isTombstone() {
        return value == null;
    }
}
