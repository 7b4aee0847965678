package org.renvano.dr.configuration;

/**
 * Cache Value Field mapping Configuration View interface.
 */
public interface CacheValueFieldMappingView extends CacheFieldMappingView {
    /**
     * Gets value field.
     * @return Field.
     */
    public String field();

    /**
     * Gets column name.
     * @return Column.
     */
    public String column();

    /**
     * Gets 'ignore' property.
     * @return Ignore sign.
     */
    public boolean ignore();
}
