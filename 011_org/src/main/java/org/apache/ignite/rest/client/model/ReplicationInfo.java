/*
 * Models a DC replication for Gson: its name, the names of the source and target clusters, and a
 * ReplicationStatus of STOPPED, REPLICATING or FAILED. Every field has a getter, a void setter and
 * a fluent setter that returns this, so instances can be filled by Gson, by plain setters or by
 * chained calls.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;

/** A DC replication and its status. */
public class ReplicationInfo {
    @SerializedName("name")
    private String name;

    @SerializedName("sourceClusterName")
    private String sourceClusterName;

    @SerializedName("targetClusterName")
    private String targetClusterName;

    /**
     * Gson maps this enum by constant name, so a status string outside the three constants yields
     * null here rather than an error.
     */
    @SerializedName("status")
    private ReplicationStatus status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ReplicationInfo name(String name) {
        this.name = name;
        return this;
    }

    public String getSourceClusterName() {
        return sourceClusterName;
    }

    public void setSourceClusterName(String sourceClusterName) {
        this.sourceClusterName = sourceClusterName;
    }

    public ReplicationInfo sourceClusterName(String sourceClusterName) {
        this.sourceClusterName = sourceClusterName;
        return this;
    }

    public String getTargetClusterName() {
        return targetClusterName;
    }

    public void setTargetClusterName(String targetClusterName) {
        this.targetClusterName = targetClusterName;
    }

    public ReplicationInfo targetClusterName(String targetClusterName) {
        this.targetClusterName = targetClusterName;
        return this;
    }

    public ReplicationStatus getStatus() {
        return status;
    }

    public void setStatus(ReplicationStatus status) {
        this.status = status;
    }

    public ReplicationInfo status(ReplicationStatus status) {
        this.status = status;
        return this;
    }
}
