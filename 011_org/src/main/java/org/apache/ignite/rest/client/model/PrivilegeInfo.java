/*
 * Gson-mapped privilege made of an action string and a selector string, with getters, void setters
 * and chaining setters that return this.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;

/** A privilege: action and selector. */
public class PrivilegeInfo {
    @SerializedName("action")
    private String action;

    /**
     * Read from the JSON key selector, whereas PrivilegeOn carries the target under the key on.
     */
    @SerializedName("selector")
    private String selector;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public PrivilegeInfo action(String action) {
        this.action = action;
        return this;
    }

    public String getSelector() {
        return selector;
    }

    public void setSelector(String selector) {
        this.selector = selector;
    }

    public PrivilegeInfo selector(String selector) {
        this.selector = selector;
        return this;
    }
}
