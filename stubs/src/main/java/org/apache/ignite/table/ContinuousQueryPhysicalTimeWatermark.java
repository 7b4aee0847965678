// Stand-in for the host platform's continuous query watermark at a point in time.
package org.apache.ignite.table;

import java.time.Instant;

public class ContinuousQueryPhysicalTimeWatermark implements ContinuousQueryWatermark {
    private final Instant startTime;

    public ContinuousQueryPhysicalTimeWatermark(Instant startTime) {
        this.startTime = startTime;
    }

    public Instant startTime() {
        return startTime;
    }
}
