package org.apache.ignite.internal.cli.call.cluster.unit;

/** Receives the end of an upload. */
public interface TrackingCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception e);
}
