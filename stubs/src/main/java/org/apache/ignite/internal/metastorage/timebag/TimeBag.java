// Stand-in for the host platform's collector of stage timings of a metastorage event (timings are not collected here).
package org.apache.ignite.internal.metastorage.timebag;

public class TimeBag {
    private TimeBag() {
    }

    public static TimeBag createTimeBag(boolean measurementEnabled, boolean logEnabled) {
        return new TimeBag();
    }
}
