// Stand-in for the host platform's iterator that maps the elements of another.
package org.apache.ignite.internal.util;

import java.util.Iterator;
import java.util.function.Function;

public class TransformingIterator<T, R> implements Iterator<R> {
    private final Iterator<T> delegate;

    private final Function<T, R> transformation;

    public TransformingIterator(Iterator<T> delegate, Function<T, R> transformation) {
        this.delegate = delegate;
        this.transformation = transformation;
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public R next() {
        return transformation.apply(delegate.next());
    }

    @Override
    public void remove() {
        delegate.remove();
    }
}
