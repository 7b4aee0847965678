package org.renvano.internal.cdc.source.mssql;

import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

/** SQL Server log sequence number, the 10-byte value representing a position in the transaction log.
 * 
 * <p>An LSN is compared in unsigned byte order.
 */
final class Lsn implements Comparable<Lsn> {
    /** Length of an LSN, in bytes. */
    static final int LENGTH = 10;

    /** LSN bytes. */
    private final byte[] value;

    /** @param value LSN bytes. */
    private Lsn(byte[] value) {
        this.value = value;
    }

    /** @param value LSN bytes (a defensive copy is retained). @return LSN. */
    static Lsn of(byte[] value) {
        // The copy keeps later changes to the caller's array from altering this LSN or its hash
        // code.
        return new Lsn(value.clone());
    }

    /** @param value LSN bytes (a defensive copy is retained). @return LSN. {@code null} for {@code null} or empty binary values. */
    static @Nullable Lsn ofNullable(byte @Nullable [] value) {
        // An empty array is treated like SQL NULL.
        return value == null || value.length == 0 ? null : new Lsn(value.clone());
    }

    /** @return LSN bytes (a defensive copy). */
    byte[] toBytes() {
        return value.clone();
    }

    /** {@inheritDoc} */
    @Override public int compareTo(Lsn other) {
        // The comparison is unsigned, so a byte 0xFF sorts after 0x01, matching log order.
        return Arrays.compareUnsigned(value, other.value);
    }

    /** {@inheritDoc} */
    @Override public boolean equals(Object o) {
        return o instanceof Lsn && Arrays.equals(value, ((Lsn)o).value);
    }

    /** {@inheritDoc} */
    @Override public int hashCode() {
        return Arrays.hashCode(value);
    }

    /** {@inheritDoc} */
    @Override public String toString() {
        // Each byte is printed as two uppercase hex digits, so a 10-byte LSN gives "0x" followed
        // by 20 characters.
        StringBuilder sb = new StringBuilder("0x");

        for (byte b : value)
            sb.append(String.format("%02X", b));

        return sb.toString();
    }
}
