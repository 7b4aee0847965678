// Stand-in for the host platform's accumulator that maps the items of a publisher into a list.
package org.apache.ignite.internal.util.subscription;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class ListAccumulator<T, A> implements Accumulator<T, List<A>> {
    private final Function<T, A> mapper;

    private final List<A> result = new ArrayList<>();

    public ListAccumulator(Function<T, A> mapper) {
        this.mapper = mapper;
    }

    @Override
    public void accumulate(T item) {
        result.add(mapper.apply(item));
    }

    @Override
    public List<A> get() {
        return result;
    }
}
