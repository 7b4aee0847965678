// Stand-in for the host platform's queue of items ordered by a long priority.
package org.apache.ignite.internal.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.function.ToLongFunction;

public class LongPriorityQueue<T> {
    private final ToLongFunction<T> priority;

    private final PriorityQueue<T> queue;

    public LongPriorityQueue(ToLongFunction<T> priority) {
        this.priority = priority;
        this.queue = new PriorityQueue<>(Comparator.comparingLong(priority));
    }

    public synchronized void enqueue(T item) {
        queue.add(item);
    }

    /** Removes and returns the items of a priority up to the given one, lowest first. */
    public synchronized List<T> drainUpTo(long maxPriority) {
        List<T> drained = new ArrayList<>();
        while (!queue.isEmpty() && priority.applyAsLong(queue.peek()) <= maxPriority) {
            drained.add(queue.poll());
        }
        return drained;
    }

    public synchronized void clear() {
        queue.clear();
    }
}
