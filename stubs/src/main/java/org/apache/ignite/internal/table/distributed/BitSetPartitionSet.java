// Stand-in for the host platform's bit set of partition numbers.
package org.apache.ignite.internal.table.distributed;

import java.util.BitSet;
import java.util.stream.IntStream;

public class BitSetPartitionSet implements PartitionSet {
    private final BitSet bits = new BitSet();

    @Override
    public void set(int partitionId) {
        bits.set(partitionId);
    }

    @Override
    public IntStream stream() {
        return bits.stream();
    }
}
