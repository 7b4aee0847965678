/*
 * Server reply for a running or finished tables recovery, holding a map of progress counts and a
 * status. TablesRecoveryStateCall copies both fields into its own output.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.Map;

/** State of a tables recovery: rows recovered by table, and the status. */
public class TablesRecoveryState {
    /**
     * Keys are strings and values boxed Longs, so a value can be null; with no initializer the map
     * itself stays null when the key is absent.
     */
    @SerializedName("recoveryProgress")
    private Map<String, Long> recoveryProgress;

    /**
     * Deserialized into TableRecoveryStatus, whose constants are IN_PROGRESS, COMPLETED and
     * FAILED.
     */
    @SerializedName("status")
    private TableRecoveryStatus status;

    public Map<String, Long> getRecoveryProgress() {
        return recoveryProgress;
    }

    public void setRecoveryProgress(Map<String, Long> recoveryProgress) {
        this.recoveryProgress = recoveryProgress;
    }

    public TablesRecoveryState recoveryProgress(Map<String, Long> recoveryProgress) {
        this.recoveryProgress = recoveryProgress;
        return this;
    }

    public TableRecoveryStatus getStatus() {
        return status;
    }

    public void setStatus(TableRecoveryStatus status) {
        this.status = status;
    }

    public TablesRecoveryState status(TableRecoveryStatus status) {
        this.status = status;
        return this;
    }
}
