// Stand-in for the older product line's quantization modes of vector indexes (used by the vector codec of 020_opt).
package org.apache.ignite.cache;

public enum VectorQuantization {
    /** The engine's own choice. */
    ENGINE_DEFAULT,
    /** Full-precision vectors. */
    NONE,
    /** 8-bit scalar quantization. */
    INT8,
    /** 1-bit quantization. */
    BINARY
}
