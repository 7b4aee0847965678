/*
 * Holds the cluster URL, replication name and flush point for FlushReplicationCall. It is created
 * only through the nested builder, which collects values with chained setters and passes them to
 * the private constructor in build. Nothing is validated, so an unset field arrives at the call as
 * null.
 */
package org.renvano.internal.cli.call.dcr;

import java.time.Instant;

import org.apache.ignite.internal.cli.core.call.CallInput;

/** Input for {@link FlushReplicationCall}. */
public class FlushReplicationCallInput implements CallInput {
    private final String clusterUrl;
    private final String replicationName;
    /**
     * An absolute moment with no zone; FlushReplicationCall fixes it to UTC when it builds the
     * request.
     */
    private final Instant flushPoint;

    /**
     * Private, so instances come only from the builder; the values are stored as given.
     */
    private FlushReplicationCallInput(String clusterUrl, String replicationName, Instant flushPoint) {
        this.clusterUrl = clusterUrl;
        this.replicationName = replicationName;
        this.flushPoint = flushPoint;
    }

    public String clusterUrl() {
        return clusterUrl;
    }

    public String replicationName() {
        return replicationName;
    }

    public Instant flushPoint() {
        return flushPoint;
    }

    /** Call input builder. */
    public static FlushReplicationCallInputBuilder builder() {
        return new FlushReplicationCallInputBuilder();
    }

    /**
     * Mutable staging object; each setter overwrites the previous value and returns this for
     * chaining.
     */
    public static class FlushReplicationCallInputBuilder {

        private String clusterUrl;
        private String replicationName;
        private Instant flushPoint;

        public FlushReplicationCallInputBuilder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        public FlushReplicationCallInputBuilder replicationName(String replicationName) {
            this.replicationName = replicationName;
            return this;
        }

        public FlushReplicationCallInputBuilder flushPoint(Instant flushPoint) {
            this.flushPoint = flushPoint;
            return this;
        }

        /**
         * Reads the current values, so calling it again after more setter calls gives a different
         * input.
         */
        public FlushReplicationCallInput build() {
            return new FlushReplicationCallInput(clusterUrl, replicationName, flushPoint);
        }
    }
}
