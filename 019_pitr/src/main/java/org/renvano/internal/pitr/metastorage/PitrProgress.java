/*
 * Builds an operation's progress by reading every node's local state under the operation's
 * metastorage prefix and summing their recovered rows, in total and per table ID. mergeLocalStates
 * subscribes to the prefix scan, feeds each entry with a value into add, and completes its future
 * when the scan ends, or fails it with the scan's error. The merged object starts as STARTED;
 * status and description are not derived from the local states and are left for callers to set.
 */
package org.renvano.internal.pitr.metastorage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Flow;

import org.apache.ignite.internal.metastorage.Entry;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;
import org.apache.ignite.internal.util.ByteUtils;
import org.renvano.internal.pitr.PitrManagerContext;
import org.jetbrains.annotations.Nullable;

/** Progress of an operation: the local states of all nodes merged, with the operation's status. */
public class PitrProgress implements Serializable {
    private static final long serialVersionUID = -1740212454853436599L;

    private PitrStatus status;

    @Nullable
    private String description;

    /**
     * Starts at DEFAULT, zero rows, and is replaced with a new instance on each add rather than
     * changed.
     */
    private PitrProgressDetails total = PitrProgressDetails.DEFAULT;

    /** Recovered rows by table ID, summed over the nodes. */
    @IgniteToStringInclude
    private final Map<Integer, PitrProgressDetails> tables = new HashMap<>();

    PitrProgress(PitrStatus status) {
        this.status = status;
    }

    /**
     * Reads the local states of the operation from the metastorage and merges them.
     *
     * @param context PITR manager context.
     * @param operationId Operation ID.
     * @param revision Metastorage revision to read at; negative for the latest.
     */
    public static CompletableFuture<PitrProgress> mergeLocalStates(PitrManagerContext context, UUID operationId, long revision) {
        CompletableFuture<PitrProgress> result = new CompletableFuture<>();

        // A negative revision scans the latest data; any other value reads the local states as
        // they were at that revision, for example 120.
        Flow.Publisher<Entry> localStates = revision < 0
                ? context.metaStorageManager().prefix(PitrMetaStorageKeys.pitrLocalStatePrefix(operationId))
                : context.metaStorageManager().prefix(PitrMetaStorageKeys.pitrLocalStatePrefix(operationId), revision);

        localStates.subscribe(new Flow.Subscriber<>() {
            // One progress object per call, filled by onNext and handed out only once the scan
            // completes.
            private final PitrProgress progress = new PitrProgress(PitrStatus.STARTED);

            @Override
            public void onSubscribe(Flow.Subscription subscription) {
                // Requests every entry at once; in Flow, Long.MAX_VALUE means unbounded demand.
                subscription.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(Entry entry) {
                // Entries with a null value are skipped and add nothing to the sums.
                if (entry.value() != null) {
                    // The bytes are deserialized with ByteUtils.fromBytes and cast to
                    // PitrLocalState.
                    progress.add((PitrLocalState) ByteUtils.fromBytes(entry.value()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // The future fails with the scan's error, and the partial sums are dropped.
                result.completeExceptionally(throwable);
            }

            @Override
            public void onComplete() {
                // If no node has written a local state, this completes with a zero total and an
                // empty table map.
                result.complete(progress);
            }
        });

        return result;
    }

    private void add(PitrLocalState localState) {
        // A running total of 100 and a local state with 30 rows give a new total of 130.
        total = new PitrProgressDetails(total.rowsUpdated() + localState.rowsUpdatedTotal());

        // merge inserts a table's details the first time and sums rows after that: node A reports
        // table 7 with 10 rows, node B with 5, and table 7 ends at 15.
        localState.tables().forEach((tableId, details) -> tables.merge(tableId, details,
                (a, b) -> new PitrProgressDetails(a.rowsUpdated() + b.rowsUpdated())));
    }

    public PitrStatus status() {
        return status;
    }

    /**
     * mergeLocalStates leaves the status at STARTED; callers overwrite it here.
     */
    public void setStatus(PitrStatus status) {
        this.status = status;
    }

    @Nullable
    public String description() {
        return description;
    }

    public void setDescription(@Nullable String description) {
        this.description = description;
    }

    public PitrProgressDetails total() {
        return total;
    }

    public Map<Integer, PitrProgressDetails> tables() {
        // Returns the live map, not a copy, so caller changes alter this progress.
        return tables;
    }

    @Override
    public String toString() {
        return S.toString(PitrProgress.class, this);
    }
}
