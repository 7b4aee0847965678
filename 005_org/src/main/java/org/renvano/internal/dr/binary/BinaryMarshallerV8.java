package org.renvano.internal.dr.binary;

import org.renvano.internal.dr.MarshallerContext;
import org.jetbrains.annotations.Nullable;

/**
 * Binary objects marshaller.
 */
public class BinaryMarshallerV8 {
    /** Marshaller context */
    private final MarshallerContext ctx;

    /**
     * @param ctx Marshaller context.
     */
    public BinaryMarshallerV8(MarshallerContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Unmarshals object from byte array.
     *
     * @param data   Byte array to unmarshal object from.
     * @param <T>    Type of unmarshalled object.
     * @return Unmarshalled object.
     */
    @Nullable public <T> T unmarshal(byte[] data) {
        return BinaryUtils.unmarshal(ctx, data, 0);
    }

}
