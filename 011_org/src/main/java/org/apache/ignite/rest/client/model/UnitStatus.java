/*
 * A deployment unit's ID together with the statuses of its versions. versionToStatus is a List of
 * UnitVersionStatus, not a map, so finding one version takes a scan of the list.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** The versions of a deployment unit and their statuses. */
public class UnitStatus {
    @SerializedName("id")
    private String id;

    /**
     * Element order is whatever the JSON array gives, and nothing here prevents two entries with
     * the same version.
     */
    @SerializedName("versionToStatus")
    private List<UnitVersionStatus> versionToStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public UnitStatus id(String id) {
        this.id = id;
        return this;
    }

    public List<UnitVersionStatus> getVersionToStatus() {
        return versionToStatus;
    }

    public void setVersionToStatus(List<UnitVersionStatus> versionToStatus) {
        this.versionToStatus = versionToStatus;
    }

    public UnitStatus versionToStatus(List<UnitVersionStatus> versionToStatus) {
        this.versionToStatus = versionToStatus;
        return this;
    }
}
