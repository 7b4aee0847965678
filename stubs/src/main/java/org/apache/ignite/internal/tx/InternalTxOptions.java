// Stand-in for the host platform's internal transaction options.
package org.apache.ignite.internal.tx;

import org.apache.ignite.internal.hlc.HybridTimestamp;

public class InternalTxOptions {
    private final HybridTimestamp readTimestamp;
    private final long timeoutMillis;

    private InternalTxOptions(HybridTimestamp readTimestamp, long timeoutMillis) {
        this.readTimestamp = readTimestamp;
        this.timeoutMillis = timeoutMillis;
    }

    public static Builder builder() {
        return new Builder();
    }

    public HybridTimestamp readTimestamp() {
        return readTimestamp;
    }

    public long timeoutMillis() {
        return timeoutMillis;
    }

    /** Options builder. */
    public static class Builder {
        private HybridTimestamp readTimestamp;
        private long timeoutMillis;

        public Builder readTimestamp(HybridTimestamp readTimestamp) {
            this.readTimestamp = readTimestamp;
            return this;
        }

        public Builder timeoutMillis(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public InternalTxOptions build() {
            return new InternalTxOptions(readTimestamp, timeoutMillis);
        }
    }
}
