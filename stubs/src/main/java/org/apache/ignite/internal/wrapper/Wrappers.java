// Stand-in for the host platform's helpers of wrapper objects.
package org.apache.ignite.internal.wrapper;

public final class Wrappers {
    private Wrappers() {
    }

    /** The object itself if it is of the class, else what the wrapper it is hands out. */
    public static <T> T unwrap(Object object, Class<T> classToUnwrap) {
        if (classToUnwrap.isInstance(object)) {
            return classToUnwrap.cast(object);
        }

        if (object instanceof Wrapper) {
            return ((Wrapper) object).unwrap(classToUnwrap);
        }

        throw new IllegalArgumentException(object.getClass() + " is not " + classToUnwrap + " and wraps nothing");
    }
}
