// Stand-in for the host platform's wrapper interface (an object that hands out the object it wraps).
package org.apache.ignite.internal.wrapper;

/** An object that wraps another and can hand it out. */
public interface Wrapper {
    <T> T unwrap(Class<T> classToUnwrap);
}
