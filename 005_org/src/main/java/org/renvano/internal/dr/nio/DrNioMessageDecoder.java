package org.renvano.internal.dr.nio;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.util.CharsetUtil;

import java.util.Arrays;

import org.apache.ignite.internal.tostring.S;
import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.lang.IgniteException;
import org.renvano.internal.dr.DrUtils;
import org.jetbrains.annotations.Nullable;

/**
 * NIO message decoder.
 */
public class DrNioMessageDecoder extends LengthFieldBasedFrameDecoder {
    /** State. */
    private State state = State.INITIAL;

    /**
     * Size of the length field in bytes.
     */
    private static final int HEADER_SIZE = 4;

    /**
     * Creates a new DR message decoder.
     */
    public DrNioMessageDecoder() {
        super(Integer.MAX_VALUE - HEADER_SIZE, 0, HEADER_SIZE, 0, HEADER_SIZE, true);
    }

    /** {@inheritDoc} */
    @Nullable
    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        if (!readMagic(in)) {
            return null;
        }

        return super.decode(ctx, in);
    }

    /** Checks the magic header once per connection; returns {@code false} while it can't be read yet or after a failure. */
    private boolean readMagic(ByteBuf byteBuf) {
        if (state == State.FAILED) {
            return false;
        }

        if (state == State.VERIFIED) {
            return true;
        }

        if (byteBuf.readableBytes() < DrUtils.MAGIC_BYTES.length) {
            return false;
        }

        byte[] data = new byte[DrUtils.MAGIC_BYTES.length];
        byteBuf.readBytes(data);

        if (Arrays.equals(data, DrUtils.MAGIC_BYTES)) {
            state = State.VERIFIED;
            return true;
        } else {
            state = State.FAILED;
            throw new IgniteException(ErrorGroups.Client.HANDSHAKE_HEADER_ERR,
                    "Invalid magic header in DR receiver connection. Expected '\0\0GG', but was '"
                            + new String(data, CharsetUtil.US_ASCII) + "'.");
        }
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return S.toString(DrNioMessageDecoder.class, this);
    }

    /** Handshake state. */
    enum State {
        /** Initial. */
        INITIAL,

        /** Verified. */
        VERIFIED,

        /** Failed. */
        FAILED
    }
}
