package org.renvano.internal.cdc.api;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.manager.IgniteComponent;
import org.renvano.internal.cdc.api.replication.CdcReplicationDefinition;
import org.renvano.internal.cdc.api.replication.CdcReplicationExecNodes;
import org.renvano.internal.cdc.api.replication.CdcReplicationInstance;
import org.renvano.internal.cdc.api.replication.CdcReplicationStatus;
import org.renvano.internal.cdc.api.sink.SinkDefinition;
import org.renvano.internal.cdc.api.sink.SinkStatus;
import org.renvano.internal.cdc.api.source.SourceDefinition;
import org.renvano.internal.cdc.api.source.SourceStatus;

/**
 * CDC manager interface.
 * This component is responsible for managing CDC sources, sinks and replications.
 */
public interface CdcManager extends IgniteComponent {
    /**
     * Creates new CDC source.
     *
     * @param source Source to create
     * @return Future that will be completed when source is created
     */
    CompletableFuture<Void> createSource(SourceDefinition source);

    /**
     * Deletes CDC source with given name.
     *
     * @param sourceName Source name to delete
     * @return Future that will be completed when source is deleted
     */
    CompletableFuture<Void> deleteSource(String sourceName);

    /**
     * Returns CDC source with given name.
     *
     * @param sourceName Source name to get
     * @return Future that will be completed with source definition
     */
    CompletableFuture<SourceDefinition> getSource(String sourceName);

    /**
     * Lists all CDC sources.
     *
     * @return Future that will be completed with list of sources
     */
    CompletableFuture<Collection<SourceDefinition>> listSources();

    /**
     * Updates CDC source with given name.
     *
     * @param source Source to update
     * @return Future that will be completed when source is updated
     */
    CompletableFuture<Void> updateSource(SourceDefinition source);

    /**
     * Returns CDC source status with given name.
     *
     * @param sourceName Source name
     * @return Future that will be completed with source status
     */
    CompletableFuture<SourceStatus> getSourceStatus(String sourceName);

    /**
     * Creates new CDC sink.
     *
     * @param sink Sink to create
     * @return Future that will be completed when sink is created
     */
    CompletableFuture<Void> createSink(SinkDefinition sink);

    /**
     * Deletes CDC sink with given name.
     *
     * @param sinkName Sink name to delete
     * @return Future that will be completed when sink is deleted
     */
    CompletableFuture<Void> deleteSink(String sinkName);

    /**
     * Returns CDC sink with given name.
     *
     * @param sinkName Sink name to get
     * @return Future that will be completed with sink definition
     */
    CompletableFuture<SinkDefinition> getSink(String sinkName);

    /**
     * Lists all CDC sinks.
     *
     * @return Future that will be completed with list of sinks
     */
    CompletableFuture<Collection<SinkDefinition>> listSinks();

    /**
     * Updates CDC sink with given name.
     *
     * @param sink Sink to update
     * @return Future that will be completed when sink is updated
     */
    CompletableFuture<Void> updateSink(SinkDefinition sink);

    /**
     * Returns CDC sink status with given name.
     *
     * @param sinkName Sink name
     * @return Future that will be completed with sink status
     */
    CompletableFuture<SinkStatus> getSinkStatus(String sinkName);

    /**
     * Creates new CDC replication.
     *
     * @param replication Replication definition
     * @return Future that will be completed when replication is created
     */
    CompletableFuture<CdcReplicationInstance> createReplication(CdcReplicationDefinition replication);

    /**
     * Deletes CDC replication with given name.
     *
     * @param replicationName Replication name to delete
     * @return Future that will be completed when replication is deleted
     */
    CompletableFuture<Void> deleteReplication(String replicationName);

    /**
     * Returns CDC replication by given name.
     *
     * @param replicationName Replication name
     * @return Future that will be completed with replication definition
     */
    CompletableFuture<CdcReplicationInstance> getReplication(String replicationName);

    /**
     * Lists all CDC replications.
     *
     * @return Future that will be completed with list of replications
     */
    CompletableFuture<Collection<CdcReplicationInstance>> listReplications();

    /**
     * Lists all CDC replications with given status.
     *
     * @param status Replication status
     * @return Future that will be completed with list of replications
     */
    CompletableFuture<Collection<CdcReplicationInstance>> listReplicationsByStatus(CdcReplicationStatus status);

    /**
     * Starts CDC replication with given name.
     *
     * @param replicationName Replication name to start
     * @return Future that will be completed with updated replication instance
     */
    CompletableFuture<CdcReplicationInstance> startReplication(String replicationName);

    /**
     * Stops CDC replication with given name.
     *
     * @param replicationName Replication name to stop
     * @return Future that will be completed when replication is stopped
     */
    CompletableFuture<CdcReplicationInstance> stopReplication(String replicationName);

    /**
     * Updates CDC replication.
     *
     * @param replication Replication instance
     * @return Future that will be completed when replication is updated
     */
    CompletableFuture<Void> updateReplication(CdcReplicationInstance replication);

    /**
     * Updates CDC replication execution nodes.
     *
     * @param replicationName Replication name
     * @param nodes Execution nodes
     * @return Future that will be completed when replication is updated
     */
    CompletableFuture<Void> updateReplicationExecutionNodes(String replicationName, CdcReplicationExecNodes nodes);
}
