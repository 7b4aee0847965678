// Stand-in for the host platform's parameters of a metastorage group event.
package org.apache.ignite.internal.metastorage.impl;

public class MetaStorageEventParameters {
    private final long term;

    public MetaStorageEventParameters(long term) {
        this.term = term;
    }

    /** Term of the leader. */
    public long term() {
        return term;
    }
}
