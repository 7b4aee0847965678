// Stand-in for the host platform's options of a table view's near cache (0 means no limit / no expiry / no update polling).
package org.apache.ignite.table;

public class NearCacheOptions {
    private final long maxEntries;

    private final long expireAfterAccess;

    private final long expireAfterUpdate;

    private final int updatePollInterval;

    private final int updateLongPollingWaitTimeMs;

    public NearCacheOptions(long maxEntries, long expireAfterAccess, long expireAfterUpdate, int updatePollInterval,
            int updateLongPollingWaitTimeMs) {
        this.maxEntries = maxEntries;
        this.expireAfterAccess = expireAfterAccess;
        this.expireAfterUpdate = expireAfterUpdate;
        this.updatePollInterval = updatePollInterval;
        this.updateLongPollingWaitTimeMs = updateLongPollingWaitTimeMs;
    }

    public long maxEntries() {
        return maxEntries;
    }

    /** Milliseconds. */
    public long expireAfterAccess() {
        return expireAfterAccess;
    }

    /** Milliseconds. */
    public long expireAfterUpdate() {
        return expireAfterUpdate;
    }

    /** Milliseconds between update polls. */
    public int updatePollInterval() {
        return updatePollInterval;
    }

    public int updateLongPollingWaitTimeMs() {
        return updateLongPollingWaitTimeMs;
    }
}
