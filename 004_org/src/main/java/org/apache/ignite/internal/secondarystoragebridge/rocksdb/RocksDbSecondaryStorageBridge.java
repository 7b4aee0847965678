/*
 * Opens one RocksDB database with four fixed column families (meta, data, committed, ongoing) and
 * hands out one RocksDbUpdatesStorage per table and partition, which reach those families through
 * the package-level accessors. start must run before the other methods: it creates the directory,
 * opens the database with a RocksDbFlusher listener, and publishes the column families, writing
 * metaCf last as a start marker. After a flush completes, the flusher calls back so every
 * registered updates storage refreshes its persisted index. A busy lock gates storage creation and
 * those callbacks; close blocks it, closes the collected resources in reverse order and then shuts
 * down the four executors.
 */
package org.apache.ignite.internal.secondarystoragebridge.rocksdb;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.ignite.internal.components.LogSyncer;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.rocksdb.ColumnFamily;
import org.apache.ignite.internal.rocksdb.flush.RocksDbFlusher;
import org.apache.ignite.internal.secondarystoragebridge.SecondaryStorageBridge;
import org.apache.ignite.internal.secondarystoragebridge.SecondaryStorageBridgeException;
import org.apache.ignite.internal.secondarystoragebridge.SecondaryStorageErrorGroup;
import org.apache.ignite.internal.secondarystoragebridge.UpdatesStorage;
import org.apache.ignite.internal.thread.IgniteThreadFactory;
import org.apache.ignite.internal.thread.NamedThreadFactory;
import org.apache.ignite.internal.thread.ThreadOperation;
import org.apache.ignite.internal.util.IgniteSpinBusyLock;
import org.apache.ignite.internal.util.IgniteUtils;
import org.rocksdb.ColumnFamilyDescriptor;
import org.rocksdb.ColumnFamilyHandle;
import org.rocksdb.ColumnFamilyOptions;
import org.rocksdb.DBOptions;
import org.rocksdb.RocksDB;
import org.rocksdb.RocksDBException;

/**
 * RocksDB based implementation of the {@link SecondaryStorageBridge}.
 */
public class RocksDbSecondaryStorageBridge implements SecondaryStorageBridge {
    private static final IgniteLogger LOG = Loggers.forClass(RocksDbSecondaryStorageBridge.class);

    /**
     * A single thread backs the scheduler that is exposed to callers through
     * scheduledExecutorService().
     */
    private static final int SCHEDULER_THREAD_POOL_SIZE = 1;

    /**
     * Holds one storage per (tableId, partitionId); computeIfAbsent makes concurrent callers with
     * the same pair share one instance, and close closes every entry.
     */
    private final ConcurrentMap<UpdatesStorageKey, RocksDbUpdatesStorage> updatesStorages = new ConcurrentHashMap<>();

    /**
     * Entered by getOrCreateUpdatesStorage and onFlushCompleted and also handed to the flusher;
     * close blocks it, so neither path does work once stopping has begun.
     */
    private final IgniteSpinBusyLock busyLock = new IgniteSpinBusyLock();
    /**
     * Makes close run at most once; later calls return at once.
     */
    private final AtomicBoolean stopGuard = new AtomicBoolean();

    private final Path storagePath;
    private final LogSyncer logSyncer;

    /**
     * Filled by start in opening order: flusher stop, DB options, database, then each column
     * family's options and handle. Reversing the list closes handles and options before the
     * database and stops the flusher last.
     */
    private final List<AutoCloseable> resources = new ArrayList<>();

    private final ScheduledExecutorService scheduledExecutorService;
    private final ExecutorService backgroundExecutorService;

    /**
     * These plain fields are written in start before the volatile metaCf, so a thread that first
     * reads a non-null metaColumnFamily() is guaranteed by the memory model to see them too.
     */
    private ColumnFamily dataCf;
    private ColumnFamily committedCf;
    private ColumnFamily ongoingCf;
    private volatile ColumnFamily metaCf;

    private final ExecutorService rocksDbFlusherThreadPool;
    private final ScheduledExecutorService rocksDbFlusherScheduledPool;
    private RocksDbFlusher flusher;

    /**
     * Constructor.
     *
     * @param nodeName Node name.
     * @param storagePath Storage path for rocksdb.
     * @param logSyncer Log syncer.
     */
    public RocksDbSecondaryStorageBridge(String nodeName, Path storagePath, LogSyncer logSyncer) {
        this.storagePath = storagePath;
        this.logSyncer = logSyncer;

        // This pool and the scheduled pool below are given only to the RocksDbFlusher in start and
        // are kept apart from the two executors exposed to callers.
        rocksDbFlusherThreadPool = Executors.newCachedThreadPool(
                NamedThreadFactory.create(nodeName, "secondary-bridge-flusher-executor", LOG)
        );

        rocksDbFlusherScheduledPool = Executors.newSingleThreadScheduledExecutor(
                NamedThreadFactory.create(nodeName, "secondary-bridge-flusher-schedule", LOG)
        );

        scheduledExecutorService = Executors.newScheduledThreadPool(
                SCHEDULER_THREAD_POOL_SIZE,
                NamedThreadFactory.create(nodeName, "secondary-schedule", LOG)
        );

        // One thread per available processor, created with the storage read and write thread
        // operations.
        backgroundExecutorService = Executors.newFixedThreadPool(
                Runtime.getRuntime().availableProcessors(),
                IgniteThreadFactory.create(nodeName, "secondary-executor", LOG, ThreadOperation.STORAGE_READ,
                        ThreadOperation.STORAGE_WRITE)
        );
    }

    /**
     * Returns null until start has finished, which makes it the readiness marker for the
     * component.
     */
    ColumnFamily metaColumnFamily() {
        return metaCf;
    }

    ColumnFamily dataColumnFamily() {
        return dataCf;
    }

    ColumnFamily committedTransactionsColumnFamily() {
        return committedCf;
    }

    ColumnFamily ongoingTransactionsColumnFamily() {
        return ongoingCf;
    }

    @Override
    public void start() throws SecondaryStorageBridgeException {
        try {
            // createDirectories succeeds if the directory already exists, so restarting on an
            // existing store works.
            Files.createDirectories(storagePath);
        } catch (IOException e) {
            throw new SecondaryStorageBridgeException(SecondaryStorageErrorGroup.INIT_ERR,
                    "Failed to create directory: " + storagePath, e);
        }

        // Always describes all four families; because setCreateMissingColumnFamilies is set, any
        // family missing on disk is created by open.
        List<ColumnFamilyDescriptor> cfDescriptors = getExistingCfDescriptors();
        List<ColumnFamilyHandle> cfHandles = new ArrayList<>(cfDescriptors.size());

        // The flusher must exist before the DB options because its listener is registered there.
        // Its stop is the first resource added, so it runs last on close.
        flusher = new RocksDbFlusher(
                "secondary storage bridge",
                busyLock,
                rocksDbFlusherScheduledPool,
                rocksDbFlusherThreadPool,
                () -> 0,
                logSyncer,
                this::onFlushCompleted
        );
        resources.add(flusher::stop);

        // Atomic flush makes RocksDB flush all column families together, so the flush callback
        // reflects a consistent point across the four families.
        DBOptions dbOptions = new DBOptions()
                .setCreateIfMissing(true)
                .setCreateMissingColumnFamilies(true)
                .setAtomicFlush(true)
                .setListeners(List.of(flusher.listener()));
        resources.add(dbOptions);

        ColumnFamily dataCf = null;
        ColumnFamily committedCf = null;
        ColumnFamily ongoingCf = null;
        ColumnFamily metaCf = null;

        try {
            RocksDB db = RocksDB.open(
                    dbOptions,
                    storagePath.toAbsolutePath().toString(),
                    cfDescriptors,
                    cfHandles
            );
            resources.add(db);

            // RocksDB.open fills cfHandles to match the descriptors. Each handle and its options
            // are tracked for closing and the handle is assigned to a field by its family name.
            for (ColumnFamilyHandle cfHandle : cfHandles) {
                resources.add(cfHandle.getDescriptor().getOptions());
                resources.add(cfHandle);

                ColumnFamily cf = ColumnFamily.wrap(db, cfHandle);

                switch (UpdatesStorageColumnFamily.ColumnFamilyType.fromCfName(cf.name())) {
                    case META:
                        metaCf = cf;
                        break;
                    case DATA:
                        dataCf = cf;
                        break;
                    case COMMITTED:
                        committedCf = cf;
                        break;
                    case ONGOING:
                        ongoingCf = cf;
                        break;
                    default:
                        throw new IllegalArgumentException("Unidentified column family [name=" + cf.name() + "]");
                }
            }

            // Runs only after every handle is known, so the flusher covers all four families.
            flusher.init(db, cfHandles);
        } catch (RocksDBException rocksDbException) {
            // On an open failure, everything opened so far is closed. If closing also throws, that
            // exception becomes the cause and the RocksDB error is attached as suppressed.
            Exception ex = rocksDbException;

            try {
                Collections.reverse(resources);

                IgniteUtils.closeAll(resources);
            } catch (Exception closeException) {
                ex = closeException;
                ex.addSuppressed(rocksDbException);
            }

            throw new SecondaryStorageBridgeException(SecondaryStorageErrorGroup.INIT_ERR, "Failed to start rocksdb", ex);
        }

        // These hold because the four fixed names each map to a different type in the switch
        // above.
        assert metaCf != null;
        assert dataCf != null;
        assert committedCf != null;
        assert ongoingCf != null;

        this.dataCf = dataCf;
        this.committedCf = committedCf;
        this.ongoingCf = ongoingCf;
        // use volatile metaCf as marker of components full start, that's why it is set last
        this.metaCf = metaCf;
    }

    @Override
    public UpdatesStorage getOrCreateUpdatesStorage(int tableId, int partitionId) {
        // Once close has blocked the lock, every call fails here rather than creating a storage
        // against a closing database.
        if (!busyLock.enterBusy()) {
            throw new SecondaryStorageBridgeException(SecondaryStorageErrorGroup.INIT_ERR,
                    "Failed to access updates storage, component is stopped", null);
        }

        try {
            UpdatesStorageKey key = new UpdatesStorageKey(tableId, partitionId);

            // For example, two calls with table 5 and partition 3 build equal keys and get the
            // same instance back.
            return updatesStorages.computeIfAbsent(key, unused -> new RocksDbUpdatesStorage(this, tableId, partitionId));
        } finally {
            busyLock.leaveBusy();
        }
    }

    @Override
    public CompletableFuture<Void> flush() {
        // Delegates to the flusher, which exists only after start.
        return flusher.awaitFlush(true);
    }

    @Override
    public ScheduledExecutorService scheduledExecutorService() {
        return scheduledExecutorService;
    }

    @Override
    public ExecutorService backgroundExecutorService() {
        return backgroundExecutorService;
    }

    /**
     * The four family names in a fixed order; start relies on each one mapping to a different
     * ColumnFamilyType.
     */
    private static List<String> getExistingCfNames() {
        return List.of(
                UpdatesStorageColumnFamily.META_CF_NAME,
                "cf-data",
                "cf-committed",
                "cf-ongoing"
        );
    }

    private static List<ColumnFamilyDescriptor> getExistingCfDescriptors() {
        return getExistingCfNames().stream().map(RocksDbSecondaryStorageBridge::cfDescriptorFromName).collect(Collectors.toList());
    }

    /**
     * Gives each family a fixed-length prefix extractor: 22 bytes for the data family and 6 for
     * the other three. An unknown name throws.
     */
    private static ColumnFamilyDescriptor cfDescriptorFromName(String cfName) {
        int prefixSize;
        switch (UpdatesStorageColumnFamily.ColumnFamilyType.fromCfName(cfName)) {
            case META:
                prefixSize = 6;
                break;
            case DATA:
                prefixSize = 22;
                break;
            case COMMITTED:
                prefixSize = 6;
                break;
            case ONGOING:
                prefixSize = 6;
                break;
            default:
                throw new IllegalArgumentException("Unidentified column family [name=" + cfName + "]");
        }

        return new ColumnFamilyDescriptor(cfName.getBytes(StandardCharsets.UTF_8),
                new ColumnFamilyOptions().useFixedLengthPrefixExtractor(prefixSize));
    }

    private void onFlushCompleted() {
        // This is executed on rocksdb flusher thread. If busy lock cannot be acquired, it means that bridge is stopping,
        // and we do not care anymore. Just do nothing then.
        if (!busyLock.enterBusy()) {
            return;
        }

        try {
            // Every storage registered at flush time refreshes its persisted index; storages
            // created later are not visited by this pass.
            updatesStorages.forEach((unused, updatesStorage) -> updatesStorage.refreshPersistedIndex());
        } finally {
            busyLock.leaveBusy();
        }
    }

    @Override
    public void close() throws Exception {
        // compareAndSet lets only the first caller through, even when close is called from several
        // threads.
        if (!stopGuard.compareAndSet(false, true)) {
            return;
        }

        // Waits for in-flight busy sections to leave and rejects new ones before anything is
        // closed.
        busyLock.block();

        // Updates storages are appended after the start resources, so the reversal closes them
        // first, before the handles and database they read.
        resources.addAll(updatesStorages.values());
        Collections.reverse(resources);

        try {
            IgniteUtils.closeAll(resources);
        } finally {
            // Runs in finally, so the executors are shut down even if closing a resource throws;
            // each gets up to 10 seconds to terminate.
            IgniteUtils.shutdownAndAwaitTermination(rocksDbFlusherThreadPool, 10, TimeUnit.SECONDS);
            IgniteUtils.shutdownAndAwaitTermination(rocksDbFlusherScheduledPool, 10, TimeUnit.SECONDS);

            IgniteUtils.shutdownAndAwaitTermination(scheduledExecutorService, 10, TimeUnit.SECONDS);
            IgniteUtils.shutdownAndAwaitTermination(backgroundExecutorService, 10, TimeUnit.SECONDS);
        }
    }

    /**
     * Map key by value for updatesStorages. For example, (1, 2) hashes to 31 * 1 + 2 = 33, the
     * same as (0, 33), and equals tells the two apart.
     */
    private static final class UpdatesStorageKey {
        private final int tableId;
        private final int partitionId;

        private UpdatesStorageKey(int tableId, int partitionId) {
            this.tableId = tableId;
            this.partitionId = partitionId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            UpdatesStorageKey that = (UpdatesStorageKey) o;
            return tableId == that.tableId && partitionId == that.partitionId;
        }

        @Override
        public int hashCode() {
            return 31 * tableId + partitionId;
        }
    }
}
