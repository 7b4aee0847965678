/*
 * Holds one binary context and one optimized context, created together in the constructor and kept
 * for the life of the object. The marshaller accessors build a new marshaller on each call, and
 * every marshaller from the same instance works on these shared contexts.
 */
package org.renvano.internal.dr;

import org.renvano.internal.dr.binary.BinaryContext;
import org.renvano.internal.dr.binary.BinaryMarshallerV8;
import org.renvano.internal.dr.optimized.OptimizedContext;
import org.renvano.internal.dr.optimized.OptimizedMarshaller;

public class MarshallerContext {
    /** Binary marshalling context. */
    private final BinaryContext binaryContext;

    /** Optimized marshalling context. */
    private final OptimizedContext optimizedContext;

    public MarshallerContext() {
        this.binaryContext = new BinaryContext();
        this.optimizedContext = OptimizedContext.create();
    }

    public BinaryContext binaryContext() {
        return binaryContext;
    }

    /**
     * The marshaller receives this whole object rather than only the binary context.
     */
    public BinaryMarshallerV8 binaryMarshaller() {
        return new BinaryMarshallerV8(this);
    }

    public OptimizedContext optimizedContext() {
        return optimizedContext;
    }

    public OptimizedMarshaller optimizedMarshaller() {
        return new OptimizedMarshaller(optimizedContext);
    }
}
