package org.renvano.dr.configuration;

/**
 * Cache Value Field mapping Configuration Change interface.
 */
public interface CacheValueFieldMappingChange extends CacheValueFieldMappingView {
    /**
     * Changes value column.
     * @param val Value.
     * @return Value-Column Mapping Configuration Change instance.
     */
    public CacheValueFieldMappingChange changeColumn(String val);

    /**
     * Changes ignore property.
     * @param val Value.
     * @return Value-Column Mapping Configuration Change instance.
     */
    public CacheValueFieldMappingChange changeIgnore(boolean val);
}
