/*
 * Serves HTTP management endpoints under /management/v1/cdc for sources, sinks and replications.
 * Each endpoint passes its work as a lambda to secured from SecurityContextAware; inside, it calls
 * CdcManager, which returns a CompletableFuture, and maps the result with the static converters at
 * the bottom of the class. On create and update, a request DTO is first turned into an internal
 * definition, then checked against the experimental-type sets, and only then passed to the
 * manager. Both collaborators are injected through the constructor and set to null by
 * cleanResources, so no endpoint should run after that.
 */
package org.renvano.internal.rest.cdc;

import io.micronaut.http.annotation.Controller;
import io.micronaut.security.utils.SecurityService;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.ignite.internal.rest.ResourceHolder;
import org.apache.ignite.internal.rest.api.cdc.CdcApi;
import org.apache.ignite.internal.rest.api.cdc.CdcReplicationStatus;
import org.apache.ignite.internal.rest.api.cdc.Replication;
import org.apache.ignite.internal.rest.api.cdc.ReplicationMode;
import org.apache.ignite.internal.rest.api.cdc.Sink;
import org.apache.ignite.internal.rest.api.cdc.SinkStatus;
import org.apache.ignite.internal.rest.api.cdc.Source;
import org.apache.ignite.internal.rest.api.cdc.SourceStatus;
import org.apache.ignite.internal.rest.api.cdc.SourceTable;
import org.apache.ignite.internal.rest.api.cdc.Violations;
import org.renvano.internal.cdc.api.CdcManager;
import org.renvano.internal.cdc.api.Violation;
import org.renvano.internal.cdc.api.exception.sink.ExperimentalSinkException;
import org.renvano.internal.cdc.api.exception.source.ExperimentalSourceException;
import org.renvano.internal.cdc.api.replication.CdcReplicationDefinition;
import org.renvano.internal.cdc.api.replication.CdcReplicationExecNodes;
import org.renvano.internal.cdc.api.replication.CdcReplicationInstance;
import org.renvano.internal.cdc.api.replication.CdcReplicationMode;
import org.renvano.internal.cdc.api.sink.SinkDefinition;
import org.renvano.internal.cdc.api.sink.SinkParameters;
import org.renvano.internal.cdc.api.sink.SinkType;
import org.renvano.internal.cdc.api.source.SourceDefinition;
import org.renvano.internal.cdc.api.source.SourceParameters;
import org.renvano.internal.cdc.api.source.SourceTableDefinition;
import org.renvano.internal.cdc.api.source.SourceType;
import org.renvano.internal.rest.SecurityContextAware;
import org.jetbrains.annotations.Nullable;

@Controller("/management/v1/cdc")
public class CdcController implements CdcApi, ResourceHolder, SecurityContextAware {
    /** Source types which are experimental. Creating and updating such sources is rejected unless a user explicitly confirmed the experimental status. */
    private static final Set<SourceType> EXPERIMENTAL_SOURCE_TYPES = EnumSet.of(SourceType.MSSQL);

    /** Sink types which are experimental. Creating and updating such sinks is rejected unless a user explicitly confirmed the experimental status. */
    private static final Set<SinkType> EXPERIMENTAL_SINK_TYPES = EnumSet.of(SinkType.RENVANO_9);

    /**
     * Returned by securityService() for SecurityContextAware; not final because cleanResources
     * clears it.
     */
    private SecurityService securityService;

    /**
     * Every endpoint delegates to this manager; not final because cleanResources sets it to null.
     */
    private CdcManager cdcManager;

    public CdcController(SecurityService securityService, CdcManager cdcManager) {
        this.securityService = securityService;
        this.cdcManager = cdcManager;
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Collection<Source>> sources() {
        // Each internal SourceDefinition becomes a Source DTO whose experimental field is always
        // false, because sourceDefinitionToDto passes a constant.
        return secured(() -> cdcManager.listSources().thenApply(sources -> sources.stream()
                .map(CdcController::sourceDefinitionToDto)
                .collect(Collectors.toList()))
        );
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Source> getSource(String name) {
        return secured(() -> cdcManager.getSource(name).thenApply(CdcController::sourceDefinitionToDto));
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<SourceStatus> getSourceStatus(String name) {
        // The manager's status result may be null; sourceStatusToDto passes that null through
        // instead of failing.
        return secured(() -> cdcManager.getSourceStatus(name).thenApply(CdcController::sourceStatusToDto));
    }

    /**
     * Returns null for a null status; otherwise converts the definition and each violation in
     * order, so the response lists violations in the same order the manager gave them.
     */
    private static SourceStatus sourceStatusToDto(org.renvano.internal.cdc.api.source.SourceStatus sourceStatus) {
        if (sourceStatus == null) {
            return null;
        }

        return new SourceStatus(
                sourceDefinitionToDto(sourceStatus.definition()),
                sourceStatus.violations().stream().map(CdcController::checkToCheckResult).collect(Collectors.toList())
        );
    }

    /**
     * Copies only the violation's name and error details into the REST Violations DTO.
     */
    private static Violations checkToCheckResult(Violation check) {
        return new Violations(check.name(), check.errorDetails());
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Void> createSource(Source source) {
        // Conversion and the experimental check both run inside the lambda given to secured, so an
        // unknown type or a rejected experimental type throws before cdcManager.createSource is
        // called.
        return secured(() -> {
            SourceDefinition definition = sourceDefinitionFromDto(source);

            // Runs after conversion because the check needs the internal SourceType, not the REST
            // enum.
            checkExperimentalAllowed(definition.type(), source.experimental());

            return cdcManager.createSource(definition);
        });
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Void> deleteSource(String name) {
        return secured(() -> cdcManager.deleteSource(name));
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Void> updateSource(String name, Source source) {
        return secured(() -> {
            // Builds the definition inline with the path name rather than using
            // sourceDefinitionFromDto, so any name in the request body is ignored on update.
            SourceDefinition definition = SourceDefinition.builder()
                    .type(sourceTypeFromDto(source.type()))
                    .name(name)
                    .parameters(new SourceParameters(source.parameters()))
                    .tables(sourceTablesDefinitionFromDto(source.tables()))
                    .build();

            checkExperimentalAllowed(definition.type(), source.experimental());

            return cdcManager.updateSource(definition);
        });
    }

    /**
     * Rejects experimental source types unless the request explicitly confirms they are experimental.
     *
     * @param type Source type being created or updated.
     * @param experimental Whether the request was marked as experimental, i.e. the user passed the --experimental flag.
     * @throws ExperimentalSourceException If the source type is experimental, but the request was not marked as experimental.
     */
    private static void checkExperimentalAllowed(SourceType type, @Nullable Boolean experimental) {
        // Boolean.TRUE.equals treats null and false alike: MSSQL with experimental null or false
        // throws, MSSQL with true passes, and MARIADB passes whatever the flag is.
        if (EXPERIMENTAL_SOURCE_TYPES.contains(type) && !Boolean.TRUE.equals(experimental)) {
            throw new ExperimentalSourceException(type
                    + " source is experimental; pass the --experimental flag to enable it.");
        }
    }

    /**
     * Rejects experimental sink types unless the request explicitly confirms they are experimental.
     *
     * @param type Sink type being created or updated.
     * @param experimental Whether the request was marked as experimental, i.e. the user passed the --experimental flag.
     * @throws ExperimentalSinkException If the sink type is experimental, but the request was not marked as experimental.
     */
    private static void checkExperimentalAllowed(SinkType type, @Nullable Boolean experimental) {
        // Same rule as for sources: a null flag counts as not confirmed, so RENVANO_9 needs an
        // explicit true.
        if (EXPERIMENTAL_SINK_TYPES.contains(type) && !Boolean.TRUE.equals(experimental)) {
            throw new ExperimentalSinkException(type
                    + " sink is experimental; pass the --experimental flag to enable it.");
        }
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Collection<Sink>> sinks() {
        // The lambda parameter is named sources but holds sink definitions; each is mapped with
        // sinkDefinitionToDto.
        return secured(() -> cdcManager.listSinks().thenApply(sources -> sources.stream()
                .map(CdcController::sinkDefinitionToDto)
                .collect(Collectors.toList())));
    }

    /**
     * The response always carries experimental false; the sink type, name, parameters and
     * createTableIfNotExists come from the stored definition.
     */
    private static Sink sinkDefinitionToDto(SinkDefinition sinkDefinition) {
        return new Sink(
                sinkTypeToDto(sinkDefinition.type()),
                sinkDefinition.name(),
                sinkParametersToMap(sinkDefinition.parameters()),
                sinkDefinition.createTableIfNotExists(),
                false);
    }

    /**
     * Convert typed sink parameters back into declarative map for response.
     *
     * @param parameters Parameters to convert into map.
     */
    @Nullable
    private static Map<String, Object> sinkParametersToMap(SinkParameters parameters) {
        if (parameters == null) {
            return null;
        }

        // The stored parameters are String-valued; copying them into a new HashMap widens them to
        // the Object-valued map the DTO expects, and a null map stays null.
        Map<String, String> map = parameters.parameters();

        return map == null ? null : new HashMap<>(map);
    }

    /**
     * Maps each internal sink type to the REST constant with the same name; the default branch
     * throws only for a type that no case covers.
     */
    private static org.apache.ignite.internal.rest.api.cdc.SinkType sinkTypeToDto(SinkType type) {
        switch (type) {
            case ICEBERG:
                return org.apache.ignite.internal.rest.api.cdc.SinkType.ICEBERG;
            case RENVANO_8:
                return org.apache.ignite.internal.rest.api.cdc.SinkType.RENVANO_8;
            case RENVANO_9:
                return org.apache.ignite.internal.rest.api.cdc.SinkType.RENVANO_9;
            default:
                throw new IllegalArgumentException("Unknown sink type: " + type);
        }
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Sink> getSink(String name) {
        return secured(() -> cdcManager.getSink(name).thenApply(CdcController::sinkDefinitionToDto));
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<SinkStatus> getSinkStatus(String name) {
        return secured(() -> cdcManager.getSinkStatus(name).thenApply(CdcController::sinkStatusToDto));
    }

    /**
     * Mirrors sourceStatusToDto: a null status gives null, otherwise the definition and every
     * violation are converted.
     */
    private static SinkStatus sinkStatusToDto(org.renvano.internal.cdc.api.sink.SinkStatus sinkStatus) {
        if (sinkStatus == null) {
            return null;
        }

        return new SinkStatus(
                sinkDefinitionToDto(sinkStatus.definition()),
                sinkStatus.violations().stream().map(CdcController::checkToCheckResult).collect(Collectors.toList())
        );
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Void> createSink(Sink sink) {
        return secured(() -> {
            // The same order as for sources: convert the type, check the experimental flag, and
            // only then build and send the definition.
            SinkType type = sinkTypeFromDto(sink.type());

            checkExperimentalAllowed(type, sink.experimental());

            // Null request parameters become an empty map, and a null createTableIfNotExists
            // becomes false through Boolean.TRUE.equals.
            return cdcManager.createSink(SinkDefinition.builder()
                    .type(type)
                    .name(sink.name())
                    .parameters(new SinkParameters(sink.parameters() == null ? Map.of() : asStringMap(sink.parameters())))
                    .createTableIfNotExists(Boolean.TRUE.equals(sink.createTableIfNotExists()))
                    .build());
        });
    }

    /**
     * Turns each value into text with String.valueOf, for example 5 becomes "5", true becomes
     * "true", and a null value becomes the string "null"; keys are copied unchanged.
     */
    private static Map<String, String> asStringMap(Map<String, Object> map) {
        Map<String, String> stringMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            stringMap.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return stringMap;
    }

    /**
     * Inverse of sinkTypeToDto; a null type makes the switch throw NullPointerException before any
     * case is reached.
     */
    private SinkType sinkTypeFromDto(org.apache.ignite.internal.rest.api.cdc.SinkType type) {
        switch (type) {
            case ICEBERG:
                return SinkType.ICEBERG;
            case RENVANO_8:
                return SinkType.RENVANO_8;
            case RENVANO_9:
                return SinkType.RENVANO_9;
            default:
                throw new IllegalArgumentException("Unknown sink type: " + type);
        }
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Void> deleteSink(String name) {
        return secured(() -> cdcManager.deleteSink(name));
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Void> updateSink(String name, Sink sink) {
        return secured(() -> {
            // The same as createSink, except that the name comes from the request path instead of
            // the body.
            SinkType type = sinkTypeFromDto(sink.type());

            checkExperimentalAllowed(type, sink.experimental());

            return cdcManager.updateSink(SinkDefinition.builder()
                    .type(type)
                    .name(name)
                    .parameters(new SinkParameters(sink.parameters() == null ? Map.of() : asStringMap(sink.parameters())))
                    .createTableIfNotExists(Boolean.TRUE.equals(sink.createTableIfNotExists()))
                    .build());
        });
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Collection<Replication>> replications() {
        // Each replication instance becomes a Replication DTO, including its status and error
        // context.
        return secured(() -> cdcManager.listReplications()
                .thenApply(replicationInstances -> replicationInstances.stream()
                        .map(CdcController::replicationInstanceToDto)
                        .collect(Collectors.toList())));
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Replication> getCdcReplication(String name) {
        return secured(() -> cdcManager.getReplication(name).thenApply(CdcController::replicationInstanceToDto));
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Void> createCdcReplication(Replication replication) {
        // Null execution nodes become an empty list; thenApply(ignore -> null) drops whatever the
        // manager returns so the endpoint yields CompletableFuture<Void>.
        return secured(() -> cdcManager.createReplication(CdcReplicationDefinition.builder()
                        .name(replication.name())
                        .sinkName(replication.sinkName())
                        .sourceName(replication.sourceName())
                        .mode(modeFromDto(replication.mode()))
                        .executionNodes(new CdcReplicationExecNodes(
                                replication.executionNodes() == null ? List.of() : replication.executionNodes()))
                        .build())
                .thenApply(ignore -> null));
    }

    /**
     * Only ALL and NEW_DATA are mapped; any other mode reaches the default branch and throws
     * IllegalArgumentException.
     */
    private CdcReplicationMode modeFromDto(ReplicationMode mode) {
        switch (mode) {
            case ALL:
                return CdcReplicationMode.ALL;
            case NEW_DATA:
                return CdcReplicationMode.NEW_DATA;
            default:
                throw new IllegalArgumentException("Unknown replication mode: " + mode);
        }
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Void> deleteCdcReplication(String name) {
        return secured(() -> cdcManager.deleteReplication(name));
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Void> startCdcReplication(String name) {
        // The manager's result is discarded here too, so callers see only completion or failure.
        return secured(() -> cdcManager.startReplication(name).thenApply(ignore -> null));
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Void> stopCdcReplication(String name) {
        return secured(() -> cdcManager.stopReplication(name).thenApply(ignore -> null));
    }

    /**
     * Sets both injected collaborators to null; endpoints and securityService() depend on them
     * afterwards, so they must not be used once resources are cleaned.
     */
    @Override
    public void cleanResources() {
        cdcManager = null;
        securityService = null;
    }

    /**
     * Lets SecurityContextAware reach the injected service; returns null after cleanResources.
     */
    @Override
    public SecurityService securityService() {
        return securityService;
    }

    // Dto <-> internal model converters

    private static Source sourceDefinitionToDto(SourceDefinition sourceDefinition) {
        // Shared by list, get and status responses; experimental is fixed at false.
        return new Source(
                sourceTypeToDto(sourceDefinition.type()),
                sourceDefinition.name(),
                sourceParametersToMap(sourceDefinition.parameters()),
                sourceTablesDefinitionToDto(sourceDefinition.tables()),
                false);
    }

    /**
     * Convert typed source tables parameters back into declarative list of a source tables for response.
     *
     * @param tables Source tables to convert.
     */
    @Nullable
    private static List<SourceTable> sourceTablesDefinitionToDto(@Nullable SourceTableDefinition[] tables) {
        // A null array gives null rather than an empty list, and an empty array gives an empty
        // list, so callers can tell "no tables given" from "zero tables".
        if (tables == null) {
            return null;
        }

        return Stream.of(tables)
                .map(table -> new SourceTable(table.schema(), table.name()))
                .collect(Collectors.toList());
    }

    /**
     * Convert typed source parameters back into declarative map for response.
     *
     * @param parameters Parameters to convert into map.
     */
    @Nullable
    private static Map<String, Object> sourceParametersToMap(@Nullable SourceParameters parameters) {
        // Source parameters already hold Object values, so a plain copy is returned; both a null
        // holder and a null inner map yield null.
        if (parameters == null) {
            return null;
        }

        Map<String, Object> map = parameters.parameters();

        return map == null ? null : new HashMap<>(map);
    }

    /**
     * Maps each internal source type to the REST constant with the same name.
     */
    private static org.apache.ignite.internal.rest.api.cdc.SourceType sourceTypeToDto(SourceType type) {
        switch (type) {
            case RENVANO:
                return org.apache.ignite.internal.rest.api.cdc.SourceType.RENVANO;
            case MSSQL:
                return org.apache.ignite.internal.rest.api.cdc.SourceType.MSSQL;
            case MARIADB:
                return org.apache.ignite.internal.rest.api.cdc.SourceType.MARIADB;
            default:
                throw new IllegalArgumentException("Unknown source type: " + type);
        }
    }

    /**
     * Used only by createSource, so it takes the name from the request body.
     */
    private SourceDefinition sourceDefinitionFromDto(Source source) {

        return SourceDefinition.builder()
                .type(sourceTypeFromDto(source.type()))
                .name(source.name())
                .parameters(new SourceParameters(source.parameters()))
                .tables(sourceTablesDefinitionFromDto(source.tables()))
                .build();
    }

    /**
     * Convert declarative source tables parameters to typed array of source tables.
     *
     * @param tables Source tables to convert.
     */
    @Nullable
    private SourceTableDefinition[] sourceTablesDefinitionFromDto(@Nullable List<SourceTable> tables) {
        // Keeps the null-versus-empty difference in the other direction: null stays null, and each
        // schema and name pair becomes one array element in list order.
        if (tables == null) {
            return null;
        }

        return tables.stream()
                .map(table -> new SourceTableDefinition(table.schema(), table.name()))
                .toArray(SourceTableDefinition[]::new);
    }

    /**
     * Inverse of sourceTypeToDto; a null type makes the switch throw NullPointerException.
     */
    private SourceType sourceTypeFromDto(org.apache.ignite.internal.rest.api.cdc.SourceType type) {
        switch (type) {
            case RENVANO:
                return SourceType.RENVANO;
            case MSSQL:
                return SourceType.MSSQL;
            case MARIADB:
                return SourceType.MARIADB;
            default:
                throw new IllegalArgumentException("Unknown source type: " + type);
        }
    }

    /**
     * Passes the instance's node list through without copying, and lets replicationStatusToDto
     * handle a null status.
     */
    private static Replication replicationInstanceToDto(CdcReplicationInstance instance) {
        return Replication.builder()
                .name(instance.name())
                .sinkName(instance.sinkName())
                .sourceName(instance.sourceName())
                .mode(modeToDto(instance.mode()))
                .executionNodes(instance.executionNodes().nodes())
                .status(replicationStatusToDto(instance.status()))
                .errorContext(instance.errorContext())
                .build();
    }

    /**
     * The null check comes before the switch because switching on a null enum throws
     * NullPointerException; here a missing status becomes a null field instead.
     */
    @Nullable
    private static CdcReplicationStatus replicationStatusToDto(org.renvano.internal.cdc.api.replication.CdcReplicationStatus status) {
        if (status == null) {
            return null;
        }

        switch (status) {
            case CREATED:
                return CdcReplicationStatus.CREATED;
            case RUNNING:
                return CdcReplicationStatus.RUNNING;
            case STOPPED:
                return CdcReplicationStatus.STOPPED;
            case FAILED:
                return CdcReplicationStatus.FAILED;
            default:
                throw new IllegalArgumentException("Unknown replication status: " + status);
        }
    }

    /**
     * Inverse of modeFromDto; only ALL and NEW_DATA are mapped.
     */
    private static ReplicationMode modeToDto(CdcReplicationMode mode) {
        switch (mode) {
            case ALL:
                return ReplicationMode.ALL;
            case NEW_DATA:
                return ReplicationMode.NEW_DATA;
            default:
                throw new IllegalArgumentException("Unknown replication mode: " + mode);
        }
    }
}
