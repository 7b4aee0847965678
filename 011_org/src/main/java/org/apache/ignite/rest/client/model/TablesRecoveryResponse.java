/*
 * Response to a started tables recovery; TablesRecoveryStartCall puts its ID into the success
 * message.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;

/** Started tables recovery. */
public class TablesRecoveryResponse {
    @SerializedName("recoveryId")
    private String recoveryId;

    public String getRecoveryId() {
        return recoveryId;
    }
}
