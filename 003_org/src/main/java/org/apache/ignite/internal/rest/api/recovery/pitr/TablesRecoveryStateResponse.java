package org.apache.ignite.internal.rest.api.recovery.pitr;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.Map;

/** State of a tables recovery: rows recovered so far by table. */
public class TablesRecoveryStateResponse {
    private final Map<String, Long> recoveryProgress;

    @JsonCreator
    public TablesRecoveryStateResponse(@JsonProperty("recoveryProgress") Map<String, Long> recoveryProgress) {
        this.recoveryProgress = recoveryProgress;
    }

    @JsonGetter("recoveryProgress")
    public Map<String, Long> recoveryProgress() {
        return recoveryProgress;
    }
}
