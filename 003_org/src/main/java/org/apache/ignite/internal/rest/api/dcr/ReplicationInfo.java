/*
 * Describes one replication as DcrApi returns it from list, show and create. It covers the name,
 * how to reach the source cluster, the source and target cluster names, the worker node and
 * schema, the per-table statuses, the overall status, a progress number and any errors. Every one
 * of its twelve properties is nullable, so a client needs a null check on each. The object never
 * changes once Jackson has built it through the constructor.
 */
package org.apache.ignite.internal.rest.api.dcr;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/** Replication. */
@Schema(description = "Replication.")
public class ReplicationInfo {
    private final @Nullable String name;

    /**
     * Declared as a Collection here but as a List in CreateReplicationRequest. A JSON array fills
     * either one.
     */
    private final @Nullable Collection<String> sourceClusterAddresses;

    /**
     * When present, this is written out through AuthConfig's getters, username and password alike,
     * while toString shows only the username.
     */
    private final @Nullable AuthConfig authConfig;

    private final @Nullable SslConfig sslConfig;

    private final @Nullable String sourceClusterName;

    private final @Nullable String targetClusterName;

    private final @Nullable String workerNodeName;

    private final @Nullable String schemaName;

    private final @Nullable List<TableStatus> tableStatuses;

    private final @Nullable ReplicationStatus status;

    /**
     * Boxed Integer, so an absent progress value stays null instead of reading as 0. This class
     * fixes no range or unit for it.
     */
    private final @Nullable Integer fstProgress;

    /**
     * Each ReplicationError names a worker node, a failed entry and a message. A null list and an
     * empty list are kept apart here.
     */
    private final @Nullable List<ReplicationError> errors;

    /**
     * Takes all twelve properties by name, so the order of JSON keys does not matter and any key
     * left out becomes null.
     */
    @JsonCreator
    public ReplicationInfo(@JsonProperty("name") @Nullable String name, @JsonProperty("sourceClusterAddresses") @Nullable Collection<String> sourceClusterAddresses, @JsonProperty("authConfig") @Nullable AuthConfig authConfig, @JsonProperty("sslConfig") @Nullable SslConfig sslConfig, @JsonProperty("sourceClusterName") @Nullable String sourceClusterName, @JsonProperty("targetClusterName") @Nullable String targetClusterName, @JsonProperty("workerNodeName") @Nullable String workerNodeName, @JsonProperty("schemaName") @Nullable String schemaName, @JsonProperty("tableStatuses") @Nullable List<TableStatus> tableStatuses, @JsonProperty("status") @Nullable ReplicationStatus status, @JsonProperty("fstProgress") @Nullable Integer fstProgress, @JsonProperty("errors") @Nullable List<ReplicationError> errors) {
        this.name = name;
        this.sourceClusterAddresses = sourceClusterAddresses;
        this.authConfig = authConfig;
        this.sslConfig = sslConfig;
        this.sourceClusterName = sourceClusterName;
        this.targetClusterName = targetClusterName;
        this.workerNodeName = workerNodeName;
        this.schemaName = schemaName;
        this.tableStatuses = tableStatuses;
        this.status = status;
        this.fstProgress = fstProgress;
        this.errors = errors;
    }

    @JsonGetter("name")
    public @Nullable String name() {
        return name;
    }

    @JsonGetter("sourceClusterAddresses")
    public @Nullable Collection<String> sourceClusterAddresses() {
        return sourceClusterAddresses;
    }

    @JsonGetter("authConfig")
    public @Nullable AuthConfig authConfig() {
        return authConfig;
    }

    @JsonGetter("sslConfig")
    public @Nullable SslConfig sslConfig() {
        return sslConfig;
    }

    @JsonGetter("sourceClusterName")
    public @Nullable String sourceClusterName() {
        return sourceClusterName;
    }

    @JsonGetter("targetClusterName")
    public @Nullable String targetClusterName() {
        return targetClusterName;
    }

    @JsonGetter("workerNodeName")
    public @Nullable String workerNodeName() {
        return workerNodeName;
    }

    @JsonGetter("schemaName")
    public @Nullable String schemaName() {
        return schemaName;
    }

    @JsonGetter("tableStatuses")
    public @Nullable List<TableStatus> tableStatuses() {
        return tableStatuses;
    }

    @JsonGetter("status")
    public @Nullable ReplicationStatus status() {
        return status;
    }

    @JsonGetter("fstProgress")
    public @Nullable Integer fstProgress() {
        return fstProgress;
    }

    @JsonGetter("errors")
    public @Nullable List<ReplicationError> errors() {
        return errors;
    }

    /**
     * Builds the string from every field. authConfig appears through AuthConfig.toString, so the
     * password is never part of it.
     */
    @Override
    public String toString() {
        return "ReplicationInfo[" + "name=" + name + ", sourceClusterAddresses=" + sourceClusterAddresses + ", authConfig=" + authConfig + ", sslConfig=" + sslConfig + ", sourceClusterName=" + sourceClusterName + ", targetClusterName=" + targetClusterName + ", workerNodeName=" + workerNodeName + ", schemaName=" + schemaName + ", tableStatuses=" + tableStatuses + ", status=" + status + ", fstProgress=" + fstProgress + ", errors=" + errors + ']';
    }
}
