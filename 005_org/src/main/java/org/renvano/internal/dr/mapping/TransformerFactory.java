/*
 * Creates entry transformers by invoking a stored no-argument method handle once per create()
 * call. The class name is kept for toString, while the handle is excluded from it.
 */
package org.renvano.internal.dr.mapping;

import java.lang.invoke.MethodHandle;

import org.apache.ignite.internal.tostring.IgniteToStringExclude;
import org.apache.ignite.internal.tostring.S;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.renvano.dr.conversion.EntryTransformer;

public class TransformerFactory {
    private final String className;

    @IgniteToStringExclude
    private final MethodHandle factoryHandle;

    TransformerFactory(String className, MethodHandle factoryHandle) {
        this.className = className;
        this.factoryHandle = factoryHandle;
    }

    public EntryTransformer create() {
        EntryTransformer transformer;

        try {
            transformer = (EntryTransformer) factoryHandle.invoke();
        } catch (Throwable e) {
            // Rethrows whatever the handle threw without wrapping; the following throw only lets
            // the compiler see that the catch block never falls through.
            ExceptionUtils.sneakyThrow(e);
            throw new IllegalStateException("Should never rich this line");
        }

        return transformer;
    }

    @Override
    public String toString() {
        return S.toString(this);
    }
}
