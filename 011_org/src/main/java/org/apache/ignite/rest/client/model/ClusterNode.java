/*
 * Gson model of one topology node as returned by TopologyApi, mapped field by field through
 * @SerializedName, with getters, setters and chainable fluent setters.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.Map;

/** A node of the topology. */
public class ClusterNode {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("address")
    private NetworkAddress address;

    /**
     * Values are read as Gson's default types for Object: numbers become Double, so 3 reads as
     * 3.0, and nested objects become maps.
     */
    @SerializedName("metadata")
    private Map<String, Object> metadata;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ClusterNode id(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ClusterNode name(String name) {
        this.name = name;
        return this;
    }

    public NetworkAddress getAddress() {
        return address;
    }

    public void setAddress(NetworkAddress address) {
        this.address = address;
    }

    public ClusterNode address(NetworkAddress address) {
        this.address = address;
        return this;
    }

    public Map<String, Object> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, Object> metadata) {
        this.metadata = metadata;
    }

    public ClusterNode metadata(Map<String, Object> metadata) {
        this.metadata = metadata;
        return this;
    }
}
