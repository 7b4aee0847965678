// Stand-in for the host platform's state of a transaction; its messages carry it by ordinal.
package org.apache.ignite.internal.tx;

public enum TxState {
    ;

    public static TxState fromOrdinal(int ordinal) {
        return values()[ordinal];
    }
}
