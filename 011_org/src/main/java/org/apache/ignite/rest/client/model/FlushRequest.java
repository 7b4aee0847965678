/*
 * Gson model of the flush body of a DC replication, holding one OffsetDateTime with a getter, a
 * setter and a chainable setter.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;

/** Body of the flush of a DC replication. */
public class FlushRequest {
    /**
     * Written by JSON's adapter in ISO offset form, seconds included; a null value is omitted.
     */
    @SerializedName("flushPoint")
    private java.time.OffsetDateTime flushPoint;

    public java.time.OffsetDateTime getFlushPoint() {
        return flushPoint;
    }

    public void setFlushPoint(java.time.OffsetDateTime flushPoint) {
        this.flushPoint = flushPoint;
    }

    public FlushRequest flushPoint(java.time.OffsetDateTime flushPoint) {
        this.flushPoint = flushPoint;
        return this;
    }
}
