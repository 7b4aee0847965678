/*
 * Request body that starts a tables recovery, filled only through fluent setters that return this;
 * nothing in this class reads the fields back.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;
import java.time.OffsetDateTime;
import java.util.List;

/** Body of the start of a tables recovery. */
public class TablesRecoveryRequest {
    @SerializedName("tables")
    private List<String> tables;

    /**
     * TablesRecoveryStartCall stores its Instant here at UTC offset, or leaves the field null.
     */
    @SerializedName("timestamp")
    private OffsetDateTime timestamp;

    public TablesRecoveryRequest tables(List<String> tables) {
        this.tables = tables;
        return this;
    }

    public TablesRecoveryRequest timestamp(OffsetDateTime timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
