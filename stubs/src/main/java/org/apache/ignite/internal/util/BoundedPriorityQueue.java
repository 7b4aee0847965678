// Stand-in for the host platform's priority queue that keeps at most its capacity of the least elements.
package org.apache.ignite.internal.util;

import java.util.Comparator;
import java.util.PriorityQueue;
import org.jetbrains.annotations.Nullable;

public class BoundedPriorityQueue<E> extends PriorityQueue<E> {
    private final int capacity;

    private final Comparator<? super E> comparator;

    public BoundedPriorityQueue(int capacity, Comparator<? super E> comparator) {
        super(Math.max(1, capacity), comparator);
        this.capacity = capacity;
        this.comparator = comparator;
    }

    /** Adds the element; when full, returns the greatest element it dropped (possibly the given one). */
    public @Nullable E enqueue(E e) {
        if (size() < capacity) {
            super.offer(e);
            return null;
        }

        // The head of the reversed order is the greatest element kept.
        E greatest = stream().max(comparator).orElse(null);

        if (greatest == null || comparator.compare(e, greatest) >= 0) {
            return e;
        }

        remove(greatest);
        super.offer(e);
        return greatest;
    }

    @Override
    public boolean offer(E e) {
        return enqueue(e) != e;
    }
}
