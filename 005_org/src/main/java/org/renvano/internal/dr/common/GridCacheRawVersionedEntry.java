/*
 * Holds a replicated cache entry as raw key and value bytes plus a version, and decodes those
 * bytes into objects on demand. unmarshal must run before key() or value(). It decodes the key
 * first, then the value if value bytes exist, and finishes adapter-wrapped objects so their POJO
 * form is available.
 */
package org.renvano.internal.dr.common;

import org.renvano.internal.dr.binary.BinaryMarshallerV8;
import org.jetbrains.annotations.Nullable;

/**
 * Raw entry.
 */
public class GridCacheRawVersionedEntry {
    /** Key bytes. */
    private final byte[] keyBytes;

    /** Value bytes. */
    private final byte[] valBytes;

    /** Key. */
    private CacheObject key;

    /** Value. */
    private @Nullable CacheObject val;

    /** Version. */
    private final GridCacheVersion ver;

    /**
     * Constructor.
     *
     * @param keyBytes Key bytes.
     * @param valBytes Value bytes.
     * @param ver Version.
     */
    public GridCacheRawVersionedEntry(byte[] keyBytes, byte[] valBytes, GridCacheVersion ver) {
        this.keyBytes = keyBytes;
        this.valBytes = valBytes;

        this.ver = ver;
    }

    /**
     * @return Key.
     */
    public Object key() {
        // Fails if unmarshal has not yet run, since key stays null until then.
        assert key != null;

        if (key instanceof CacheObjectAdapter)
            return ((CacheObjectAdapter)key).value();

        return key;
    }

    /**
     * @return Key bytes.
     */
    public byte[] keyBytes() {
        return keyBytes;
    }

    /**
     * @return Value.
     */
    public @Nullable Object value() {
        // Adapter and byte-array holders are unwrapped to their inner value. Any other CacheObject
        // is returned as is, and null is returned when no value was decoded.
        if (val instanceof CacheObjectAdapter)
            return ((CacheObjectAdapter)val).value();
        else if (val instanceof ByteArrayCacheObjectImpl)
            return ((ByteArrayCacheObjectImpl)val).value();

        return val;
    }

    /**
     * @return Value bytes.
     */
    public byte[] valueBytes() {
        return valBytes;
    }

    /**
     * @return Version.
     */
    public GridCacheVersion version() {
        return ver;
    }

    /**
     * Unmarshal contents of this entry.
     *
     * @param marsh Marshaller.
     */
    public void unmarshal(BinaryMarshallerV8 marsh) {
        unmarshalKey(marsh);

        // The null checks make repeated unmarshal calls no-ops, and null valBytes leaves val null.
        if (val == null) {
            if (valBytes != null) {
                val = (CacheObject) marsh.unmarshal(valBytes);

                // readExternal on an adapter only fills its bytes, so a second pass decodes the
                // inner POJO.
                if (val instanceof CacheObjectAdapter)
                    ((CacheObjectAdapter) val).finishUnmarshal(marsh);
            }
        }
    }

    /**
     * Unmarshal key.
     *
     * @param marsh Marshaller.
     */
    private void unmarshalKey(BinaryMarshallerV8 marsh) {
        if (key == null) {
            assert keyBytes != null;

            // The cast throws ClassCastException when the bytes decode to something other than a
            // CacheObject.
            CacheObject keyObj = (CacheObject) marsh.unmarshal(keyBytes);

            assert keyObj != null;

            key = keyObj;

            if (key instanceof CacheObjectAdapter)
                ((CacheObjectAdapter) key).finishUnmarshal(marsh);
        }
    }
}
