// Stand-in for the host platform's extension of the node configuration with the SQL settings.
package org.apache.ignite.internal.sql.configuration.local;

import org.apache.ignite.configuration.annotation.ConfigValue;
import org.apache.ignite.configuration.annotation.ConfigurationExtension;
import org.apache.ignite.internal.configuration.NodeConfigurationSchema;

@ConfigurationExtension
public class SqlNodeExtensionConfigurationSchema extends NodeConfigurationSchema {
    @ConfigValue
    public SqlNodeConfigurationSchema sql;
}
