package org.renvano.internal.cdc.core.exec;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ignite.table.QualifiedName;
import org.renvano.internal.cdc.api.source.CdcSource;
import org.jetbrains.annotations.Nullable;

/**
 * Replications running on the local node, by replication name.
 */
class LocalSubscribersRegistry {
    private final Map<String, RunningReplication> running = new ConcurrentHashMap<>();

    void save(String replicationName, RunningReplication replication) {
        running.put(replicationName, replication);
    }

    @Nullable RunningReplication get(String replicationName) {
        return running.get(replicationName);
    }

    /** Removes the replication only if it is still the one registered under the name. */
    boolean remove(String replicationName, RunningReplication replication) {
        return running.remove(replicationName, replication);
    }

    @Nullable RunningReplication removeByReplicationName(String replicationName) {
        return running.remove(replicationName);
    }

    /**
     * One running instance of a replication: its source and the subscriber of each table, and the first failure of a
     * table together with who handles it. The instance goes through three phases: wiring (the tables are being
     * started), wired (all started, the start not yet confirmed) and started.
     */
    static class RunningReplication {
        /** Who handles a table failure recorded by {@link #recordFailure}. */
        enum FailureOwner {
            /** The start attempt, which is still wiring the tables. */
            START,
            /** The failure handler releases the replication; the start attempt reports the failure once it is confirmed. */
            RELEASE,
            /** The failure handler releases the replication and reports the failure. */
            RELEASE_AND_REPORT
        }

        private final CdcSource source;

        private final Map<QualifiedName, CdcReplicationSubscriber> subscribers;

        private final CompletableFuture<Void> released = new CompletableFuture<>();

        private boolean wired;

        private boolean started;

        private @Nullable Throwable failure;

        RunningReplication(CdcSource source, Map<QualifiedName, CdcReplicationSubscriber> subscribers) {
            this.source = source;
            this.subscribers = subscribers;
        }

        CdcSource source() {
            return source;
        }

        Map<QualifiedName, CdcReplicationSubscriber> subscribers() {
            return subscribers;
        }

        /** Records a table failure; only the first one is kept, later ones are only released. */
        synchronized FailureOwner recordFailure(Throwable cause) {
            if (failure != null) {
                return FailureOwner.RELEASE;
            }

            failure = cause;

            if (!wired) {
                return FailureOwner.START;
            }

            return started ? FailureOwner.RELEASE_AND_REPORT : FailureOwner.RELEASE;
        }

        /** The recorded failure, or {@code null}. */
        synchronized @Nullable Throwable pendingFailure() {
            return failure;
        }

        /** Ends the wiring; returns the failure recorded during it, or {@code null}. */
        synchronized @Nullable Throwable wiringDone() {
            wired = true;

            return failure;
        }

        /** Confirms the start; returns the failure recorded after the wiring and held back until now, or {@code null}. */
        synchronized @Nullable Throwable markStarted() {
            started = true;

            return failure;
        }

        void markReleased() {
            released.complete(null);
        }

        /** Completes once the resources of this instance are released. */
        CompletableFuture<Void> released() {
            return released;
        }
    }
}
