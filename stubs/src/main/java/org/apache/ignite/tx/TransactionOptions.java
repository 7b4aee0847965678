// Stand-in for the host platform's transaction options.
package org.apache.ignite.tx;

public class TransactionOptions {
    private long timeoutMillis;

    private boolean readOnly;

    private String label;

    public TransactionOptions timeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;

        return this;
    }

    public long timeoutMillis() {
        return timeoutMillis;
    }

    public TransactionOptions readOnly(boolean readOnly) {
        this.readOnly = readOnly;

        return this;
    }

    public boolean readOnly() {
        return readOnly;
    }

    public TransactionOptions label(String label) {
        this.label = label;

        return this;
    }

    public String label() {
        return label;
    }

    private boolean cacheOnly;

    /** A transaction of cache views only, which writes through their cache stores. */
    public TransactionOptions cacheOnly(boolean cacheOnly) {
        this.cacheOnly = cacheOnly;

        return this;
    }

    public boolean cacheOnly() {
        return cacheOnly;
    }
}
