/*
 * State of a rolling upgrade, given as two version strings and a list of node names for each
 * version. Every field has a getter, a plain setter and a fluent setter returning this.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** State of a rolling upgrade: versions and the nodes on each. */
public class UpgradeState {
    /**
     * Version the nodes in currentVersionNodes run.
     */
    @SerializedName("currentVersion")
    private String currentVersion;

    /**
     * Version the nodes in nextVersionNodes run.
     */
    @SerializedName("nextVersion")
    private String nextVersion;

    /**
     * Stored by reference as given; nothing here keeps a node name out of both lists at once.
     */
    @SerializedName("currentVersionNodes")
    private List<String> currentVersionNodes;

    /**
     * Node names already on nextVersion; both lists are null until set or deserialized.
     */
    @SerializedName("nextVersionNodes")
    private List<String> nextVersionNodes;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public UpgradeState currentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
        return this;
    }

    public String getNextVersion() {
        return nextVersion;
    }

    public void setNextVersion(String nextVersion) {
        this.nextVersion = nextVersion;
    }

    public UpgradeState nextVersion(String nextVersion) {
        this.nextVersion = nextVersion;
        return this;
    }

    public List<String> getCurrentVersionNodes() {
        return currentVersionNodes;
    }

    public void setCurrentVersionNodes(List<String> currentVersionNodes) {
        this.currentVersionNodes = currentVersionNodes;
    }

    public UpgradeState currentVersionNodes(List<String> currentVersionNodes) {
        this.currentVersionNodes = currentVersionNodes;
        return this;
    }

    public List<String> getNextVersionNodes() {
        return nextVersionNodes;
    }

    public void setNextVersionNodes(List<String> nextVersionNodes) {
        this.nextVersionNodes = nextVersionNodes;
    }

    /**
     * Fluent setter returning this, so a state can be built in one chain, e.g. new
     * UpgradeState().currentVersion(a).nextVersion(b).
     */
    public UpgradeState nextVersionNodes(List<String> nextVersionNodes) {
        this.nextVersionNodes = nextVersionNodes;
        return this;
    }
}
