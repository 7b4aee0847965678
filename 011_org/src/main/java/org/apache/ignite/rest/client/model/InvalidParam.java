package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;

/** A parameter of a request that the node refused, and why. */
public class InvalidParam {
    @SerializedName("name")
    private String name;

    @SerializedName("reason")
    private String reason;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
