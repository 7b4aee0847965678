/*
 * Netty handler for the receiving side of a DR connection. It dispatches each inbound message by
 * type to handshake, ping, metadata or batch processing and writes the matching response. A
 * successful handshake stores the sender's data center id and await-ack flag as channel
 * attributes. Ping, metadata or batch requests that arrive before that are refused and the channel
 * is closed. Being sharable, one instance serves many channels, so per-connection state lives only
 * in those attributes. The protected metadata and batch hooks can be overridden to do the real
 * work; by default they do nothing and succeed.
 */
package org.renvano.internal.dr;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.AttributeKey;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

import org.apache.ignite.internal.lang.IgniteStringFormatter;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.IgniteThrottledLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.renvano.dr.configuration.DrReceiverServerView;
import org.renvano.internal.dr.messages.DrExternalBatchRequest;
import org.renvano.internal.dr.messages.DrExternalBatchResponse;
import org.renvano.internal.dr.messages.DrExternalHandshakeRequest;
import org.renvano.internal.dr.messages.DrExternalHandshakeResponse;
import org.renvano.internal.dr.messages.DrExternalMetadataRequest;
import org.renvano.internal.dr.messages.DrExternalMetadataResponse;
import org.renvano.internal.dr.messages.DrExternalPingRequest;
import org.renvano.internal.dr.messages.DrExternalPingResponse;
import org.renvano.internal.dr.nio.HandshakeFailedException;

/**
 * Handles handshake, ping, metadata and batch requests from a DR sender.
 */
@ChannelHandler.Sharable
public class DrMessageHandler extends ChannelInboundHandlerAdapter {
    private static final IgniteLogger LOG = Loggers.forClass(DrMessageHandler.class);

    /**
     * Used only for batch failures, where the same error can repeat for every batch.
     */
    private final IgniteThrottledLogger throttledLogger;

    // Channel attributes set after a successful handshake.
    private static final AttributeKey<Byte> META_DATA_CENTER_ID = AttributeKey.newInstance("DataCenterId");
    /**
     * When true, a batch's success reply waits until the batch future completes; see
     * processBatchRequest.
     */
    private static final AttributeKey<Boolean> META_AWAIT_ACK = AttributeKey.newInstance("AwaitAck");

    /**
     * A handshake passes only if the sender's data center id equals this value.
     */
    private final byte dcId;

    /**
     * Local tombstone TTL in milliseconds, compared with the sender's TTL during the handshake.
     */
    private final long tombstoneTtl;

    /**
     * Constructor.
     *
     * @param cfg DR receiver configuration.
     * @param throttledLogExecutor Executor for the throttled logger's scheduler.
     */
    public DrMessageHandler(DrReceiverServerView cfg, ExecutorService throttledLogExecutor) {
        this.dcId = cfg.dataCenterId();

        this.throttledLogger = Loggers.toThrottledLogger(LOG, throttledLogExecutor);
        // A zero or negative configured TTL falls back to 1800000 ms, which is 30 minutes.
        if (cfg.tombstoneTtl() > 0) {
            this.tombstoneTtl = cfg.tombstoneTtl();
        } else {
            this.tombstoneTtl = 1800000L;
            LOG.warn("Tombstone TTL is not configured. Default TTL will be used: {}ms", tombstoneTtl);
        }
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        if (msg instanceof DrExternalHandshakeRequest) {
            processHandshakeRequest(ctx, (DrExternalHandshakeRequest) msg);
        } else if (msg instanceof DrExternalPingRequest) {
            processPingRequest(ctx, (DrExternalPingRequest) msg);
        } else if (msg instanceof DrExternalMetadataRequest) {
            processMetadataRequest(ctx, (DrExternalMetadataRequest) msg);
        } else if (msg instanceof DrExternalBatchRequest) {
            processBatchRequest(ctx, (DrExternalBatchRequest) msg);
        } else {
            // Unknown message types are only logged; the channel stays open.
            LOG.warn("Ignoring message of unknown type: msg={}", msg);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // May be client just shut down, so I/O errors are logged at debug level only.
        if (cause instanceof IOException) {
            LOG.debug(cause.getMessage(), cause);
        } else {
            LOG.info(cause.getMessage(), cause);
        }
        // Every exception ends the connection, and the close then reaches channelInactive for
        // cleanup.
        ctx.close();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        // Notifies InFlightBatchTracker that this channel closed before passing the event to later
        // handlers.
        InFlightBatchTracker.onChannelClose(ctx.channel());
        ctx.fireChannelInactive();
    }

    private void processHandshakeRequest(ChannelHandlerContext ctx, DrExternalHandshakeRequest req) {
        Channel channel = ctx.channel();

        // A rejected handshake is answered with the reason and the channel is closed. Any other
        // failure goes to exceptionCaught, which also closes it. A response with a null error
        // means success.
        try {
            onHandshake(channel, req);
        } catch (HandshakeFailedException ex) {
            // The rejection reason is logged only at trace level; at info only the remote address
            // is recorded.
            if (LOG.isTraceEnabled()) {
                LOG.trace("Incoming connection rejected: remoteAddress={}, reason={}", channel.remoteAddress(), ex.getMessage());
            } else {
                LOG.info("Incoming connection rejected: remoteAddress={}", channel.remoteAddress());
            }

            channel.writeAndFlush(new DrExternalHandshakeResponse(ex.getMessage()));
            channel.close();

            return;
        } catch (Exception ex) {
            ctx.fireExceptionCaught(ex);

            return;
        }

        channel.writeAndFlush(new DrExternalHandshakeResponse(null));
    }

    private void processPingRequest(ChannelHandlerContext ctx, DrExternalPingRequest req) {
        Channel channel = ctx.channel();

        // A ping before a successful handshake closes the channel without any reply.
        if (!channel.hasAttr(META_DATA_CENTER_ID)) {
            LOG.trace("Unexpected DR ping request: remoteAddress={}", channel.remoteAddress());

            channel.close();

            return;
        }

        if (LOG.isTraceEnabled()) {
            Byte dataCenterId = channel.attr(META_DATA_CENTER_ID).get();

            LOG.trace("Incoming DR ping request [remoteAddress={}, dataCenterId={}]", channel.remoteAddress(),
                    dataCenterId);
        }

        channel.writeAndFlush(DrExternalPingResponse.INSTANCE);
    }

    private void processMetadataRequest(ChannelHandlerContext ctx, DrExternalMetadataRequest req) {
        Channel channel = ctx.channel();

        // Unlike ping, a premature metadata request is answered with an error before the channel
        // is closed.
        if (!channel.hasAttr(META_DATA_CENTER_ID)) {
            LOG.trace("Unexpected DR metadata request: remoteAddress={}", channel.remoteAddress());

            channel.writeAndFlush(new DrExternalMetadataResponse(req.version(), "Unexpected DR metadata request."));
            channel.close();

            return;
        }

        if (LOG.isTraceEnabled()) {
            Byte dataCenterId = channel.attr(META_DATA_CENTER_ID).get();

            LOG.trace("Incoming DR metadata request [remoteAddress={}, dataCenterId={}, version={}]",
                    channel.remoteAddress(), dataCenterId, req.version());
        }

        // On failure the sender receives the error text, and the exception is also routed to
        // exceptionCaught, which closes the channel.
        try {
            onMetadataRequest(channel, req);
        } catch (Exception err) {
            String errMsg = "Failed to process DR metadata request: " + err.getMessage();

            channel.writeAndFlush(new DrExternalMetadataResponse(req.version(), errMsg));
            ctx.fireExceptionCaught(err);

            return;
        }

        channel.writeAndFlush(new DrExternalMetadataResponse(req.version(), null));
    }

    private void processBatchRequest(ChannelHandlerContext ctx, DrExternalBatchRequest req) {
        Channel channel = ctx.channel();

        if (!channel.hasAttr(META_DATA_CENTER_ID)) {
            LOG.trace("Unexpected DR batch request: remoteAddress={}", channel.remoteAddress());

            channel.writeAndFlush(new DrExternalBatchResponse(req.requestId(), "Unexpected DR batch request."));
            channel.close();

            return;
        }

        Byte dataCenterId = channel.attr(META_DATA_CENTER_ID).get();

        LOG.trace("Incoming DR batch request [remoteAddress={}, dataCenterId={}, reqId={}]", channel.remoteAddress(),
                dataCenterId, req.requestId());

        // When the handshake's await-ack flag is TRUE, the success reply is sent from this handler
        // once the batch future completes. Otherwise success is sent right after the call returns,
        // before the batch finishes. Failures are always reported from the handler, so a
        // non-acking sender can receive a success and later an error for the same request id.
        try {
            onBatchRequest(channel, req).handle((ignore, err) -> {
                if (err != null) {
                    String errorMessage = "Failed to process DR batch request: " + err.getMessage();

                    if (throttledLogger.isWarnEnabled()) {
                        // The throttling key is built from the cache name and the error text.
                        String messageKey = req.cacheName() + errorMessage;
                        String detailedError = detailedBatchErrorMessage(err);

                        throttledLogger.warn(messageKey, detailedError, err);
                    }

                    channel.writeAndFlush(new DrExternalBatchResponse(req.requestId(), errorMessage));
                } else if (channel.attr(META_AWAIT_ACK).get() == Boolean.TRUE) {
                    channel.writeAndFlush(new DrExternalBatchResponse(req.requestId(), null));
                }

                return null;
            });
        } catch (Throwable err) {
            channel.writeAndFlush(new DrExternalBatchResponse(req.requestId(),
                    "Failed to process DR batch request: " + err.getMessage()));
            ctx.fireExceptionCaught(err);

            return;
        }

        // An unset attribute reads as null here, which counts the same as false.
        if (channel.attr(META_AWAIT_ACK).get() != Boolean.TRUE) {
            channel.writeAndFlush(new DrExternalBatchResponse(req.requestId(), null));
        }
    }

    /**
     * Called to handle handshake request.
     *
     * @param channel Channel.
     * @param req Request.
     * @throws HandshakeFailedException If the handshake is rejected.
     */
    protected void onHandshake(Channel channel, DrExternalHandshakeRequest req) throws HandshakeFailedException {
        LOG.debug("Incoming DR handshake request [remoteAddress={}, dataCenterId={}]", channel.remoteAddress(),
                req.dataCenterId());

        // Checks run in a fixed order: protocol version, then marshaller class, then data center
        // id. The first mismatch sets the error. The channel attributes are set only when all
        // three checks pass.
        String errMsg = null;

        // The sender's protocol version must equal this literal exactly.
        if (!"1.0-20140117".equals(req.protocolVersion())) {
            errMsg = IgniteStringFormatter.format("DR handshake failed because of different protocol versions [remoteAddress={}, dataCenterId={}, "
                            + "remoteProtocolVersion={}, localProtocolVersion={}]", channel.remoteAddress(), req.dataCenterId(),
                    req.protocolVersion(), "1.0-20140117");
        } else {
            if (!"org.apache.ignite.internal.binary.BinaryMarshaller".equals(req.marshallerClassName())) {
                errMsg = IgniteStringFormatter.format("DR handshake failed because of different marshaller implementations " +
                                "(please fix configuration and restart) [remoteAddress={}, dataCenterId={}, "
                                + "remoteMarshaller={}, localMarshaller={}]", channel.remoteAddress(), req.dataCenterId(),
                        req.marshallerClassName(), "org.apache.ignite.internal.binary.BinaryMarshaller");
            } else if (req.dataCenterId() != dcId) {
                errMsg = IgniteStringFormatter.format("DR handshake failed because of incoming connection " +
                                "from non-allowed datacenter [remoteAddress={}, dataCenterId={}, allowedDataCenterId={}]",
                        channel.remoteAddress(), req.dataCenterId(), dcId);
            } else {
                // These attributes are what the ping, metadata and batch handlers check to accept
                // requests on this channel.
                channel.attr(META_DATA_CENTER_ID).set(req.dataCenterId());

                channel.attr(META_AWAIT_ACK).set(req.awaitAcknowledge());
            }
        }

        // The TTL warning is logged whether or not the handshake passed, and before any rejection
        // is thrown.
        if (req.getTombstoneTtl() > tombstoneTtl) {
            LOG.warn("Sending DataCenter has higher tombstone TTL than Receiving one (remoteTombstoneTTL > localTombstoneTTL)"
                    + "[remoteAddress={}, dataCenterId={}, remoteTombstoneTTL={}, localTombstoneTTL={}]",
                    channel.remoteAddress(), req.dataCenterId(), req.getTombstoneTtl(), tombstoneTtl);
        }

        if (errMsg != null) {
            throw new HandshakeFailedException(errMsg);
        }
    }

    /**
     * Called to handle metadata request.
     *
     * @param channel Channel.
     * @param req Request.
     */
    protected void onMetadataRequest(Channel channel, DrExternalMetadataRequest req) {

    }

    /**
     * Called to handle batch request.
     *
     * @param channel Channel.
     * @param req Request.
     * @return Future representing pending completion of the operation.
     */
    protected CompletableFuture<Void> onBatchRequest(Channel channel, DrExternalBatchRequest req) {
        // By default the batch completes at once, so the sender gets success without any work
        // being done.
        return CompletableFutures.nullCompletedFuture();
    }

    /**
     * Extracts a detailed error message from a batch error.
     *
     * @param originalError Original error.
     */
    private static String detailedBatchErrorMessage(Throwable originalError) {
        // Unwrapping finds a DrBatchException nested in completion wrappers and gives it the
        // detailed format. Other errors report the outer error's class and message.
        Throwable cause = ExceptionUtils.unwrapCause(originalError);
        if (cause instanceof DrBatchException) {
            return DrBatchException.formatErrorMessage((DrBatchException) cause);
        } else {
            return IgniteStringFormatter.format("Unexpected error: class={}, message={}",
                    originalError.getClass().getName(), originalError.getMessage());
        }
    }
}
