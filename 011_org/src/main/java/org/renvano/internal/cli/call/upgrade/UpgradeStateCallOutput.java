/*
 * Holds a rolling upgrade's current and next version strings and the node name lists that go with
 * each; UpgradeStateCall fills it through the nested builder, the only route in since the
 * constructor is private. Nothing is validated, so an unset field is null, and node lists are kept
 * as the references passed in, never copied.
 */
package org.renvano.internal.cli.call.upgrade;

import java.util.List;

/** State of a rolling upgrade. */
public class UpgradeStateCallOutput {
    private final String currentVersion;

    private final String nextVersion;

    private final List<String> currentVersionNodes;

    private final List<String> nextVersionNodes;

    /**
     * Stores every argument as given, so a caller that later changes a passed list changes this
     * output too.
     */
    private UpgradeStateCallOutput(String currentVersion, String nextVersion, List<String> currentVersionNodes, List<String> nextVersionNodes) {
        this.currentVersion = currentVersion;
        this.nextVersion = nextVersion;
        this.currentVersionNodes = currentVersionNodes;
        this.nextVersionNodes = nextVersionNodes;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String currentVersion() {
        return currentVersion;
    }

    public String nextVersion() {
        return nextVersion;
    }

    public List<String> currentVersionNodes() {
        return currentVersionNodes;
    }

    public List<String> nextVersionNodes() {
        return nextVersionNodes;
    }

    /** Builder. */
    public static class Builder {
        private String currentVersion;

        private String nextVersion;

        private List<String> currentVersionNodes;

        private List<String> nextVersionNodes;

        public Builder currentVersion(String currentVersion) {
            this.currentVersion = currentVersion;
            return this;
        }

        public Builder nextVersion(String nextVersion) {
            this.nextVersion = nextVersion;
            return this;
        }

        /**
         * Keeps the list reference; passing null, or never calling this, leaves the output's list
         * null.
         */
        public Builder currentVersionNodes(List<String> currentVersionNodes) {
            this.currentVersionNodes = currentVersionNodes;
            return this;
        }

        public Builder nextVersionNodes(List<String> nextVersionNodes) {
            this.nextVersionNodes = nextVersionNodes;
            return this;
        }

        /**
         * Each call makes a new output from the builder's values at that moment.
         */
        public UpgradeStateCallOutput build() {
            return new UpgradeStateCallOutput(currentVersion, nextVersion, currentVersionNodes, nextVersionNodes);
        }
    }
}
