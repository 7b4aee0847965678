// Stand-in for the host platform's metrics of continuous queries.
package org.apache.ignite.internal.continuousquery;

public interface ContinuousQueryMetricSink {
    void continuousQueryRequestsSentAdd(long count);

    void continuousQueryEventsReceivedAdd(long count);
}
