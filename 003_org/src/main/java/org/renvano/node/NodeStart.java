package org.renvano.node;

import org.apache.ignite.internal.lowwatermark.LowWatermark;
import org.apache.ignite.internal.schema.configuration.GcExtensionConfiguration;
import org.apache.ignite.internal.storage.configurations.StorageConfiguration;
import org.apache.ignite.internal.storage.configurations.StorageExtensionConfiguration;
import org.apache.ignite.internal.storage.pagememory.VolatilePageMemoryDataRegion;
import org.apache.ignite.internal.storage.pagememory.VolatilePageMemoryStorageEngine;
import org.apache.ignite.internal.table.distributed.expiration.ExpiredRowsCleanerImpl;
import org.apache.ignite.internal.table.distributed.expiration.configuration.ExpirationExtensionConfiguration;
import org.renvano.internal.eviction.EvictionManager;
import org.renvano.internal.eviction.PrimaryReplicaProvider;
import org.renvano.internal.eviction.configuration.EvictionExtensionConfiguration;
import org.renvano.internal.eviction.task.EvictionTaskFactory;
import org.apache.ignite.internal.secondarystoragebridge.SecondaryStorageBridge;
import org.apache.ignite.internal.secondarystoragebridge.ThreadAssertingSecondaryStorageBridge;
import org.apache.ignite.internal.secondarystoragebridge.rocksdb.RocksDbSecondaryStorageBridge;
import org.apache.ignite.internal.sql.configuration.local.SqlNodeConfiguration;
import org.apache.ignite.internal.sql.configuration.local.SqlNodeExtensionConfiguration;
import org.apache.ignite.internal.sql.engine.exec.SqlMemoryManager;
import org.apache.ignite.internal.table.TableViewInternal;
import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import io.micronaut.context.ApplicationContext;
import io.micronaut.runtime.server.EmbeddedServer;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Consumer;
import java.util.function.Function;
import org.apache.ignite.compute.IgniteCompute;
import org.apache.ignite.configuration.ConfigurationModule;
import org.apache.ignite.configuration.RootKey;
import org.apache.ignite.configuration.annotation.ConfigurationType;
import org.apache.ignite.configuration.validation.Validator;
import org.apache.ignite.internal.app.IgniteImpl;
import org.apache.ignite.internal.catalog.CatalogManager;
import org.apache.ignite.internal.catalog.CatalogManagerImpl;
import org.apache.ignite.internal.catalog.SqlCatalogManager;
import org.apache.ignite.internal.client.TcpIgniteClient;
import org.apache.ignite.internal.client.handler.ClientHandlerModule;
import org.apache.ignite.internal.cluster.management.ClusterState;
import org.apache.ignite.internal.cluster.management.ClusterTag;
import org.apache.ignite.internal.cluster.management.RollingUpgradeManagerImpl;
import org.apache.ignite.internal.cluster.management.network.messages.CmgMessagesSerializationRegistryInitializer;
import org.apache.ignite.internal.cluster.management.raft.ClusterStateStorageManager;
import org.apache.ignite.internal.cluster.management.raft.ValidationResult;
import org.apache.ignite.internal.cluster.management.topology.LogicalTopology;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalNode;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalTopologyService;
import org.apache.ignite.internal.compute.IgniteComputeImpl;
import org.apache.ignite.internal.compute.executor.ComputeExecutorImpl;
import org.apache.ignite.internal.configuration.ClusterConfiguration;
import org.apache.ignite.internal.configuration.ConfigurationRegistry;
import org.apache.ignite.internal.configuration.ConfigurationTreeGenerator;
import org.apache.ignite.internal.configuration.NodeConfiguration;
import org.apache.ignite.internal.configuration.SystemDistributedExtensionConfiguration;
import org.apache.ignite.internal.configuration.SystemLocalExtensionConfiguration;
import org.apache.ignite.internal.configuration.storage.LocalFileConfigurationStorage;
import org.apache.ignite.internal.configuration.validation.ConfigurationValidatorImpl;
import org.apache.ignite.internal.deployunit.loader.UnitsContextManager;
import org.apache.ignite.internal.distributionzones.DistributionZoneManager;
import org.apache.ignite.internal.eventlog.api.EventLog;
import org.apache.ignite.internal.failure.FailureProcessor;
import org.apache.ignite.internal.hlc.ClockService;
import org.apache.ignite.internal.hlc.HybridClock;
import org.apache.ignite.internal.hlc.HybridClockImpl;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.lowwatermark.LowWatermark;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.apache.ignite.internal.metastorage.impl.MetaStorageManagerImpl;
import org.apache.ignite.internal.metrics.MetricManager;
import org.apache.ignite.internal.network.ClusterService;
import org.apache.ignite.internal.network.InternalClusterNode;
import org.apache.ignite.internal.network.NetworkMessagesSerializationRegistryInitializer;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesSerializationRegistryInitializer;
import org.apache.ignite.internal.sql.engine.message.SqlQueryMessagesSerializationRegistryInitializer;
import org.apache.ignite.internal.tx.message.TxMessagesSerializationRegistryInitializer;
import org.apache.ignite.internal.network.TopologyService;
import org.apache.ignite.internal.partition.replicator.PartitionReplicaLifecycleManager;
import org.apache.ignite.internal.placementdriver.PlacementDriver;
import org.apache.ignite.internal.table.distributed.storage.InternalTableImpl;
import org.apache.ignite.internal.properties.IgniteProductVersion;
import org.apache.ignite.internal.replicator.ReplicaManager;
import org.apache.ignite.internal.replicator.configuration.ReplicationExtensionConfiguration;
import org.apache.ignite.internal.replicator.message.ReplicaMessageGroup;
import org.apache.ignite.internal.rest.RestFactory;
import org.apache.ignite.internal.cluster.management.ClusterManagementGroupManager;
import org.apache.ignite.internal.deployunit.IgniteDeployment;
import org.apache.ignite.internal.deployunit.tempstorage.TempStorageProvider;
import org.apache.ignite.internal.disaster.system.SystemDisasterRecoveryManager;
import org.apache.ignite.internal.lowwatermark.LowWatermark;
import org.apache.ignite.internal.rest.cluster.ClusterManagementRestFactory;
import org.apache.ignite.internal.rest.compute.ComputeRestFactory;
import org.apache.ignite.internal.rest.deployment.DeploymentRestFactory;
import org.apache.ignite.internal.rest.metrics.MetricRestFactory;
import org.apache.ignite.internal.rest.recovery.lowwatermark.LowWatermarkRestFactory;
import org.apache.ignite.internal.rest.recovery.system.SystemDisasterRecoveryFactory;
import org.apache.ignite.internal.rest.sql.SqlQueryRestFactory;
import org.apache.ignite.internal.rest.zone.DataNodesRestFactory;
import org.apache.ignite.internal.sql.engine.api.kill.KillHandlerRegistry;
import org.apache.ignite.sql.ResultSet;
import org.apache.ignite.sql.SqlRow;
import org.apache.ignite.internal.rest.api.node.State;
import org.apache.ignite.internal.rest.configuration.PresentationsFactory;
import org.apache.ignite.internal.rest.distribution.DistributionRestFactory;
import org.apache.ignite.internal.rest.node.NodeManagementRestFactory;
import org.apache.ignite.internal.rest.recovery.DisasterRecoveryFactory;
import org.apache.ignite.internal.rest.upgrade.RollingUpgradeRestFactory;
import org.apache.ignite.internal.schema.SchemaManager;
import org.apache.ignite.internal.schema.SchemaSyncService;
import org.apache.ignite.internal.security.authentication.AuthenticationManager;
import org.apache.ignite.internal.security.configuration.SecurityConfiguration;
import org.apache.ignite.internal.security.configuration.SecurityExtensionConfiguration;
import org.apache.ignite.internal.sql.engine.api.expressions.ExpressionFactory;
import org.apache.ignite.internal.sql.engine.api.expressions.RowAccessor;
import org.apache.ignite.internal.sql.engine.api.expressions.RowFactoryFactory;
import org.apache.ignite.internal.sql.engine.statistic.SqlStatisticManager;
import org.apache.ignite.internal.sql.engine.statistic.SqlStatisticsBootstrapper;
import org.apache.ignite.internal.storage.pagememory.encryption.PersistentPageMemoryEncryptionManager;
import org.apache.ignite.internal.storage.secondary.SecondaryStorageEngine;
import org.apache.ignite.internal.systemview.api.SystemViewManager;
import org.apache.ignite.internal.table.KeyValueBinaryViewImpl;
import org.apache.ignite.internal.table.distributed.TableManager;
import org.apache.ignite.internal.sql.engine.SqlCopyProcessor;
import org.apache.ignite.internal.sql.engine.SqlDdlProcessor;
import org.apache.ignite.internal.sql.engine.exec.ddl.SecuredDdlCommandHandler;
import org.apache.ignite.internal.sql.engine.exec.query.CopyFileAccessConfig;
import org.renvano.internal.sql.copy.configuration.ImportExportConfiguration;
import org.renvano.internal.sql.copy.configuration.ImportExportView;
import org.renvano.internal.sql.copy.configuration.NodeImportExportExtensionConfiguration;
import org.apache.ignite.internal.table.distributed.disaster.DisasterRecoveryManager;
import org.apache.ignite.internal.table.distributed.replicator.ContinuousQueryScanner;
import org.apache.ignite.internal.table.distributed.storage.ContinuousQueryResponseHandler;
import org.apache.ignite.internal.table.distributed.storage.TableContinuousQueryRequestSender;
import org.apache.ignite.internal.table.policy.RlsPolicyManager;
import org.apache.ignite.internal.thread.NamedThreadFactory;
import org.apache.ignite.internal.tx.TxManager;
import org.apache.ignite.internal.vault.VaultManager;
import org.apache.ignite.internal.version.IgniteProductVersionSource;
import org.apache.ignite.lang.TableNotFoundException;
import org.apache.ignite.network.ClusterNode;
import org.apache.ignite.table.KeyValueView;
import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.Table;
import org.apache.ignite.table.Tuple;
import org.jetbrains.annotations.Nullable;
import org.renvano.IgniteStructures;
import org.renvano.internal.cdc.core.CdcManagerImpl;
import org.renvano.internal.cdc.core.sink.CdcSinkFactory;
import org.renvano.internal.cdc.core.sink.CdcSinkValidatorFactory;
import org.renvano.internal.cdc.core.source.CdcSourceFactory;
import org.renvano.internal.cdc.core.source.CdcSourceValidatorFactory;
import org.renvano.internal.dcr.DcrManagerImpl;
import org.renvano.internal.dcr.configuration.ClusterDcrExtensionConfiguration;
import org.renvano.internal.encryption.storage.DataEncryptionKeyManagerImpl;
import org.renvano.internal.encryption.storage.VaultKeyStorage;
import org.renvano.internal.encryption.EncryptionManagerImpl;
import org.renvano.internal.encryption.configuration.EncryptionExtensionConfiguration;
import org.renvano.internal.encryption.raftlog.SegstoreRaftLogEntryEncryptor;
import org.renvano.internal.license.GridLicenseManager;
import org.renvano.internal.license.HasLicenseFeatureValidator;
import org.renvano.internal.license.LicenseAttributesCollector;
import org.renvano.internal.license.LicenseFeatureCheckerImpl;
import org.renvano.internal.license.LicenseValidationManager;
import org.renvano.internal.license.configuration.LicenseExtensionConfiguration;
import org.renvano.internal.license.event.LicenseEvent;
import org.renvano.internal.license.provider.AzureLicenseProvider;
import org.renvano.internal.license.provider.GcpMetadataUrlProvider;
import org.renvano.internal.license.provider.LicenseProviderFactory;
import org.renvano.internal.ml.IgniteMlImpl;
import org.renvano.internal.ml.LicensedIgniteMl;
import org.renvano.internal.ml.MlComponent;
import org.renvano.internal.ml.PublicApiThreadingIgniteMl;
import org.renvano.internal.ml.configuration.MlExtensionConfiguration;
import org.renvano.internal.orthus.OrthusExtensionManager;
import org.renvano.internal.pitr.PitrManager;
import org.renvano.internal.pitr.configuration.NodePitrExtensionConfiguration;
import org.renvano.internal.rbac.Rbac;
import org.renvano.internal.rbac.RbacImpl;
import org.renvano.internal.rbac.assignments.RoleAssignmentManagementImpl;
import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.rbac.authorization.AuthorizerImpl;
import org.renvano.internal.rbac.privileges.PrivilegeGrantsImpl;
import org.renvano.internal.rbac.privileges.PrivilegeManagementImpl;
import org.renvano.internal.rbac.roles.ConfigurationRoleStore;
import org.renvano.internal.rbac.roles.RoleManagementImpl;
import org.renvano.internal.rbac.users.ConfigurationUserStore;
import org.renvano.internal.rbac.users.UserManagementImpl;
import org.renvano.internal.rest.cdc.CdcRestFactory;
import org.renvano.internal.rest.dcr.DcrRestFactory;
import org.renvano.internal.rest.jwt.JwtRestFactory;
import org.renvano.internal.rest.license.LicenseManagementRestFactory;
import org.renvano.internal.rest.license.LicenseRestFactory;
import org.renvano.internal.rest.rbac.RbacRestFactory;
import org.renvano.internal.rest.recovery.pitr.PitrRestFactory;
import org.renvano.internal.rest.recovery.pitr.PitrServiceImpl;
import org.renvano.internal.rest.snapshot.SnapshotRestFactory;
import org.renvano.internal.security.jwt.JwtTokenManager;
import org.renvano.internal.security.key.NodeKeyManager;
import org.renvano.internal.snapshots.LicensedSnapshotFacade;
import org.renvano.internal.snapshots.SnapshotEncryptionProviderNotFoundException;
import org.renvano.internal.snapshots.SnapshotFacadeImpl;
import org.renvano.internal.snapshots.SnapshotManager;
import org.renvano.internal.snapshots.buffer.SnapshotBufferManager;
import org.renvano.internal.snapshots.communication.messages.SnapshotMessagesSerializationRegistryInitializer;
import org.renvano.internal.snapshots.configuration.ClusterSnapshotExtensionConfiguration;
import org.renvano.internal.snapshots.configuration.NodeSnapshotConfiguration;
import org.renvano.internal.snapshots.configuration.NodeSnapshotExtensionConfiguration;
import org.renvano.internal.snapshots.filesystem.SnapshotFileSystemManager;
import org.renvano.internal.snapshots.tombstone.SnapshotTombstoneManager;
import org.renvano.internal.structure.RenvanoStructuresComponent;
import org.renvano.internal.upgrade.FeatureChecker;
import org.renvano.internal.upgrade.FeatureCheckerImpl;
import org.renvano.internal.upgrade.RenvaNoFeatureAttributesProvider;
import org.renvano.internal.upgrade.RollingUpgradeManager;
import org.renvano.internal.upgrade.RollingUpgradeStatusCheckerImpl;
import org.renvano.internal.upgrade.SecuredRollingUpgradeManager;
import org.renvano.internal.upgrade.messaging.RollingUpgradeMessaging;
import org.renvano.ml.IgniteMl;
import org.renvano.internal.upgrade.metrics.RollingUpgradeMetricSource;
import sun.misc.Signal;

/**
 * Starts a node on this machine: reads the node configuration file (HOCON), builds the host stand-ins for one node,
 * creates the product's components ({@link #createComponents()}), starts them in order, serves the REST API, and stops it
 * all in reverse order on exit.
 *
 * <p>Usage: {@code NodeStart [--config-path FILE]}; without a path, the example configuration is written to
 * {@code renvano-node.conf} in the working directory (unless present) and used.
 */
public class NodeStart {
    private static final IgniteLogger LOG = Loggers.forClass(NodeStart.class);

    /** The example configuration on the classpath. */
    static final String EXAMPLE_CONFIG = "renvano-node.conf";

    private final Path configPath;

    private final String nodeName;

    private final Path workDir;

    private final int restPort;

    private final int clientPort;

    // Host stand-ins.

    private final ConfigurationRegistry nodeConfiguration;

    private final ConfigurationRegistry clusterConfiguration;

    private final ClusterService clusterService;

    private final LogicalNode localNode;

    private final LogicalTopology logicalTopology;

    private final ClusterStateStorageManager clusterStateStorage = new ClusterStateStorageManager();

    private final ClusterTag clusterTag;

    private final MetricManager metricManager = new MetricManager();

    private final EventLog eventLog = new EventLog();

    private final HybridClock clock = new HybridClockImpl();

    private final MetaStorageManagerImpl metaStorage;

    private final ScheduledExecutorService scheduler;

    /** Validators of the cluster configuration that need the node's components. */
    private final Set<Validator<?, ?>> clusterValidators = new HashSet<>();

    // The product's components.

    /** Components in start order. */
    private final List<IgniteComponent> components = new ArrayList<>();

    /** Factories of the REST controllers' beans. */
    private final List<RestFactory> restFactories = new ArrayList<>();

    final LicenseFeatureCheckerImpl licenseFeatureChecker = new LicenseFeatureCheckerImpl();

    GridLicenseManager licenseManager;

    LicenseValidationManager licenseValidationManager;

    /** The node's own tables, as the components use them. */
    private TcpIgniteClient tables;

    /** The node's data structures (maps). */
    IgniteStructures structures;

    /** The node's catalog, as the components below see it. */
    CatalogManager catalog;

    SqlStatisticManager statisticManager;

    RlsPolicyManager rlsPolicyManager;

    SecondaryStorageEngine secondaryStorage;

    /** The key-value views of the node's tables, with their continuous queries. */
    Function<QualifiedName, KeyValueView<Tuple, Tuple>> tableViews;

    RollingUpgradeManager upgradeManager;

    FeatureChecker featureChecker;

    RollingUpgradeMessaging upgradeMessaging;

    /** The node's snapshot component and the buffer pools of its file I/O. */
    SnapshotManager snapshotManager;

    SnapshotBufferManager snapshotBuffers;
    final VaultManager vault = new VaultManager();

    EncryptionManagerImpl encryptionManager;

    SegstoreRaftLogEntryEncryptor raftLogEncryptor;

    PersistentPageMemoryEncryptionManager pageEncryption;

    SystemViewManager systemViewManager;

    /** The node's public API. */
    IgniteImpl publicApi;

    /** The REST server's beans: the controllers and what they are made of. */
    ApplicationContext rest;

    private boolean stopped;

    /** How many of the components have started. */
    private int started;

    public NodeStart(Path configPath) {
        this.configPath = configPath.toAbsolutePath();

        Config settings = ConfigFactory.parseFile(this.configPath.toFile()).getConfig("node");

        nodeName = settings.getString("name");
        workDir = Path.of(settings.getString("workDir")).toAbsolutePath();
        restPort = settings.getInt("restPort");
        clientPort = settings.getInt("clientPort");

        // The cloud licence providers ask this host for instance metadata.
        String metadataHost = settings.getString("cloudMetadataHost");
        System.setProperty(GcpMetadataUrlProvider.METADATA_HOST_PROPERTY, metadataHost);
        System.setProperty(AzureLicenseProvider.METADATA_HOST_PROPERTY, metadataHost);
        System.setProperty("aws.ec2MetadataServiceEndpoint", "http://" + metadataHost);

        try {
            Files.createDirectories(workDir);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create the work directory " + workDir, e);
        }

        scheduler = Executors.newSingleThreadScheduledExecutor(NamedThreadFactory.create(nodeName, "scheduler", LOG));

        clusterService = new ClusterService(nodeName);
        metaStorage = new MetaStorageManagerImpl(nodeName);
        Map<String, String> attributes = new HashMap<>(LicenseAttributesCollector.localAttributes(workDir.toFile(), 0));
        attributes.putAll(new RenvaNoFeatureAttributesProvider().nodeAttributes());
        localNode = new LogicalNode(clusterService.staticLocalNode(), attributes);
        logicalTopology = new LogicalTopology(localNode);
        clusterTag = new ClusterTag(nodeName + "-cluster", UUID.randomUUID());
        clusterStateStorage.putClusterState(new ClusterState(Set.of(nodeName), clusterTag));

        clusterValidators.add(new HasLicenseFeatureValidator(licenseFeatureChecker));

        nodeConfiguration = registry(ConfigurationType.LOCAL, NodeConfiguration.KEY, this.configPath, Set.of());
        clusterConfiguration = registry(ConfigurationType.DISTRIBUTED, ClusterConfiguration.KEY, workDir.resolve("cluster.conf"),
                clusterValidators);

        createComponents();
    }

    /** A registry of the roots, extensions and validators of the configuration modules of a type, kept in a file. */
    private ConfigurationRegistry registry(ConfigurationType type, RootKey<?, ?, ?> baseRoot, Path file, Collection<Validator<?, ?>> validators) {
        List<RootKey<?, ?, ?>> roots = new ArrayList<>(List.of(baseRoot));
        List<Class<?>> extensions = new ArrayList<>();
        List<Class<?>> polymorphicExtensions = new ArrayList<>();
        List<Validator<?, ?>> allValidators = new ArrayList<>(validators);

        for (ConfigurationModule module : ServiceLoader.load(ConfigurationModule.class)) {
            if (module.type() == type) {
                roots.addAll(module.rootKeys());
                extensions.addAll(module.schemaExtensions());
                polymorphicExtensions.addAll(module.polymorphicSchemaExtensions());
                allValidators.addAll(module.validators());
            }
        }

        ConfigurationTreeGenerator generator = new ConfigurationTreeGenerator(roots, extensions, polymorphicExtensions);

        return new ConfigurationRegistry(roots, new LocalFileConfigurationStorage(nodeName, file, generator, null), generator,
                ConfigurationValidatorImpl.withDefaultValidators(generator, allValidators), superRoot -> {}, key -> false);
    }

    /** Creates the product's components, in start order, and the factories of their REST beans. */
    private void createComponents() {
        // Tables of the node, served to thin clients.
        components.add(new ClientHandlerModule(clientPort, clusterTag.clusterName()));

        // Licence.
        LicenseProviderFactory licenseProviderFactory = new LicenseProviderFactory(configPath);

        licenseManager = new GridLicenseManager(
                clusterConfiguration.getConfiguration(LicenseExtensionConfiguration.KEY).license(),
                logicalTopology,
                reason -> {
                    LOG.error("Stopping the cluster: {}", reason);
                    System.exit(1);
                },
                scheduler,
                metricManager,
                eventLog::log,
                licenseProviderFactory
        );
        licenseValidationManager = new LicenseValidationManager(clusterStateStorage, logicalTopology, eventLog::log);

        licenseManager.listen(LicenseEvent.LICENSE_APPLIED, licenseFeatureChecker);
        licenseManager.listen(LicenseEvent.LICENSE_APPLIED, licenseValidationManager);
        clusterValidators.stream().filter(HasLicenseFeatureValidator.class::isInstance)
                .forEach(v -> licenseManager.listen(LicenseEvent.LICENSE_APPLIED, (HasLicenseFeatureValidator) v));

        components.add(licenseManager);
        restFactories.add(new LicenseManagementRestFactory(licenseFeatureChecker));
        restFactories.add(new LicenseRestFactory(licenseManager));

        // RBAC: roles and users in the cluster configuration (ignite.security), authentication through its providers, JWT tokens.
        SecurityConfiguration security = clusterConfiguration.getConfiguration(SecurityExtensionConfiguration.KEY).security();
        ConfigurationRoleStore roleStore = new ConfigurationRoleStore(security.authorization());
        ConfigurationUserStore userStore = new ConfigurationUserStore(security.authentication());
        Authorizer authorizer = new AuthorizerImpl(roleStore);
        AuthenticationManager authenticationManager = new AuthenticationManager(security, licenseFeatureChecker, ForkJoinPool.commonPool());
        JwtTokenManager tokenManager = new JwtTokenManager(clusterTag::clusterName, () -> nodeName, security.jwt(),
                new NodeKeyManager(nodeName, () -> security.jwt().keyTtl().value()), metaStorage, authorizer, authenticationManager);

        components.add(component("ConfigurationRoleStore, ConfigurationUserStore", () -> {
            roleStore.start();
            userStore.start();
        }, () -> {
            userStore.stop();
            roleStore.stop();
        }));
        components.addAll(List.of(metaStorage, authenticationManager, tokenManager));
        RoleAssignmentManagementImpl roleAssignments = new RoleAssignmentManagementImpl(userStore, roleStore, authorizer);
        Rbac rbac = new RbacImpl(authorizer, new UserManagementImpl(ForkJoinPool.commonPool(), userStore, authorizer),
                new RoleManagementImpl(roleStore, roleAssignments, authorizer), roleAssignments,
                new PrivilegeManagementImpl(new PrivilegeGrantsImpl(roleStore), roleStore, authorizer));
        restFactories.add(new RbacRestFactory(rbac.privilegeManagement(), rbac.roleManagement(), rbac.roleAssignmentManagement(),
                rbac.userManagement()));
        restFactories.add(new JwtRestFactory(authenticationManager, tokenManager));

        // One catalog, one view of the node's tables, one physical and one logical topology, one schema manager, one low
        // watermark, one zone, replica and transaction manager for the components below.
        CatalogManagerImpl catalogManager = new CatalogManagerImpl(clock);
        PlacementDriver placementDriver = new PlacementDriver(nodeName, catalogManager);
        tables = TcpIgniteClient.embedded();
        ClockService clockService = new ClockService(0);
        SqlCatalogManager sqlCatalog = new SqlCatalogManager(catalogManager, tables, clockService);
        TableManager tableManager = new TableManager(tables);
        LogicalTopologyService topologyService = new LogicalTopologyService(localNode);
        TopologyService physicalTopology = new TopologyService(clusterService.staticLocalNode());
        SchemaManager schemaManager = new SchemaManager();
        LowWatermark lowWatermark = new LowWatermark();
        DistributionZoneManager zoneManager = new DistributionZoneManager(catalogManager);
        ReplicaManager replicaManager = new ReplicaManager();
        TxManager txManager = new TxManager();

        // Point in time recovery.
        PitrManager pitr = new PitrManager(
                nodeConfiguration.getConfiguration(NodePitrExtensionConfiguration.KEY).pitr(),
                clusterService,
                metaStorage,
                catalogManager,
                tableManager,
                txManager,
                zoneManager,
                topologyService,
                clock,
                nodeConfiguration.getConfiguration(ReplicationExtensionConfiguration.KEY).replication(),
                replicaManager,
                placementDriver,
                new PartitionReplicaLifecycleManager(),
                nodeConfiguration.getConfiguration(SystemLocalExtensionConfiguration.KEY).system(),
                licenseFeatureChecker,
                authorizer
        );

        components.add(pitr);
        restFactories.add(new PitrRestFactory(new PitrServiceImpl(pitr.facade())));

        // Change data capture: its system tables are the node's tables; cdcEnabled of the cluster's system properties turns it on.
        CdcManagerImpl cdcManager = new CdcManagerImpl(clusterService.staticLocalNode(), tables.tables(), tables, sqlCatalog,
                new CdcSinkFactory(new UnitsContextManager(workDir.resolve("deployment"))), new CdcSinkValidatorFactory(),
                new CdcSourceFactory(), new CdcSourceValidatorFactory(), topologyService,
                clusterConfiguration.getConfiguration(SystemDistributedExtensionConfiguration.KEY).system(), clockService, () -> 0L);

        components.add(cdcManager);
        restFactories.add(new CdcRestFactory(cdcManager));

        // Data center replication: it reads its source clusters through the thin client.
        DcrManagerImpl dcr = new DcrManagerImpl(clusterService.staticLocalNode(), CompletableFuture.completedFuture(clusterTag.clusterName()),
                tables.tables(), metaStorage, topologyService,
                clusterService.messagingService(), physicalTopology, metricManager, clockService,
                clusterConfiguration.getConfiguration(SystemDistributedExtensionConfiguration.KEY).system(),
                clusterConfiguration.getConfiguration(ClusterDcrExtensionConfiguration.KEY).dcr(), scheduler);
        components.add(dcr);
        restFactories.add(new DcrRestFactory(dcr));

        // Maps: tables of the SYSTEM schema, created through the catalog in the node's database.
        RenvanoStructuresComponent structuresComponent = new RenvanoStructuresComponent(sqlCatalog, tables.tables(), tables, schemaManager);
        structures = structuresComponent;
        components.add(structuresComponent);

        // Continuous queries of the node's tables: the partition scans of the table's replica answer through messaging to the
        // response handler, which fails the requests to a node that leaves the topology.
        ContinuousQueryResponseHandler cqResponseHandler = new ContinuousQueryResponseHandler(physicalTopology);
        physicalTopology.addEventHandler(cqResponseHandler);
        clusterService.messagingService().addMessageHandler(ReplicaMessageGroup.class, cqResponseHandler);
        ContinuousQueryScanner cqReplica = new ContinuousQueryScanner(tables, clusterService.messagingService(), ForkJoinPool.commonPool());
        tableViews = name -> {
            Table table = tables.table(name);
            if (table == null) {
                throw new TableNotFoundException(name);
            }
            return new KeyValueBinaryViewImpl(name, table.keyValueView(),
                    new TableContinuousQueryRequestSender(nodeName, name, cqResponseHandler, cqReplica));
        };
        components.add(component("ContinuousQueryResponseHandler", () -> { }, cqResponseHandler::close));

        // Rolling upgrade: the manager secured by RBAC, the feature checker over the nodes' advertised features.
        RollingUpgradeMetricSource upgradeMetrics = new RollingUpgradeMetricSource();
        metricManager.registerSource(upgradeMetrics);
        metricManager.enable(upgradeMetrics.name());
        IgniteProductVersionSource versionSource = () -> IgniteProductVersion.CURRENT_VERSION;
        upgradeManager = new SecuredRollingUpgradeManager(authorizer,
                new RollingUpgradeManagerImpl(topologyService, versionSource, upgradeMetrics));
        featureChecker = new FeatureCheckerImpl(topologyService, new RollingUpgradeStatusCheckerImpl(upgradeManager));
        upgradeMessaging = new RollingUpgradeMessaging(clusterService.messagingService(), versionSource);

        components.add(upgradeManager);
        restFactories.add(new RollingUpgradeRestFactory(upgradeManager));

        // COPY FROM/INTO: the node's SQL hands COPY statements to the CopyHandlerModule found through ServiceLoader, with the
        // location guard of the node's importExport settings (read at each statement).
        ImportExportConfiguration importExport = nodeConfiguration.getConfiguration(NodeImportExportExtensionConfiguration.KEY).importExport();
        components.add(new SqlCopyProcessor(nodeName, tableManager, () -> {
            ImportExportView v = importExport.value();
            return new CopyFileAccessConfig(v.fileAccessEnabled(), List.of(v.importRoots()), List.of(v.allowedS3Buckets()),
                    List.of(v.allowedS3Endpoints()), List.of(v.allowedIcebergClasses()), List.of(v.allowedCatalogUris()),
                    v.maxGlobDepth(), v.maxGlobFiles());
        }));

        // DDL of a table's expire column and of sequences (ALTER TABLE ... SET/DROP EXPIRE, CREATE/DROP SEQUENCE), and of users, roles
        // and privileges: the node's SQL hands these statements to the permission-checked DDL handler, which applies them to the catalog
        // or through RBAC (behind the SECURITY licence); a thin client's statements run as a REST request does.
        components.add(new SqlDdlProcessor(new SecuredDdlCommandHandler(sqlCatalog, rbac, clockService, () -> 0,
                licenseFeatureChecker), sqlCatalog, new SecurityDisabledFactory()::securityService));

        restFactories.add(new PresentationsFactory(nodeConfiguration, clusterConfiguration, authorizer));
        restFactories.add(new NodeManagementRestFactory(() -> stopped ? State.STOPPING : State.STARTED, clusterService));

        // Data distribution.
        restFactories.add(new DistributionRestFactory(placementDriver));
        restFactories.add(new DisasterRecoveryFactory(new DisasterRecoveryManager(catalogManager, nodeName)));

        // Encryption: the key providers of the node configuration (ignite.encryption); raft-log entries are encrypted with a
        // key chain per raft group, table pages with keys per table, all kept in the vault wrapped by the active provider.
        encryptionManager = new EncryptionManagerImpl(nodeConfiguration.getConfiguration(EncryptionExtensionConfiguration.KEY)
                .encryption());
        raftLogEncryptor = new SegstoreRaftLogEntryEncryptor(vault, () -> encryptionManager, new FailureProcessor());
        pageEncryption = new PersistentPageMemoryEncryptionManager(vault, encryptionManager, new FailureProcessor());
        components.add(encryptionManager);
        components.add(raftLogEncryptor);
        components.add(pageEncryption);

        // Orthus: with the cluster's system property isOrthus, the compatibility table as the COMPATIBILITY_CONFIGURATION view;
        // it registers its views before the view manager starts.
        systemViewManager = new SystemViewManager();
        components.add(new OrthusExtensionManager(clusterConfiguration.getConfiguration(SystemDistributedExtensionConfiguration.KEY)
                .system(), systemViewManager, new SqlStatisticsBootstrapper()));
        components.add(systemViewManager);

        // ML: the node's API gives ml(), licence-checked; models with a URL predict on the ML pool, others in compute jobs on
        // this node.
        MlComponent mlComponent = new MlComponent(nodeName, nodeConfiguration.getConfiguration(MlExtensionConfiguration.KEY).ml());
        IgniteCompute compute = new IgniteComputeImpl(() -> publicApi);
        InternalClusterNode mlNode = clusterService.staticLocalNode();
        IgniteMl ml = new PublicApiThreadingIgniteMl(new LicensedIgniteMl(new IgniteMlImpl(compute, tables,
                () -> List.of(new ClusterNode(mlNode.id(), mlNode.name())), mlComponent::executor), licenseFeatureChecker),
                ForkJoinPool.commonPool());
        publicApi = new IgniteImpl(tables, compute, ml, structures, tableViews);
        components.add(mlComponent);

        // Compute jobs submitted under a user's security context get the node's API with that user's privileges checked on
        // the tables (RBAC).
        ((IgniteComputeImpl) compute).executor(new ComputeExecutorImpl(() -> publicApi, authorizer));

        // Snapshots: requests go to the snapshot coordinator (the metastorage leader) behind the licence check; the data keys of
        // encrypted snapshots are kept in the vault, wrapped by the node's encryption providers.
        DataEncryptionKeyManagerImpl keyManager = new DataEncryptionKeyManagerImpl(new VaultKeyStorage(vault, encryptionManager,
                "snapshot-encryption-keys-"), encryptionManager, new FailureProcessor());
        components.add(keyManager);
        SnapshotTombstoneManager tombstoneManager = new SnapshotTombstoneManager(clusterConfiguration.getConfiguration(
                ClusterSnapshotExtensionConfiguration.KEY).snapshot(), tableManager, scheduler, ForkJoinPool.commonPool(), vault,
                clock, new FailureProcessor());
        NodeSnapshotConfiguration snapshotConfiguration = nodeConfiguration.getConfiguration(NodeSnapshotExtensionConfiguration.KEY).snapshot();
        SnapshotFileSystemManager snapshotFileSystem = new SnapshotFileSystemManager(workDir);
        // The buffer pools of snapshot file I/O, sized by the node's snapshot settings.
        snapshotBuffers = new SnapshotBufferManager(snapshotConfiguration);
        new SnapshotMessagesSerializationRegistryInitializer().registerFactories(clusterService.serializationRegistry());
        // The coordinator role is taken when the metastorage elects this node its leader (on its start).
        snapshotManager = new SnapshotManager(clusterService, metaStorage, catalogManager, tableManager, txManager,
                new PartitionReplicaLifecycleManager(), zoneManager, topologyService, new SchemaSyncService(),
                placementDriver, replicaManager, clock, snapshotFileSystem, snapshotConfiguration,
                nodeConfiguration.getConfiguration(ReplicationExtensionConfiguration.KEY).replication(), tombstoneManager,
                encryptionManager, keyManager, nodeConfiguration.getConfiguration(SystemLocalExtensionConfiguration.KEY).system(),
                clockService);
        components.add(tombstoneManager);
        components.add(snapshotManager);
        restFactories.add(new SnapshotRestFactory(new LicensedSnapshotFacade(new SnapshotFacadeImpl(clusterService, metaStorage,
                encryptionManager, snapshotFileSystem, topologyService, featureChecker), licenseFeatureChecker)));

        // The messaging takes the serialization factories of the network and cluster management messages. SQL statistics are
        // collected over the node's tables and kept in the statistics cache; row-level security answers through the ROW_SECURITY
        // licence; secondary storages give raft snapshots and rebalance their partition access.
        catalog = sqlCatalog;
        new NetworkMessagesSerializationRegistryInitializer().registerFactories(clusterService.messagingService().serializationRegistry());
        new CmgMessagesSerializationRegistryInitializer().registerFactories(clusterService.messagingService().serializationRegistry());
        // The partition replication, SQL engine and transaction message groups register their serialization factories too; a
        // (group, type) pair taken twice fails the start.
        new PartitionReplicationMessagesSerializationRegistryInitializer().registerFactories(clusterService.messagingService().serializationRegistry());
        new SqlQueryMessagesSerializationRegistryInitializer().registerFactories(clusterService.messagingService().serializationRegistry());
        new TxMessagesSerializationRegistryInitializer().registerFactories(clusterService.messagingService().serializationRegistry());
        statisticManager = new SqlStatisticManager(sqlCatalog, tables, clusterService.messagingService(),
                physicalTopology, topologyService, clockService, ForkJoinPool.commonPool());
        components.add(statisticManager);
        RowAccessor<Object[]> rowAccessor = (field, row) -> row[field];
        rlsPolicyManager = RlsPolicyManager.create(sqlCatalog, schemaManager, lowWatermark, ForkJoinPool.commonPool(),
                licenseFeatureChecker, new RowFactoryFactory<Object[]>() { }, rowAccessor, new ExpressionFactory() { });
        components.add(component("RlsPolicyManager", rlsPolicyManager::start, rlsPolicyManager::stop));
        secondaryStorage = new SecondaryStorageEngine();

        // Cluster management, topology, metrics, system disaster recovery and data nodes for the command line's cluster/node/recovery/zone
        // commands.
        restFactories.add(new ClusterManagementRestFactory(new ClusterManagementGroupManager(nodeName, clusterTag, logicalTopology),
                physicalTopology));
        restFactories.add(new MetricRestFactory(metricManager));
        restFactories.add(new SystemDisasterRecoveryFactory(new SystemDisasterRecoveryManager(nodeName)));
        restFactories.add(new DataNodesRestFactory(zoneManager));
        restFactories.add(new DeploymentRestFactory(new IgniteDeployment(workDir.resolve("deployment"), nodeName),
                new TempStorageProvider(workDir.resolve("deployment-tmp"))));

        // SQL queries and transactions of the node's database (an id is an H2 session's); a running query is cancelled through
        // H2's CANCEL_SESSION, an open transaction is rolled back by closing its session (ABORT_SESSION).
        KillHandlerRegistry killHandlers = new KillHandlerRegistry();
        Function<String, Function<String, CompletableFuture<Boolean>>> sessionCall = sql -> id -> CompletableFuture.supplyAsync(() -> {
            try (ResultSet<SqlRow> cancelled = tables.execute(sql, Integer.parseInt(id))) {
                return cancelled.hasNext() && Boolean.TRUE.equals(cancelled.next().value(0));
            } catch (NumberFormatException e) {
                return false;
            }
        });
        killHandlers.register("QUERY", sessionCall.apply("CALL CANCEL_SESSION(?)"));
        killHandlers.register("TRANSACTION", sessionCall.apply("CALL ABORT_SESSION(?)"));
        restFactories.add(new SqlQueryRestFactory(tables, killHandlers, authorizer));
        restFactories.add(new ComputeRestFactory((IgniteComputeImpl) compute));
        restFactories.add(new LowWatermarkRestFactory(lowWatermark));

        // Eviction of the volatile storage profiles' rows and expiry of rows past their table's expire column; both act
        // behind the licence check.
        VolatilePageMemoryStorageEngine volatileEngine = new VolatilePageMemoryStorageEngine();
        StorageConfiguration storage = nodeConfiguration.getConfiguration(StorageExtensionConfiguration.KEY).storage();
        components.add(component("VolatilePageMemoryStorageEngine", () -> {
            for (String profile : storage.profiles().value().namedListKeys()) {
                if (VolatilePageMemoryStorageEngine.ENGINE_NAME.equals(storage.profiles().value().get(profile).engine())) {
                    // The node's in-memory tables live on the heap.
                    volatileEngine.createDataRegion(profile, new VolatilePageMemoryDataRegion(storage.profiles().get(profile),
                            () -> Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
                }
            }
        }, () -> {}));
        components.add(new EvictionManager(nodeName, nodeConfiguration.getConfiguration(EvictionExtensionConfiguration.KEY).eviction(),
                volatileEngine, Executors.newSingleThreadExecutor(NamedThreadFactory.create(nodeName, "eviction", LOG)),
                Executors.newSingleThreadScheduledExecutor(NamedThreadFactory.create(nodeName, "eviction-scanner", LOG)),
                new EvictionTaskFactory(scheduler, lowWatermark,
                        clusterConfiguration.getConfiguration(GcExtensionConfiguration.KEY).gc().lowWatermark(), clockService,
                        catalogManager, tableManager, schemaManager, new PrimaryReplicaProvider(placementDriver, physicalTopology)),
                licenseFeatureChecker));
        ExpiredRowsCleanerImpl expiredRowsCleaner = new ExpiredRowsCleanerImpl(nodeName, physicalTopology, clockService,
                new org.apache.ignite.internal.tx.HybridTimestampTracker(), tableId -> {
                    TableViewInternal table = tableManager.cachedTable(tableId);
                    return table != null ? table.internalTable() : new InternalTableImpl(tables, catalogManager, tableId);
                }, catalogManager, schemaManager, txManager,
                clusterConfiguration.getConfiguration(ExpirationExtensionConfiguration.KEY).expiration(), placementDriver, metricManager,
                replicaManager, licenseFeatureChecker);
        components.add(component("ExpiredRowsCleanerImpl", expiredRowsCleaner::start, expiredRowsCleaner::stop));

        // Memory quota of the node's SQL statements.
        SqlNodeConfiguration sqlConfiguration = nodeConfiguration.getConfiguration(SqlNodeExtensionConfiguration.KEY).sql();
        SqlMemoryManager<Object[]> sqlMemoryManager = new SqlMemoryManager<>(sqlConfiguration.nodeMemoryQuota(),
                sqlConfiguration.statementMemoryQuota(), metricManager);
        components.add(component("SqlMemoryManager", sqlMemoryManager::start, () -> {
            try {
                sqlMemoryManager.stop();
            } catch (Exception e) {
                LOG.warn("Cannot stop the SQL memory manager", e);
            }
        }));

        // Bridge of committed table updates to the secondary storage, kept in a RocksDB under the work directory; the node has no
        // raft log to sync before its flushes.
        SecondaryStorageBridge secondaryStorageBridge = new ThreadAssertingSecondaryStorageBridge(
                new RocksDbSecondaryStorageBridge(nodeName, workDir.resolve("secondary-storage-bridge"), () -> {}));
        components.add(component("SecondaryStorageBridge", secondaryStorageBridge::start, () -> {
            try {
                secondaryStorageBridge.close();
            } catch (Exception e) {
                LOG.warn("Cannot stop the secondary storage bridge", e);
            }
        }));
    }

    /** A component of the given name, start and stop. */
    private static IgniteComponent component(String name, Runnable start, Runnable stop) {
        return new IgniteComponent() {
            @Override
            public String toString() {
                return name;
            }

            @Override
            public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
                start.run();
                return CompletableFuture.completedFuture(null);
            }

            @Override
            public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
                stop.run();
                return CompletableFuture.completedFuture(null);
            }
        };
    }

    /** A component's name in the log: its class, or the name given to {@link #component}. */
    private static String name(IgniteComponent component) {
        return component.getClass().isAnonymousClass() ? component.toString() : component.getClass().getSimpleName();
    }

    /** Starts the configuration, joins the node to its one-node cluster, starts the components and serves REST. */
    public void start() {
        ComponentContext context = new ComponentContext();

        nodeConfiguration.startAsync(context).join();
        clusterConfiguration.startAsync(context).join();

        ValidationResult join = licenseValidationManager.validateNode(localNode, clusterTag);

        if (join.isValid()) {
            join = licenseValidationManager.completeJoin(localNode);
        }

        if (!join.isValid()) {
            throw new IllegalStateException("The node cannot join the cluster: " + join.errorDescription());
        }

        upgradeMessaging.start();

        for (IgniteComponent component : components) {
            component.startAsync(context).join();
            started++;

            LOG.info("Component started: {}", name(component));
        }

        // Applies the license of the cluster configuration (or of a cloud marketplace); a node without one keeps running
        // with no licensed feature.
        licenseManager.refreshLicense()
                .whenComplete((res, e) -> LOG.info(e == null ? "License applied" : "No license applied: " + e.getMessage()))
                .exceptionally(e -> null)
                .join();

        // Without Micronaut's own shutdown hook: the node stops REST itself, first.
        rest = ApplicationContext.builder()
                .properties(Map.of("micronaut.server.port", restPort, "micronaut.security.enabled", false))
                .singletons(restFactories.toArray())
                .start();

        rest.getBean(EmbeddedServer.class).start();

        LOG.info("Node {} started, REST API on port {}", nodeName, restPort());
    }

    /** The port the REST API is served on. */
    int restPort() {
        return rest.getBean(EmbeddedServer.class).getPort();
    }

    /** The node's API for a program that starts the node: tables, SQL, compute, ML, maps and continuous queries. */
    public IgniteImpl api() {
        return publicApi;
    }

    /** Stops REST and the components that have started, in reverse order. */
    public synchronized void stop() {
        if (stopped) {
            return;
        }

        stopped = true;

        ComponentContext context = new ComponentContext();

        if (rest != null && rest.isRunning()) {
            rest.close();
        }

        restFactories.forEach(RestFactory::cleanResources);

        for (int i = started - 1; i >= 0; i--) {
            components.get(i).stopAsync(context).join();

            LOG.info("Component stopped: {}", name(components.get(i)));
        }

        tables.close();
        clusterConfiguration.stopAsync(context).join();
        nodeConfiguration.stopAsync(context).join();
        scheduler.shutdownNow();

        LOG.info("Node {} stopped", nodeName);
    }

    public static void main(String[] args) throws IOException {
        Path configPath;

        if (args.length == 2 && args[0].equals("--config-path")) {
            configPath = Path.of(args[1]);
        } else if (args.length == 0) {
            configPath = Path.of(EXAMPLE_CONFIG);

            if (!Files.exists(configPath)) {
                try (InputStream in = NodeStart.class.getClassLoader().getResourceAsStream(EXAMPLE_CONFIG)) {
                    Files.copy(in, configPath);
                }
            }
        } else {
            System.err.println("Usage: NodeStart [--config-path FILE]");
            System.exit(2);

            return;
        }

        int exitCode = start(configPath, node -> {
            // Ctrl-C and TERM stop the node before the JVM's shutdown (whose hooks also close the log); other exits stop it
            // in a shutdown hook.
            for (String signal : List.of("INT", "TERM")) {
                Signal.handle(new Signal(signal), s -> {
                    node.stop();
                    System.exit(0);
                });
            }

            Runtime.getRuntime().addShutdownHook(new Thread(node::stop, "node-stop"));
        });

        if (exitCode != 0) {
            System.exit(exitCode);
        }
    }

    /**
     * Creates the node of the configuration, hands it to {@code created} and starts it. A start that fails stops the components
     * already started and prints its cause.
     *
     * @return The exit code: 0 when the node started, 1 when it failed.
     */
    static int start(Path configPath, Consumer<NodeStart> created) {
        NodeStart node = null;

        try {
            node = new NodeStart(configPath);
            created.accept(node);
            node.start();

            return 0;
        } catch (RuntimeException | Error e) {
            if (node != null) {
                node.stop();
            }

            System.err.print("The node cannot start: ");
            e.printStackTrace();

            return 1;
        }
    }
}
