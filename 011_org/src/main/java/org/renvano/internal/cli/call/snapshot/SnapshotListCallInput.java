/*
 * Holds the options of the snapshot list request: the cluster URL, an optional source name and
 * three flags that choose which columns appear. Instances are made through the nested builder,
 * whose chained setters fill values that build passes to the private constructor. SnapshotListCall
 * sends these values to the server, and SnapshotListCallUtils uses the flags to shape the headers
 * and rows.
 */
package org.renvano.internal.cli.call.snapshot;

import org.apache.ignite.internal.cli.core.call.CallInput;
import org.jetbrains.annotations.Nullable;

public class SnapshotListCallInput implements CallInput {
    private final String clusterUrl;
    /**
     * May be null; it is passed to the list endpoint as given.
     */
    private final @Nullable String snapshotUriName;
    /**
     * When set, the rows show sorted node names; otherwise they show node counts.
     */
    private final boolean showNodeNames;
    /**
     * Likewise chooses sorted table names over a table count.
     */
    private final boolean showTableNames;
    /**
     * When true, adds a URI column after the path type.
     */
    private final boolean showSnapshotUri;

    private SnapshotListCallInput(
            String clusterUrl,
            @Nullable String snapshotUriName,
            boolean showNodes,
            boolean showTableNames,
            boolean showSnapshotUri
    ) {
        this.clusterUrl = clusterUrl;
        this.snapshotUriName = snapshotUriName;
        this.showNodeNames = showNodes;
        this.showTableNames = showTableNames;
        this.showSnapshotUri = showSnapshotUri;
    }

    public String clusterUrl() {
        return clusterUrl;
    }

    public @Nullable String snapshotUriName() {
        return snapshotUriName;
    }

    public boolean isShowNodeNames() {
        return showNodeNames;
    }

    public boolean isShowTableNames() {
        return showTableNames;
    }

    public boolean isShowSnapshotUri() {
        return showSnapshotUri;
    }

    public static SnapshotListCallInputBuilder builder() {
        return new SnapshotListCallInputBuilder();
    }

    /**
     * Builder for the {@link SnapshotListCallInput}.
     */
    public static class SnapshotListCallInputBuilder {
        /**
         * Marked nullable here although the built input's field is not; build passes on whatever
         * was set, including null.
         */
        private @Nullable String clusterUrl;
        private @Nullable String snapshotUriName;
        private boolean showNodeNames;
        private boolean showTableNames;
        private boolean showSnapshotUri;

        public SnapshotListCallInputBuilder clusterUrl(@Nullable String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        public SnapshotListCallInputBuilder snapshotUriName(@Nullable String snapshotUriName) {
            this.snapshotUriName = snapshotUriName;
            return this;
        }

        public SnapshotListCallInputBuilder showNodeNames(boolean showNodeNames) {
            this.showNodeNames = showNodeNames;
            return this;
        }

        public SnapshotListCallInputBuilder showTableNames(boolean showTableNames) {
            this.showTableNames = showTableNames;
            return this;
        }

        public SnapshotListCallInputBuilder showSnapshotUri(boolean showSnapshotUri) {
            this.showSnapshotUri = showSnapshotUri;
            return this;
        }

        /**
         * Flags that were never set stay false, which gives counts instead of names and no URI
         * column.
         */
        public SnapshotListCallInput build() {
            return new SnapshotListCallInput(clusterUrl, snapshotUriName, showNodeNames, showTableNames, showSnapshotUri);
        }
    }
}
