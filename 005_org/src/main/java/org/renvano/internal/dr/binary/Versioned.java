/*
 * Holds an int version together with a value of any type, both set at construction and exposed by
 * getters.
 */
package org.renvano.internal.dr.binary;

import org.apache.ignite.internal.tostring.S;

/**
 * Value with a version.
 */
public class Versioned<T> {
    private final int ver;

    /**
     * May be null, as the constructor does not check it.
     */
    private final T val;

    public Versioned(int ver, T val) {
        this.ver = ver;
        this.val = val;
    }

    public int version() {
        return ver;
    }

    public T value() {
        return val;
    }

    /** {@inheritDoc} */
    @Override public String toString() {
        return S.toString(Versioned.class, this);
    }
}
