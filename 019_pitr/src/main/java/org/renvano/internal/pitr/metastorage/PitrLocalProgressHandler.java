/*
 * Collects progress reports from a local recovery run into a shared PitrLocalState and exposes the
 * outcome as a future. Per-table reports fill the table map, the final report sets the total and
 * completes the future, and an exception completes it exceptionally; localState() then marks the
 * state COMPLETED or FAILED.
 */
package org.renvano.internal.pitr.metastorage;

import static org.apache.ignite.internal.lang.IgniteStringFormatter.format;
import static org.renvano.internal.pitr.metastorage.PitrStatus.COMPLETED;
import static org.renvano.internal.pitr.metastorage.PitrStatus.FAILED;

import java.util.concurrent.CompletableFuture;

import org.renvano.internal.recovery.progress.RecoveryProgressHandler;

class PitrLocalProgressHandler implements RecoveryProgressHandler {
    private final CompletableFuture<Void> completionFuture = new CompletableFuture<>();
    private final PitrLocalState state;

    PitrLocalProgressHandler(PitrLocalState state) {
        this.state = state;
    }

    @Override
    public void handlePartitionRecoveryFinished(
            int tableId, int partition, long rowsUpdated, long recoveryTime
    ) {
        // Do nothing, we do not watch this level of details
    }

    @Override
    public void handleTableRecoveryFinished(int tableId, long rowsUpdated, long recoveryTime) {
        // computeIfAbsent keeps the first report for a table; a repeated report with another row
        // count is ignored.
        state.tables().computeIfAbsent(tableId, id -> new PitrProgressDetails(rowsUpdated));
    }

    @Override
    public void handleRecoveryFinished(long rowsUpdated, long recoveryTime) {
        state.setTotal(new PitrProgressDetails(rowsUpdated));
        // The future completes only once: after this a later handleRecoveryException has no
        // effect, and the reverse holds too.
        completionFuture.complete(null);
    }

    @Override
    public void handleRecoveryException(Throwable ex) {
        completionFuture.completeExceptionally(ex);
    }

    /**
     * Returns the final local state.
     *
     * @return Future completed with the local state once local PITR has finished or failed.
     */
    CompletableFuture<PitrLocalState> localState() {
        // Every call attaches a new stage to the same future, and each stage mutates and returns
        // the same state object.
        return completionFuture.handle((unused, ex) -> {
            if (ex == null) {
                assert state.total().rowsUpdated() >= 0;

                state.setStatus(COMPLETED);
            } else {
                state.setStatus(FAILED);
                // For example an IllegalStateException with message "x" yields "class
                // java.lang.IllegalStateException: x", since Class.toString prefixes "class ".
                String message = format("{}: {}", ex.getClass(), ex.getMessage());
                state.setDescription(message);
            }

            return state;
        });
    }
}
