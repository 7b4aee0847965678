/*
 * Runs a Netty TCP server that accepts connections from remote senders and routes each connection
 * through optional TLS, trace logging and idle-timeout handlers, then a message decoder, a
 * marshalling handler and the supplied inbound handler. start builds the acceptor and worker
 * event-loop groups from the configuration, installs a per-connection initializer and blocks until
 * the bind attempt completes. stop blocks the busy lock, closes the listening channel, shuts down
 * the acceptor group, closes the tracked client connections and finally shuts down the workers.
 * The busy lock is shared by start, connection tracking and the bind listener, so once stop has
 * blocked it, new connections are closed at once and a late bind result closes its channel instead
 * of publishing it.
 */
package org.renvano.internal.dr;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBufAllocator;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInboundHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslHandler;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLEngine;

import org.apache.ignite.internal.lang.IgniteInternalException;
import org.apache.ignite.internal.lang.NodeStoppingException;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.network.ssl.SslContextProvider;
import org.apache.ignite.internal.thread.NamedThreadFactory;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.apache.ignite.internal.util.IgniteSpinBusyLock;
import org.apache.ignite.internal.util.StringUtils;
import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.lang.IgniteException;
import org.renvano.dr.configuration.DrReceiverServerView;
import org.renvano.internal.dr.nio.DrNioHandler;
import org.renvano.internal.dr.nio.DrNioMessageDecoder;
import org.renvano.internal.dr.nio.DrNioMessageMarshaller;
import org.renvano.internal.dr.nio.IdleChannelHandler;
import org.jetbrains.annotations.Nullable;

/**
 * DR receiver hub. Used to receive, unmarshall and process update batches from remote sources (DR senders). During the processing of batches, internal update handler is used.
 */
public class DrReceiverServer {
    private static final IgniteLogger LOG = Loggers.forClass(DrReceiverServer.class);

    /** The instance name that appears in the names of threads, logs and so on. */
    private static final String INSTANCE_NAME = "renvano-dr-service";

    /**
     * Read both in start and again in every connection initializer (SSL flag, timeouts), so it
     * must stay valid for the server's whole life.
     */
    private final DrReceiverServerView cfg;

    /** The latch that prevents start-stop race. */
    private final IgniteSpinBusyLock busyLock = new IgniteSpinBusyLock();

    /* Handler for messages that appear in the pipeline. */
    private final ChannelInboundHandler handler;

    /**
     * The bound listening channel, set by the bind listener on success and closed by stop;
     * volatile because it may be written by the thread completing the bind future and read by the
     * thread calling stop.
     */
    private volatile Channel channel;

    /** Client contexts. */
    private final Set<Channel> connections = ConcurrentHashMap.newKeySet();

    /** Acceptor event loop group. */
    private NioEventLoopGroup boss;

    /** Worker. */
    private NioEventLoopGroup worker;

    /**
     * Constructor.
     *
     * @param cfg DR receiver server configuration.
     * @param handler Messages handler.
     */
    public DrReceiverServer(DrReceiverServerView cfg, ChannelInboundHandler handler) {
        // Only the configuration is null-checked; the handler instance is added to every accepted
        // connection's pipeline, so Netty requires it to be shareable across channels.
        this.cfg = Objects.requireNonNull(cfg);
        this.handler = handler;
    }

    /**
     * Starts DR receiver hub.
     */
    public void start() {
        // Fails once stop has called block, so a start after stop throws a node-stopping error
        // instead of creating new event-loop groups.
        if (!busyLock.enterBusy()) {
            throw new IgniteInternalException(ErrorGroups.Common.NODE_STOPPING_ERR, new NodeStoppingException());
        }

        try {
            // Runs before any event-loop group exists, so an unresolvable host fails without
            // starting threads.
            validateReceiverConfiguration(cfg);

            boss = new NioEventLoopGroup(
                    cfg.selectorCnt(),
                    NamedThreadFactory.create(INSTANCE_NAME, "receiver-nio-acceptor", LOG));
            worker = new NioEventLoopGroup(
                    cfg.workerThreads(),
                    NamedThreadFactory.create(INSTANCE_NAME, "receiver-nio-worker", LOG));

            ServerBootstrap bootstrap = createServerBootStrap(cfg);

            // Built once per start and shared by all connections; it is null when SSL is off, and
            // initChannel rechecks the same flag before using it.
            @Nullable SslContext sslContext = cfg.ssl().enabled() ? SslContextProvider.createServerSslContext(this.cfg.ssl()) : null;
            bootstrap.childHandler(new ChannelInitializer<SocketChannel>() {
                /** {@inheritDoc} */
                @Override
                protected void initChannel(SocketChannel ch) {
                    // Tracking is refused only while stop holds the lock, so the connection is
                    // closed before any pipeline handler is added.
                    if (!trackConnection(ch)) {
                        ch.close();
                        return;
                    }

                    ChannelPipeline pipeline = ch.pipeline();

                    if (cfg.ssl().enabled()) {
                        SSLEngine sslEngine = sslContext.newEngine(ByteBufAllocator.DEFAULT);
                        sslEngine.setUseClientMode(false);

                        // addFirst puts TLS ahead of the logging, idle and codec handlers, so they
                        // all see decrypted bytes.
                        pipeline.addFirst("ssl", new SslHandler(sslEngine, false));
                    }

                    if (LOG.isTraceEnabled()) {
                        pipeline.addLast(new LoggingHandler("child-logger", LogLevel.TRACE));
                    }

                    // Reader idle time comes from idleTimeout, writer idle time from writeTimeout,
                    // and all-idle detection is disabled with 0; e.g. idleTimeout 30000 and
                    // writeTimeout 0 gives a reader-idle event after 30 s without reads and no
                    // writer events.
                    if (cfg.idleTimeout() > 0 || cfg.writeTimeout() > 0) {
                        pipeline.addLast(new IdleStateHandler(
                                cfg.idleTimeout(),
                                cfg.writeTimeout(),
                                0,
                                TimeUnit.MILLISECONDS));

                        pipeline.addLast(new IdleChannelHandler(cfg.idleTimeout()));
                    }

                    // Inbound data passes through these in order: the decoder frames bytes,
                    // DrNioHandler converts frames with the marshaller, and the shared handler
                    // receives the result.
                    pipeline
                        .addLast("dr-nio-codec", new DrNioMessageDecoder())
                        .addLast("dr-msg-codec", new DrNioHandler(new DrNioMessageMarshaller()))
                        .addLast("dr-msg-handler", handler);
                }
            });

            InetAddress localHostAddress = DrUtils.toInetAddress(cfg.inboundHost());
            int localInboundPort = cfg.inboundPort();
            try {
                // Blocks the caller until the bind listener completes the future; a bind failure
                // surfaces as ExecutionException and is rethrown with its unwrapped cause, while a
                // bind finished during stop completes normally and start returns without error.
                tryBind(bootstrap, localHostAddress, localInboundPort).get();
            } catch (InterruptedException | ExecutionException ex) {
                throw new IgniteException(ErrorGroups.Common.INTERNAL_ERR, ExceptionUtils.unwrapCause(ex));
            }
        } finally {
            // Released in finally so a failing start cannot leave stop's block call waiting.
            busyLock.leaveBusy();
        }
    }

    /**
     * Stops DR receiver hub.
     */
    public void stop() {
        LOG.info("Stopping a DR receiver hub.");

        // Guarantees that the next start won't happen until this stop is over.
        busyLock.block();

        // Null if start never bound; the close is awaited so no new connections are accepted
        // before the groups shut down.
        if (channel != null) {
            channel.close().syncUninterruptibly();
        }

        // The acceptor group stops first, after the listening channel is closed, with no quiet
        // period and a 15-second timeout.
        if (boss != null) {
            boss.shutdownGracefully(0, 15, TimeUnit.SECONDS).syncUninterruptibly();
        }

        // Close client connections
        connections.forEach(Channel::close);

        // Workers stop last because the client channels closed just above run on these event
        // loops; those closes are requested but not awaited.
        if (worker != null) {
            worker.shutdownGracefully(0, 15, TimeUnit.SECONDS).syncUninterruptibly();
        }
    }

    /**
     * Add the given connection to the tracking set.
     *
     * @param connection Client connection.
     * @return True if connection was added, false otherwise.
     */
    private boolean trackConnection(Channel connection) {
        // Returns false once stop has blocked the lock; a connection added before that point is in
        // the set that stop closes.
        if (!busyLock.enterBusy()) {
            return false;
        }

        try {
            // The close listener registered next removes the channel again, so the set only holds
            // channels that have not yet closed.
            connections.add(connection);

            // remove connection when it's closed
            connection.closeFuture().addListener(unused -> connections.remove(connection));

            return true;
        } finally {
            busyLock.leaveBusy();
        }
    }

    /**
     * Tries to bind server socket on specified port.
     */
    private CompletableFuture<Void> tryBind(ServerBootstrap bootstrap, InetAddress host, int port) {
        // A single result future is created here and passed to the bind helper.
        return tryBind0(bootstrap, host, port, new CompletableFuture<>());
    }

    /**
     * Tries to bind server socket on specified port.
     */
    private CompletableFuture<Void> tryBind0(
            ServerBootstrap bootstrap,
            InetAddress host,
            int port,
            CompletableFuture<Void> resultFuture
    ) {
        // validate() checks that the group and channel type are configured before binding; bind
        // itself is asynchronous and reports through the listener.
        ChannelFuture bindFuture = bootstrap.validate().bind(host, port);

        bindFuture.addListener(future -> {
            // If stop has blocked the lock, the bound channel is closed and the result completes
            // normally, so the channel is never published to the field.
            if (!busyLock.enterBusy()) {
                if (future.isDone()) {
                    bindFuture.channel().close();
                }
                resultFuture.complete(null);

                return;
            }

            try {
                if (future.isSuccess()) {
                    LOG.info("Listening port: host={}, port={}", host, port);

                    // Published only inside the busy section, so stop sees either this channel or
                    // none.
                    channel = bindFuture.channel();
                    resultFuture.complete(null);
                } else if (future.isDone()) {
                    // On failure the channel is closed and the cause is passed to start, where get
                    // rethrows it.
                    Throwable cause = future.cause();
                    LOG.error("Port binding failed: host={}, port={}", cause, host, port);
                    bindFuture.channel().close();
                    resultFuture.completeExceptionally(cause);
                } else {
                    LOG.info("Retry port binding (port is busy?): host={}, port={}", host, port);

                    tryBind0(bootstrap, host, port, resultFuture);
                }
            } finally {
                // Every branch that entered the busy section leaves it here, including the failure
                // path.
                busyLock.leaveBusy();
            }
        });

        return resultFuture;
    }

    /**
     * Creates a {@link ServerBootstrap} instance.
     *
     * @return {@link ServerBootstrap} instance.
     */
    private ServerBootstrap createServerBootStrap(DrReceiverServerView cfg) {
        // Backlog 128 and SO_REUSEADDR apply to the listening socket; the child options apply to
        // each accepted connection, with TCP_NODELAY taken from the configuration and keep-alive
        // always on.
        ServerBootstrap bootstrap = new ServerBootstrap()
                .group(boss, worker)
                .channel(NioServerSocketChannel.class)
                .option(ChannelOption.SO_BACKLOG, 128)
                .option(ChannelOption.SO_REUSEADDR, true)
                .childOption(ChannelOption.TCP_NODELAY, cfg.tcpNodelay())
                .childOption(ChannelOption.SO_KEEPALIVE, true)
                .childOption(ChannelOption.CONNECT_TIMEOUT_MILLIS, cfg.idleTimeout());

        if (LOG.isTraceEnabled()) {
            bootstrap.handler(new LoggingHandler("acceptor-logger", LogLevel.TRACE));
        }

        // Buffer sizes are only set when positive; zero or negative leaves the operating system
        // default.
        if (cfg.socketReceiveBufferSize() > 0) {
            bootstrap.childOption(ChannelOption.SO_RCVBUF, cfg.socketReceiveBufferSize());
        }

        if (cfg.socketSendBufferSize() > 0) {
            bootstrap.childOption(ChannelOption.SO_SNDBUF, cfg.socketSendBufferSize());
        }

        return bootstrap;
    }

    /**
     * A null or empty host skips the check; any other host must resolve, otherwise an
     * illegal-argument error names the 'localInboundHost' parameter.
     */
    private static void validateReceiverConfiguration(DrReceiverServerView cfg) {
        if (!StringUtils.nullOrEmpty(cfg.inboundHost())) {
            try {
                InetAddress.getByName(cfg.inboundHost());
            } catch (UnknownHostException ignore) {
                throw new IgniteException(
                        ErrorGroups.Common.ILLEGAL_ARGUMENT_ERR,
                        "Configuration parameter 'localInboundHost' cannot be resolved to local address.");
            }
        }
    }
}
