/*
 * Netty codec that turns DR messages into bytes through the marshaller when writing and back into
 * messages when reading. decode hands the marshaller every readable byte as one NIO buffer in the
 * DR byte order, and consumes the bytes only when a message comes back. A null result leaves the
 * bytes in place, so Netty calls decode again once more data arrives.
 */
package org.renvano.internal.dr.nio;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageCodec;

import java.nio.ByteBuffer;
import java.util.List;

import org.apache.ignite.internal.tostring.S;
import org.renvano.internal.dr.DrUtils;
import org.renvano.internal.dr.messages.DrExternalMessage;

/**
 * DR NIO handler.
 */
public class DrNioHandler extends ByteToMessageCodec<DrExternalMessage> {
    /** Marshaller. */
    private final DrNioMessageMarshaller marshaller;

    /**
     * Creates a new NIO handler
     *
     * @param marshaller Message marshaller.
     */
    public DrNioHandler(DrNioMessageMarshaller marshaller) {
        this.marshaller = marshaller;
    }

    /** {@inheritDoc} */
    @Override
    protected void encode(ChannelHandlerContext ctx, DrExternalMessage msg, ByteBuf out) {
        ByteBuffer data = marshaller.marshal(msg);

        out.writeBytes(data);
    }

    /** {@inheritDoc} */
    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        ByteBuffer bb = in.nioBuffer();

        int length = bb.remaining();

        Object message = marshaller.unmarshal(bb.order(DrUtils.DR_BYTE_ORDER));

        if (message != null) {
            // Skips the length measured before unmarshalling, because reading through the NIO view
            // does not move this ByteBuf's reader index.
            in.skipBytes(length);

            out.add(message);
        }
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return S.toString(DrNioHandler.class, this);
    }
}
