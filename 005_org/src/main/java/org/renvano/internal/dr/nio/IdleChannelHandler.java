/*
 * Handles Netty user events from the pipeline. An idle-state event logs a warning with the remote
 * address, idle state and configured timeout, then closes the channel. Every other event is passed
 * on unchanged.
 */
package org.renvano.internal.dr.nio;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;

/**
 * Closes a DR connection on the idle events of the {@link io.netty.handler.timeout.IdleStateHandler} before it.
 */
public class IdleChannelHandler extends ChannelDuplexHandler {
    private static final IgniteLogger LOG = Loggers.forClass(IdleChannelHandler.class);

    /** Idle timeout, milliseconds, for the log. */
    private final int timeout;

    /**
     * The timeout is kept only for the warning text and does not decide when idle events fire.
     */
    public IdleChannelHandler(int timeout) {
        this.timeout = timeout;
    }

    /** {@inheritDoc} */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // Every idle state closes the channel, whether reader, writer or all idle, because the
        // state is only logged and never tested.
        if (evt instanceof IdleStateEvent) {
            IdleState state = ((IdleStateEvent) evt).state();

            LOG.warn("Closing idle DR connection [remoteAddress={}, state={}, idleTimeout={}]",
                    ctx.channel().remoteAddress(), state, timeout);

            ctx.close();
        } else {
            super.userEventTriggered(ctx, evt);
        }
    }
}
