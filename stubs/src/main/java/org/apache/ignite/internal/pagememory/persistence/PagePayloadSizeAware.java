// Stand-in for the host platform's page memory hook that tells how much of a page is left for data.
package org.apache.ignite.internal.pagememory.persistence;

public interface PagePayloadSizeAware {
    /** Bytes of a page of the given table that data may use. */
    int pagePayloadSize(int tableId, int fullPageSize);
}
