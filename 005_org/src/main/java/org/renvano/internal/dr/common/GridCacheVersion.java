/*
 * Cache entry version whose four fields are fixed at construction. compareTo orders by topology
 * version, then order, then node order, while equals and hashCode also take in the data center ID.
 */
package org.renvano.internal.dr.common;

import org.apache.ignite.internal.tostring.S;

/**
 * Cache entry version of the older product line: ordered by topology version, then order, then node order.
 */
public class GridCacheVersion implements Comparable<GridCacheVersion> {
    private final int topVer;

    private final long order;

    private final int nodeOrder;

    private final byte dataCenterId;

    public GridCacheVersion(int topVer, long order, int nodeOrder, byte dataCenterId) {
        this.topVer = topVer;
        this.order = order;
        this.nodeOrder = nodeOrder;
        this.dataCenterId = dataCenterId;
    }

    public int topologyVersion() {
        return topVer;
    }

    public long order() {
        return order;
    }

    public int nodeOrder() {
        return nodeOrder;
    }

    public byte dataCenterId() {
        return dataCenterId;
    }

    /** {@inheritDoc} */
    @Override public int compareTo(GridCacheVersion other) {
        // Later fields only break ties: topVer 2 sorts after topVer 1 whatever the order values
        // are.
        int res = Integer.compare(topVer, other.topVer);

        if (res == 0) {
            res = Long.compare(order, other.order);
        }

        if (res == 0) {
            res = Integer.compare(nodeOrder, other.nodeOrder);
        }

        return res;
    }

    /** {@inheritDoc} */
    @Override public boolean equals(Object o) {
        if (!(o instanceof GridCacheVersion)) {
            return false;
        }

        GridCacheVersion that = (GridCacheVersion) o;

        // dataCenterId counts for equality but not for ordering, so compareTo can return 0 for two
        // versions that are not equal.
        return topVer == that.topVer && order == that.order && nodeOrder == that.nodeOrder && dataCenterId == that.dataCenterId;
    }

    /** {@inheritDoc} */
    @Override public int hashCode() {
        // Folds the four fields with the multiplier 31 in the same order as equals, with the long
        // order reduced through Long.hashCode.
        return 31 * (31 * (31 * topVer + Long.hashCode(order)) + nodeOrder) + dataCenterId;
    }

    /** {@inheritDoc} */
    @Override public String toString() {
        return S.toString(GridCacheVersion.class, this);
    }
}
