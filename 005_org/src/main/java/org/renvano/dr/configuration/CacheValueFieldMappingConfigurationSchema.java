package org.renvano.dr.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.InjectedName;
import org.apache.ignite.configuration.annotation.Value;

/**
 * Cache Value Field mapping Configuration Schema.
 */
@Config
public class CacheValueFieldMappingConfigurationSchema {
    /** Field. */
    @InjectedName public String field;

    /** Column. */
    @Value(hasDefault = true) public String column = null;

    /** Ignore sign.*/
    @Value(hasDefault = true) public boolean ignore = false;
}
