/*
 * Gson-mapped pair of a node name and its state text, with only getters and void setters and no
 * chaining setters.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;

/** State of a node. */
public class NodeState {
    @SerializedName("name")
    private String name;

    @SerializedName("state")
    private String state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
