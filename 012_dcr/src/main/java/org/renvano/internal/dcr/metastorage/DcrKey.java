package org.renvano.internal.dcr.metastorage;

import java.nio.charset.StandardCharsets;

import org.apache.ignite.internal.lang.ByteArray;

/**
 * Metastore key builder to manage DCR entries.
 */
public final class DcrKey {
    /**
     * Watermark and instance keys start with "gg.dcr-" instead of "gg.dcr.", so prefix scans and
     * watches on this prefix never see them.
     */
    private static final String PREFIX = "gg.dcr.";

    /** Watermark key prefix. The actual key is {@link #WATERMARK_PREFIX}{@code <DCR entry name>/<table name>}. */
    private static final String WATERMARK_PREFIX = "gg.dcr-wm.";

    /** Separates the DCR entry name from the table name in a per-table watermark key. */
    private static final String WATERMARK_TABLE_SEPARATOR = "/";

    /**
     * Instance token key prefix. The actual key is {@link #INSTANCE_PREFIX}{@code <DCR entry name>}, storing a fresh
     * token on every {@linkplain DcrStorage#put add}.
     */
    private static final String INSTANCE_PREFIX = "gg.dcr-instance.";

    /**
     * Static helpers only.
     */
    private DcrKey() {
        // No-op.
    }

    /**
     * Converts the name to corresponding metastore key.
     *
     * @param name Original key to convert.
     * @return The metastore key for the internal name.
     */
    public static ByteArray toKey(String name) {
        return new ByteArray(PREFIX + name);
    }

    /**
     * Extracts original key with prefix removed.
     *
     * @param arr Metastore key byte array.
     * @return Original key.
     */
    public static String fromByteArr(byte[] arr) {
        // Assumes the key starts with PREFIX and strips it by length: "gg.dcr.r1" gives "r1".
        return new String(arr, StandardCharsets.UTF_8).substring(PREFIX.length());
    }

    /**
     * Key to filter all dcr entries in the underlying metastorage. Basically corresponds to the {@link #PREFIX}.
     *
     * @return Metastore key prefix.
     * @see MetaStorageManager#prefix(ByteArray)
     */
    public static ByteArray prefix() {
        return new ByteArray(PREFIX);
    }

    /**
     * Returns the metastorage key holding the {@link DcrStorage#instanceToken instance token} of the given DCR entry.
     *
     * @param name Original key to convert.
     * @return Instance token metastore key for the internal name.
     */
    public static ByteArray instanceKey(String name) {
        return new ByteArray(INSTANCE_PREFIX + name);
    }

    /**
     * Returns the metastorage key holding the per-table watermark of the given DCR entry:
     * {@link #WATERMARK_PREFIX}{@code <DCR entry name>/<table name>}.
     *
     * @param name Original DCR entry name to convert.
     * @param tableName Table name.
     * @return Per-table watermark metastore key for the internal name.
     */
    public static ByteArray watermarkKey(String name, String tableName) {
        // For example, name "r1" and table "T" give "gg.dcr-wm.r1/T".
        return new ByteArray(WATERMARK_PREFIX + name + WATERMARK_TABLE_SEPARATOR + tableName);
    }

    /**
     * Returns the metastorage prefix covering all per-table watermarks of the given DCR entry.
     *
     * @param name Original DCR entry name.
     * @return Per-table watermark metastore key prefix for the DCR entry.
     */
    public static ByteArray watermarkPrefix(String name) {
        // The trailing separator keeps the prefix for "r1" from matching watermarks of "r10".
        return new ByteArray(WATERMARK_PREFIX + name + WATERMARK_TABLE_SEPARATOR);
    }

    /**
     * Extracts the table name from the full per-table watermark metastorage key previously {@linkplain #watermarkKey
     * built} for the given DCR entry.
     *
     * @param keyBytes Full watermark metastore key bytes.
     * @param name Original DCR entry name used to build the key.
     * @return Table name.
     */
    public static String tableNameFromWatermarkKey(byte[] keyBytes, String name) {
        // Strips by length, not by searching for the separator, so a table name containing "/"
        // survives intact. For example, "gg.dcr-wm.r1/T" drops 10 + 2 + 1 = 13 chars and leaves
        // "T".
        return new String(keyBytes, StandardCharsets.UTF_8)
                .substring(WATERMARK_PREFIX.length() + name.length() + WATERMARK_TABLE_SEPARATOR.length());
    }
}
