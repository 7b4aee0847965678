/*
 * Exercises CdcManagerImpl against an H2 TCP server reached through a TcpIgniteClient. Cluster
 * configuration is loaded from HOCON files written into a shared temporary directory. Each test
 * builds a registry with clusterConfiguration and passes it to manager, which wires the manager to
 * the shared client and starts it. The cdcEnabled property read from that registry decides whether
 * the manager's operations run, and sink classes are loaded from the deployment unit directory
 * created at class startup. One test flips the property at runtime; the other takes a replication
 * through creation and a failed start, then has a second manager over the same database stop it.
 */
package org.renvano.internal.cdc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletionException;
import com.typesafe.config.ConfigFactory;
import org.apache.ignite.client.IgniteClient;
import org.apache.ignite.internal.catalog.CatalogManagerImpl;
import org.apache.ignite.internal.catalog.SqlCatalogManager;
import org.apache.ignite.internal.hlc.HybridClockImpl;
import org.apache.ignite.internal.client.TcpIgniteClient;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalTopologyService;
import org.apache.ignite.internal.configuration.ClusterConfiguration;
import org.apache.ignite.internal.configuration.ConfigurationRegistry;
import org.apache.ignite.internal.configuration.ConfigurationTreeGenerator;
import org.apache.ignite.internal.configuration.SystemDistributedExtensionConfiguration;
import org.apache.ignite.internal.configuration.SystemDistributedExtensionConfigurationSchema;
import org.apache.ignite.internal.configuration.storage.LocalFileConfigurationStorage;
import org.apache.ignite.internal.configuration.validation.ConfigurationValidatorImpl;
import org.apache.ignite.internal.deployunit.loader.UnitsContextManager;
import org.apache.ignite.internal.hlc.ClockService;
import org.apache.ignite.internal.network.InternalClusterNode;
import org.apache.ignite.internal.schema.Column;
import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.TableRowEvent;
import org.apache.ignite.table.Tuple;
import org.h2.tools.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvano.internal.cdc.api.exception.CdcDisabledException;
import org.renvano.internal.cdc.api.exception.sink.CdcSinkNotFoundException;
import org.renvano.internal.cdc.api.replication.CdcReplicationDefinition;
import org.renvano.internal.cdc.api.replication.CdcReplicationInstance;
import org.renvano.internal.cdc.api.replication.CdcReplicationMode;
import org.renvano.internal.cdc.api.replication.CdcReplicationStatus;
import org.renvano.internal.cdc.api.sink.SinkDefinition;
import org.renvano.internal.cdc.api.sink.SinkParameters;
import org.renvano.internal.cdc.api.sink.SinkType;
import org.renvano.internal.cdc.api.sink.TableSink;
import org.renvano.internal.cdc.api.source.SourceDefinition;
import org.renvano.internal.cdc.api.source.SourceParameters;
import org.renvano.internal.cdc.api.source.SourceTableDefinition;
import org.renvano.internal.cdc.api.source.SourceType;
import org.renvano.internal.cdc.core.CdcManagerImpl;
import org.renvano.internal.cdc.core.sink.CdcSinkFactory;
import org.renvano.internal.cdc.core.sink.CdcSinkValidatorFactory;
import org.renvano.internal.cdc.core.source.CdcSourceFactory;
import org.renvano.internal.cdc.core.source.CdcSourceValidatorFactory;

/** The CDC manager over the embedded database, as the node creates it. */
class CdcManagerTest {
    /**
     * Static, so a single directory serves every test in the class. It holds the generated
     * configuration files and the deployment unit tree that the sink factory reads.
     */
    @TempDir
    static Path units;

    /**
     * Started once in startDatabase and stopped in stopDatabase. The client below and every
     * manager built by the tests depend on it.
     */
    private static Server h2;

    /**
     * Shared by all managers, so sources, sinks and replications written by one manager are
     * visible to the next one over the same database.
     */
    private static TcpIgniteClient db;

    @BeforeAll
    static void startDatabase() throws Exception {
        // The port is read back from the started server in the next line instead of being fixed,
        // so the client address always matches the server actually listening.
        h2 = Server.createTcpServer("-tcpPort", "0", "-ifNotExists").start();
        db = (TcpIgniteClient) IgniteClient.builder().addresses("127.0.0.1:" + h2.getPort()).build();
        // Creates the units/sinks/1.0.0 directory. It matches the deployment unit name "sinks" and
        // version "1.0.0" that the sink options in the replication test refer to.
        Files.createDirectories(units.resolve("sinks").resolve("1.0.0"));
    }

    @AfterAll
    static void stopDatabase() {
        // Closes the client before the server so the client is not left connected to a stopped
        // server.
        db.close();
        h2.stop();
    }

    /** Cluster configuration with the system property, as the node reads it. */
    private static ConfigurationRegistry clusterConfiguration(String cdcEnabled) throws Exception {
        // The value is part of the file name, so "true" and "false" configurations get separate
        // files. Calling again with the same value rewrites the same file, because
        // Files.writeString truncates by default.
        Path file = Files.writeString(units.resolve("cluster-" + cdcEnabled + ".conf"),
                "ignite.system.properties.cdcEnabled.propertyValue = \"" + cdcEnabled + "\"");
        ConfigurationTreeGenerator generator = new ConfigurationTreeGenerator(List.of(ClusterConfiguration.KEY),
                Set.of(SystemDistributedExtensionConfigurationSchema.class), Set.of());
        // The registry reads from the file just written, under the ClusterConfiguration root, with
        // the system distributed extension schema registered.
        ConfigurationRegistry registry = new ConfigurationRegistry(List.of(ClusterConfiguration.KEY),
                new LocalFileConfigurationStorage("node1", file, generator, null), generator,
                ConfigurationValidatorImpl.withDefaultValidators(generator, Set.of()), root -> { }, key -> false);
        // Joined so the registry has finished starting before the caller reads its system
        // configuration or changes it.
        registry.startAsync(null).join();
        return registry;
    }

    /**
     * Builds a manager that always reports itself as node "node1". Sinks are loaded through a
     * UnitsContextManager rooted at the shared temporary directory. The cdc settings come from the
     * system part of the given registry, so each manager follows whatever that registry holds.
     */
    private static CdcManagerImpl manager(ConfigurationRegistry clusterConfiguration) {
        InternalClusterNode node = new InternalClusterNode(UUID.randomUUID(), "node1");
        ClockService clock = new ClockService(0);
        CdcManagerImpl cdc = new CdcManagerImpl(node, db.tables(), db, new SqlCatalogManager(new CatalogManagerImpl(new HybridClockImpl()), db, clock),
                new CdcSinkFactory(new UnitsContextManager(units)), new CdcSinkValidatorFactory(), new CdcSourceFactory(),
                new CdcSourceValidatorFactory(), new LogicalTopologyService(node),
                clusterConfiguration.getConfiguration(SystemDistributedExtensionConfiguration.KEY).system(), clock, () -> 0L);
        // Joined so the manager is fully started before a test calls it.
        cdc.startAsync(null).join();
        return cdc;
    }

    @Test
    void operationsFollowTheCdcEnabledSetting() throws Exception {
        ConfigurationRegistry configuration = clusterConfiguration("false");
        CdcManagerImpl cdc = manager(configuration);

        // Called without join: with cdcEnabled "false" the exception is thrown directly by
        // listSources, not carried in a returned future.
        assertThrows(CdcDisabledException.class, cdc::listSources);

        // The configuration is changed on the running manager, with no restart. The next call
        // succeeds, so the manager reads the setting at call time and not only at start.
        configuration.change(ConfigFactory.parseString("ignite.system.properties.cdcEnabled.propertyValue = \"true\"")).join();
        assertTrue(cdc.listSinks().join().isEmpty());
    }

    @Test
    void replicationFromUnreachableSqlServerFailsWithConnectionError() throws Exception {
        CdcManagerImpl cdc = manager(clusterConfiguration("true"));

        // The JDBC URL points at port 1 on loopback with loginTimeout=1, so the later start of the
        // source fails quickly. Creating the source itself succeeds; only the definition is stored
        // here.
        cdc.createSource(SourceDefinition.builder().type(SourceType.MSSQL).name("mssql")
                .parameters(new SourceParameters(Map.of("jdbcUrl", "jdbc:sqlserver://127.0.0.1:1;databaseName=db;loginTimeout=1", "user", "u",
"password", "p")))
                .tables(new SourceTableDefinition[] {new SourceTableDefinition("dbo", "t")}).build()).join();
        // The options name the deployment unit prepared in startDatabase and the class name of
        // NoopSink, so the sink class can be loaded from that unit.
        cdc.createSink(SinkDefinition.builder().type(SinkType.RENVANO_8).name("sink").parameters(new SinkParameters(Map.of("options",
                "options { deploymentUnit { name: sinks, version: \"1.0.0\" }, sinkClassname: \"" + NoopSink.class.getName() + "\" }")))
                .build()).join();

        // Sink "none" was never created, so the replication is refused. join wraps the cause in a
        // CompletionException.
        CompletionException e = assertThrows(CompletionException.class, () -> cdc.createReplication(CdcReplicationDefinition.builder()
                .name("r0").sourceName("mssql").sinkName("none").mode(CdcReplicationMode.ALL).build()).join());
        assertInstanceOf(CdcSinkNotFoundException.class, e.getCause());

        // With an existing sink the replication is stored as CREATED, with "node1", the manager's
        // own node, as its only execution node.
        CdcReplicationInstance created = cdc.createReplication(CdcReplicationDefinition.builder()
                .name("r1").sourceName("mssql").sinkName("sink").mode(CdcReplicationMode.ALL).build()).join();
        assertEquals(CdcReplicationStatus.CREATED, created.status());
        assertEquals(List.of("node1"), created.executionNodes().nodes());

        CdcReplicationInstance started = cdc.startReplication("r1").join();
        assertEquals(CdcReplicationStatus.FAILED, started.status());
        assertTrue(started.errorContext().contains("Failed to start MS SQL Server CDC source"), started.errorContext());
        assertEquals(CdcReplicationStatus.FAILED, cdc.getReplication("r1").join().status());
        // A manager of a restarted node has no local handle of r1 and still stops it.
        assertEquals(CdcReplicationStatus.STOPPED, manager(clusterConfiguration("true")).stopReplication("r1").join().status());

        // Reads the SYSTEM.CDC_SOURCES table by its NAME key and expects exactly one row for
        // "mssql", so the source definition was persisted.
        assertEquals(1, db.table(QualifiedName.of("SYSTEM", "CDC_SOURCES")).recordView().getAllAsync(null,
                List.of(Tuple.create().set("NAME", "mssql"))).join().size());
    }

    /** Sink class loaded through the deployment unit. */
    public static class NoopSink implements TableSink {
        /**
         * Each method body is empty: the test only needs a class that can be loaded from the
         * deployment unit and instantiated, not one that writes anything.
         */
        @Override public void init(QualifiedName table, List<Column> frameworkColumns, SinkDefinition sinkDefinition) {
        }

        @Override public void writeBatch(List<TableRowEvent<Map.Entry<Tuple, Tuple>>> batch) {
        }

        @Override public void flush() {
        }

        @Override public void close() {
        }
    }
}
