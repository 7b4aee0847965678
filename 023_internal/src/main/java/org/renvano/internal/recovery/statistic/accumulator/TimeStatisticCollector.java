package org.renvano.internal.recovery.statistic.accumulator;

/** Collects the time of a recovery. */
public interface TimeStatisticCollector {
    /** Marks the start of the recovery. */
    void recoveryStarted();

    /** Marks the end of the recovery. */
    void recoveryFinished();
}
