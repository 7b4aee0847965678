// Stand-in for the host platform's lazily computed value.
package org.apache.ignite.internal.util;

import java.util.function.Supplier;

/** Computes the value on the first get(), once; later calls return the same value. */
public class Lazy<T> {
    private volatile Supplier<T> supplier;

    private volatile T value;

    public Lazy(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public T get() {
        if (supplier != null) {
            synchronized (this) {
                if (supplier != null) {
                    value = supplier.get();
                    supplier = null;
                }
            }
        }
        return value;
    }
}
