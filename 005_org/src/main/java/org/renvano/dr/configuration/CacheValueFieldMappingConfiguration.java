package org.renvano.dr.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;

/**
 * Cache Value Field mapping Configuration interface.
 */
public interface CacheValueFieldMappingConfiguration extends ConfigurationTree<CacheValueFieldMappingView, CacheValueFieldMappingChange> {
    /**
     * Gets Field value name.
     * @return Field.
     */
    public ConfigurationValue<String> field();

    /**
     * Gets column name.
     * @return Column.
     */
    public ConfigurationValue<String> column();

    /**
     * Gets 'ignore field' property.
     * @return Ignore sign.
     */
    public ConfigurationValue<Boolean> ignore();

    /**
     * {@inheritDoc}
     */
    @Override public CacheValueFieldMappingConfiguration directProxy();
}
