package org.apache.ignite.internal.table.distributed.expiration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Flow;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.apache.ignite.configuration.ConfigurationValue;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.CatalogManagerImpl;
import org.apache.ignite.internal.catalog.descriptors.CatalogColumnCollation;
import org.apache.ignite.internal.catalog.descriptors.CatalogIndexColumnDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogIndexStatus;
import org.apache.ignite.internal.catalog.descriptors.CatalogSortedIndexDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableColumnDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.storage.NewIndexEntry;
import org.apache.ignite.internal.catalog.storage.NewTableEntry;
import org.apache.ignite.internal.catalog.storage.SetExpireEntry;
import org.apache.ignite.internal.hlc.ClockService;
import org.apache.ignite.internal.hlc.HybridClockImpl;
import org.apache.ignite.internal.metrics.MetricManager;
import org.apache.ignite.internal.network.InternalClusterNode;
import org.apache.ignite.internal.network.TopologyService;
import org.apache.ignite.internal.placementdriver.PlacementDriver;
import org.apache.ignite.internal.placementdriver.event.PrimaryReplicaEvent;
import org.apache.ignite.internal.placementdriver.event.PrimaryReplicaEventParameters;
import org.apache.ignite.internal.replicator.ReplicaManager;
import org.apache.ignite.internal.replicator.TablePartitionId;
import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.internal.schema.BinaryRowEx;
import org.apache.ignite.internal.schema.BinaryRowImpl;
import org.apache.ignite.internal.schema.SchemaDescriptor;
import org.apache.ignite.internal.schema.SchemaManager;
import org.apache.ignite.internal.table.InternalTable;
import org.apache.ignite.internal.table.distributed.expiration.configuration.ExpirationConfiguration;
import org.apache.ignite.internal.tx.HybridTimestampTracker;
import org.apache.ignite.internal.tx.InternalTransaction;
import org.apache.ignite.internal.tx.TxManager;
import org.apache.ignite.sql.ColumnType;
import org.junit.jupiter.api.Test;
import org.renvano.internal.license.LicenseFeatureCheckerImpl;

/** The expired-rows cleaner of a primary partition finds expired rows and, without a licence for EXPIRY, deletes none. */
class ExpiredRowsCleanerTest {
    /** A placement driver whose leases the test hands out. */
    private static class TestPlacementDriver extends PlacementDriver {
        TestPlacementDriver() {
            super("n1");
        }

        void elect(TablePartitionId partition) {
            fireEvent(PrimaryReplicaEvent.PRIMARY_REPLICA_ELECTED, new PrimaryReplicaEventParameters(partition, "n1")).join();
        }
    }

    private static ExpirationConfiguration configuration(Map<String, Object> values) {
        return (ExpirationConfiguration) Proxy.newProxyInstance(ExpirationConfiguration.class.getClassLoader(),
                new Class<?>[]{ExpirationConfiguration.class}, (p, m, a) -> Proxy.newProxyInstance(ConfigurationValue.class.getClassLoader(),
                        new Class<?>[]{ConfigurationValue.class}, (p2, m2, a2) -> values.get(m.getName())));
    }

    @Test
    void expiredRowsAreKeptWithoutTheExpiryLicence() throws Exception {
        CatalogManagerImpl catalog = new CatalogManagerImpl(new HybridClockImpl());
        int tableId = 100;
        CatalogTableDescriptor table = new CatalogTableDescriptor(tableId, 1, -1, "T", 0,
                List.of(new CatalogTableColumnDescriptor("ID", ColumnType.INT64, false, 0, 0, 0, null),
                        new CatalogTableColumnDescriptor("TS", ColumnType.TIMESTAMP, true, 0, 0, 0, null)),
                List.of("ID"), null, "default", false);
        CatalogCommand create = ctx -> List.of(new NewTableEntry(table), new NewIndexEntry(new CatalogSortedIndexDescriptor(101,
                "T_EXPIRE_IDX", tableId, false, CatalogIndexStatus.AVAILABLE,
                List.of(new CatalogIndexColumnDescriptor("TS", CatalogColumnCollation.ASC_NULLS_LAST)))),
                new SetExpireEntry(tableId, "TS", 101));
        catalog.execute(create).join();

        AtomicBoolean deleted = new AtomicBoolean();
        InternalTable internalTable = new InternalTable() {
            @Override
            public org.apache.ignite.internal.storage.engine.MvTableStorage storage() {
                throw new UnsupportedOperationException();
            }

            @Override
            public Flow.Publisher<BinaryRow> scan(int partitionId, InternalTransaction tx,
                    org.apache.ignite.internal.hlc.HybridTimestamp readTimestamp, InternalClusterNode recipientNode) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Flow.Publisher<org.apache.ignite.internal.storage.BinaryRowAndRowId> scanInterval(int partitionId, UUID txId,
                    org.apache.ignite.internal.hlc.HybridTimestamp from, org.apache.ignite.internal.hlc.HybridTimestamp to,
                    InternalClusterNode recipientNode, UUID coordinatorId) {
                throw new UnsupportedOperationException();
            }

            /** The expire index holds one row below now. */
            @Override
            public Flow.Publisher<BinaryRow> scan(int partitionId, UUID txId, org.apache.ignite.internal.hlc.HybridTimestamp readTimestamp,
                    org.apache.ignite.network.ClusterNode recipientNode, int indexId,
                    org.apache.ignite.internal.schema.BinaryTuplePrefix lowerBound,
                    org.apache.ignite.internal.schema.BinaryTuplePrefix upperBound, int flags, int[] columnsToInclude, UUID coordinatorId) {
                return subscriber -> subscriber.onSubscribe(new Flow.Subscription() {
                    private boolean done;

                    @Override
                    public void request(long n) {
                        if (!done) {
                            done = true;
                            subscriber.onNext(new BinaryRowImpl(1, ByteBuffer.allocate(8)));
                            subscriber.onComplete();
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }

            @Override
            public CompletableFuture<List<BinaryRow>> deleteAllExact(Collection<BinaryRowEx> rows, InternalTransaction tx) {
                deleted.set(true);
                return CompletableFuture.completedFuture(List.of());
            }
        };
        SchemaManager schemas = new SchemaManager();
        schemas.registerSchemaRegistry(tableId, () -> new SchemaDescriptor(List.of()));

        Logger log = Logger.getLogger(RowExpiryHandler.class.getName());
        List<LogRecord> records = new CopyOnWriteArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                records.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        log.addHandler(handler);

        TestPlacementDriver placementDriver = new TestPlacementDriver();
        ExpiredRowsCleanerImpl cleaner = new ExpiredRowsCleanerImpl("n1", new TopologyService(new InternalClusterNode(UUID.randomUUID(), "n1")),
                new ClockService(0), new HybridTimestampTracker(), id -> id == tableId ? internalTable : null, catalog, schemas,
                new TxManager(), configuration(Map.of("batchSize", 10, "parallelismLevel", 1, "checkInterval", 60_000L)), placementDriver,
                new MetricManager(), new ReplicaManager(), new LicenseFeatureCheckerImpl());
        cleaner.start();

        try {
            placementDriver.elect(new TablePartitionId(tableId, 0));

            for (int i = 0; i < 100 && records.isEmpty(); i++) {
                Thread.sleep(50);
            }

            assertEquals(1, cleaner.monitoredPartitions().size());
            assertFalse(records.isEmpty());
            assertTrue(records.get(0).getMessage().contains("EXPIRY feature is not allowed"), records.get(0).getMessage());
            assertFalse(deleted.get());
        } finally {
            cleaner.stop();
            log.removeHandler(handler);
        }
    }
}
