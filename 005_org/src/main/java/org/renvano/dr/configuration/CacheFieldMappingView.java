package org.renvano.dr.configuration;

/**
 * Field-to-column mapping view, as the cache mapping reader sees it.
 */
public interface CacheFieldMappingView {
    /** Column name. */
    String column();

    /** Whether the field is ignored. */
    boolean ignore();
}
