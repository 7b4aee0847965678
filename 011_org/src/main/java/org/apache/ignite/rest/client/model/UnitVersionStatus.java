/*
 * Pairs a version string with a DeploymentStatus and is the element type of the list held by
 * UnitStatus.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;

/** Status of one version of a unit. */
public class UnitVersionStatus {
    /**
     * Kept as a plain string; no format or ordering of versions is checked here.
     */
    @SerializedName("version")
    private String version;

    @SerializedName("status")
    private DeploymentStatus status;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public UnitVersionStatus version(String version) {
        this.version = version;
        return this;
    }

    public DeploymentStatus getStatus() {
        return status;
    }

    public void setStatus(DeploymentStatus status) {
        this.status = status;
    }

    public UnitVersionStatus status(DeploymentStatus status) {
        this.status = status;
        return this;
    }
}
