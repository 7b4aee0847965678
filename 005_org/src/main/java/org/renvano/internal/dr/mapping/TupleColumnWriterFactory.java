package org.renvano.internal.dr.mapping;

/**
 * Factory retrieves {@link TupleColumnWriter} for the given cache.
 */
@FunctionalInterface
public interface TupleColumnWriterFactory {
    /**
     * Returns {@link TupleColumnWriter} for the given cache.
     *
     * @param cacheName Cache name.
     * @return Non null writer for the given cache.
     */
    TupleColumnWriter getWriter(String cacheName);
}
