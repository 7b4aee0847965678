/*
 * Builds and runs a DR receiver: the constructor creates a metrics manager, a metadata manager and
 * a processor from the supplied factory, then gives the server a handler that passes each request
 * to the processor. Metadata requests are handed over without a result, while batch requests
 * return the processor's future along with a tracker built from the request's channel. start
 * brings up metrics before the server, and stop takes the parts down in roughly the reverse order.
 */
package org.renvano.internal.dr;

import io.netty.channel.Channel;

import java.time.ZoneId;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.thread.NamedThreadFactory;
import org.apache.ignite.internal.util.IgniteUtils;
import org.renvano.dr.configuration.DrReceiverServerView;
import org.renvano.internal.dr.mapping.CacheMappingFactory;
import org.renvano.internal.dr.mapping.CacheMappingFactoryImpl;
import org.renvano.internal.dr.messages.DrExternalBatchRequest;
import org.renvano.internal.dr.messages.DrExternalMetadataRequest;
import org.renvano.internal.dr.metrics.DrReceiverMetricsManager;
import org.jetbrains.annotations.TestOnly;

public class DrReceiver {
    private static final IgniteLogger LOG = Loggers.forClass(DrReceiver.class);
    private final DrReceiverServer server;
    private final DrReceiverMetadataManager metadataManager;
    private final DrReceiverMetricsManager metricsManager;
    private final ExecutorService throttledLogExecutor;
    private final DrReceivingProcessor processor;

    @TestOnly
    public DrReceiver(DrReceiverServerView cfg, DrUpdateHandler updateHandler) {
        // Test-only shortcut that builds the mapping factory from the system default time zone and
        // an empty map.
        this(cfg, updateHandler, new CacheMappingFactoryImpl(ZoneId.systemDefault(), Map.of()));
    }

    public DrReceiver(DrReceiverServerView cfg, DrUpdateHandler updateHandler, CacheMappingFactory cacheMappingFactory) {
        this(cfg, updateHandler, cacheMappingFactory, DrReceivingProcessor.DEFAULT_FACTORY);
    }

    public DrReceiver(
            DrReceiverServerView cfg,
            DrUpdateHandler updateHandler,
            CacheMappingFactory cacheMappingFactory,
            DrReceivingProcessor.Factory processorFactory
    ) {
        Objects.requireNonNull(cfg);

        this.metricsManager = new DrReceiverMetricsManager(cfg);

        // One context serves both sides: the metadata manager gets its binary context, and the
        // processor later gets the context itself.
        var marshallerContext = new MarshallerContext();
        metadataManager = new DrReceiverMetadataManager(marshallerContext.binaryContext());

        // Single thread, handed only to the message handler, which uses it for throttled logging.
        throttledLogExecutor = Executors.newSingleThreadExecutor(
                new NamedThreadFactory("dr-connector-log-throttling-thread-", LOG)
        );

        // Created after the metrics and metadata managers because it takes both as arguments.
        processor = processorFactory.create(
                cfg,
                marshallerContext,
                metadataManager,
                cacheMappingFactory,
                updateHandler,
                metricsManager
        );

        // The server sees only this handler, so every metadata and batch request reaches the
        // processor through it.
        DrMessageHandler messageHandler = new DelegatingDrMessageHandler(cfg, throttledLogExecutor, processor);

        server = new DrReceiverServer(cfg, messageHandler);
    }

    public void start() {
        // Metrics start before the server begins accepting requests.
        metricsManager.start();
        server.start();
    }

    public void stop() {
        try {
            if (server != null) {
                // The server stops first, then the metadata manager, then metrics.
                server.stop();
            }
            if (metadataManager != null) {
                metadataManager.stop();
            }
            metricsManager.stop();
        } finally {
            // Runs even if a stop call above throws, waiting up to 10 seconds for the log thread
            // to finish.
            IgniteUtils.shutdownAndAwaitTermination(throttledLogExecutor, 10, TimeUnit.SECONDS);
        }
    }

    @TestOnly
    public DrReceiverMetadataManager metadataManager() {
        return this.metadataManager;
    }

    private static class DelegatingDrMessageHandler extends DrMessageHandler {
        private final DrReceivingProcessor processor;

        DelegatingDrMessageHandler(
                DrReceiverServerView cfg,
                ExecutorService throttledLogExecutor,
                DrReceivingProcessor processor
        ) {
            super(cfg, throttledLogExecutor);
            this.processor = processor;
        }

        @Override
        protected void onMetadataRequest(Channel channel, DrExternalMetadataRequest req) {
            // The channel is not used here, and nothing is returned to the caller.
            processor.processMetadataRequest(req);
        }

        @Override
        protected CompletableFuture<Void> onBatchRequest(Channel channel, DrExternalBatchRequest req) {
            // The returned future is the processor's own.
            return processor.onBatchRequest(req, InFlightBatchTracker.of(channel));
        }
    }
}
