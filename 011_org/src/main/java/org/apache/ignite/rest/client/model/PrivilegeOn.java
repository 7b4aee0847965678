package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;

/** A privilege as the node takes it: action and the object it is on. */
public class PrivilegeOn {
    @SerializedName("action")
    private String action;

    @SerializedName("on")
    private String on;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public PrivilegeOn action(String action) {
        this.action = action;
        return this;
    }

    public String getOn() {
        return on;
    }

    public void setOn(String on) {
        this.on = on;
    }

    public PrivilegeOn on(String on) {
        this.on = on;
        return this;
    }
}
