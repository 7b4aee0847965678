// Stand-in for the host platform's SQL settings of the node.
package org.apache.ignite.internal.sql.configuration.local;

import org.apache.ignite.configuration.ConfigurationValue;

public interface SqlNodeConfiguration {
    ConfigurationValue<String> nodeMemoryQuota();

    ConfigurationValue<String> statementMemoryQuota();
}
