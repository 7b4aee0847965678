package org.renvano.internal.security.codec;

import java.nio.charset.StandardCharsets;

import org.apache.ignite.internal.lang.ByteArray;

/**
 * Converts metastore key of {@link String} type to {@link ByteArray} to use in metastore. Prepends prefix to a key.
 */
public final class MetastoreKeyCodec {
    private final String keyPrefix;

    private MetastoreKeyCodec(String prefix) {
        this.keyPrefix = prefix;
    }

    public static MetastoreKeyCodec forPrefix(String prefix) {
        return new MetastoreKeyCodec(prefix);
    }

    /**
     * The prefix alone, encoded the same way as full keys, so a prefix watch or scan matches every
     * key made by serialize.
     */
    public ByteArray prefix() {
        return new ByteArray(this.keyPrefix.getBytes(StandardCharsets.UTF_8));
    }

    public ByteArray serialize(String key) {
        return new ByteArray((this.keyPrefix + key).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Strips as many characters as the prefix has; this assumes the bytes start with this codec's
     * prefix, since nothing here checks it.
     */
    public String deserialize(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8).substring(this.keyPrefix.length());
    }
}
