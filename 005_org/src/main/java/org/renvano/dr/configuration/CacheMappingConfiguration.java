/*
 * Configuration tree for one cache mapping, pairing CacheMappingView for reading with
 * CacheMappingChange for updates. The table name and transformer class name are single values that
 * can be read or changed on their own.
 */
package org.renvano.dr.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;
import org.apache.ignite.configuration.NamedConfigurationTree;

/** Cache mapping configuration. */
public interface CacheMappingConfiguration extends ConfigurationTree<CacheMappingView, CacheMappingChange> {
    ConfigurationValue<String> table();

    /**
     * fields, keyFields and valueFields share one element type, so each holds the same per-field
     * settings, kept as a named list keyed by name.
     */
    NamedConfigurationTree<CacheValueFieldMappingConfiguration, CacheValueFieldMappingView, CacheValueFieldMappingChange> fields();

    NamedConfigurationTree<CacheValueFieldMappingConfiguration, CacheValueFieldMappingView, CacheValueFieldMappingChange> keyFields();

    NamedConfigurationTree<CacheValueFieldMappingConfiguration, CacheValueFieldMappingView, CacheValueFieldMappingChange> valueFields();

    ConfigurationValue<String> transformerFactoryClassName();

    /** {@inheritDoc} */
    @Override
    CacheMappingConfiguration directProxy();
}
