package org.renvano.dr.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.NamedConfigValue;
import org.apache.ignite.configuration.annotation.Value;

/**
 * Mapping of one cache to a table: a blank table means the cache name; exactly one of the field lists or the
 * transformer factory is set.
 */
@Config
public class CacheMappingConfigurationSchema {
    /** Table name. */
    @Value(hasDefault = true)
    public String table = "";

    /** Field - to - column mapping of the key and the value. */
    @NamedConfigValue
    public CacheValueFieldMappingConfigurationSchema fields;

    /** Key field - to - column mapping. */
    @NamedConfigValue
    public CacheValueFieldMappingConfigurationSchema keyFields;

    /** Value field - to - column mapping. */
    @NamedConfigValue
    public CacheValueFieldMappingConfigurationSchema valueFields;

    /** Class with a {@code public static EntryTransformer create()} method. */
    @Value(hasDefault = true)
    public String transformerFactoryClassName = "";
}
