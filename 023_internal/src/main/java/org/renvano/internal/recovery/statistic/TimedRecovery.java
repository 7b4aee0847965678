package org.renvano.internal.recovery.statistic;

import org.apache.ignite.internal.util.IgniteUtils;
import org.renvano.internal.recovery.statistic.accumulator.TimeStatisticCollector;

/**
 * Contains time information of table recovery.
 */
class TimedRecovery implements TimeStatisticCollector {
    /**
     * Fields are plain longs with no synchronization, so start and finish should be set from
     * threads with a happens-before link.
     */
    private long startTime;
    private long finishTime;

    /**
     * Return time of recovery in ms.
     *
     * @return Time of recovery in ms, or -1 if recovery has not both started and finished.
     */
    long time() {
        // Zero in either field means that event has not been recorded; for example start 1000 and
        // finish 1450 give 450 ms, while finish unset gives -1.
        return finishTime != 0 && startTime != 0 ? finishTime - startTime : -1;
    }

    /**
     * Start recovery time collecting.
     *
     * @see TimeStatisticCollector#recoveryStarted()
     */
    @Override
    public void recoveryStarted() {
        // Monotonic time, so the duration is unaffected by wall-clock changes.
        startTime = IgniteUtils.monotonicMs();
    }

    /**
     * Finish recovery time collecting.
     *
     * @see TimeStatisticCollector#recoveryFinished()
     */
    @Override
    public void recoveryFinished() {
        finishTime = IgniteUtils.monotonicMs();
    }
}
