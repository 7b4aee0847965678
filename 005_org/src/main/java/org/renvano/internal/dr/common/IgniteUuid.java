package org.renvano.internal.dr.common;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.renvano.internal.dr.optimized.OptimizedMarshaller;
import org.jetbrains.annotations.TestOnly;

/**
 * Identifier that combines a global {@link UUID} with a local ID.
 * <p>
 * This class wraps {@link UUID} instead of extending it.
 */
public final class IgniteUuid implements Externalizable {
    /** Global ID. */
    private UUID gid;

    /** Local ID. */
    private long locId;

    /**
     * Builds the global part from its two 64-bit halves, most significant first, the same order
     * the UUID constructor takes.
     */
    public static IgniteUuid create(long hi, long lo, long localId) {
        UUID globalId = new UUID(hi, lo);

        return new IgniteUuid(globalId, localId);
    }

    @TestOnly
    public static IgniteUuid create(UUID globalId, long localId) {
        return new IgniteUuid(globalId, localId);
    }

    @TestOnly
    public static IgniteUuid random() {
        return new IgniteUuid(UUID.randomUUID(), ThreadLocalRandom.current().nextLong());
    }

    /**
     * Constructor for {@link Externalizable}.
     * Do not use for object creation.
     */
    IgniteUuid() {
        // No-op.
    }

    /**
     * Creates {@code IgniteUuid} from given arguments.
     *
     * @param gid Global ID to use.
     * @param locId Local ID to use.
     */
    public IgniteUuid(UUID gid, long locId) {
        // This is checked only when assertions are enabled. A null global ID would later fail in
        // equals, hashCode and writeExternal.
        assert gid != null;

        this.gid = gid;
        this.locId = locId;
    }

    /**
     * @return Short string representing this UUID.
     */
    public String shortString() {
        // Reverses the hex of the local ID so its fastest-changing low digits come first; for
        // example, 0x1a2 gives "2a1". The global ID is not included, so distinct IDs can share a
        // short string.
        return new StringBuilder(Long.toHexString(locId)).reverse().toString();
    }

    /**
     * Gets global ID.
     *
     * @return Global ID.
     */
    public UUID globalId() {
        return gid;
    }

    /**
     * Gets local ID.
     *
     * @return Local ID.
     */
    public long localId() {
        return locId;
    }

    /** {@inheritDoc} */
    @Override public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof IgniteUuid)) {
            return false;
        }

        IgniteUuid that = (IgniteUuid)obj;

        // Two IDs are equal only when both the local and the global parts match.
        return that.locId == locId && that.gid.equals(gid);
    }

    /** {@inheritDoc} */
    @Override public int hashCode() {
        // Folds the long the same way Long.hashCode does, then mixes it with the global hash.
        return 31 * gid.hashCode() + (int)(locId ^ (locId >>> 32));
    }

    /** {@inheritDoc} */
    @Override public void writeExternal(ObjectOutput out) throws IOException {
        // The field order here must match readExternal: global ID first, then the local long.
        OptimizedMarshaller.writeUuid(out, gid);
        out.writeLong(locId);
    }

    /** {@inheritDoc} */
    @Override public void readExternal(ObjectInput in) throws IOException {
        gid = OptimizedMarshaller.readUuid(in);
        locId = in.readLong();
    }

    /** {@inheritDoc} */
    @Override public String toString() {
        return shortString() + "-" + gid;
    }
}
