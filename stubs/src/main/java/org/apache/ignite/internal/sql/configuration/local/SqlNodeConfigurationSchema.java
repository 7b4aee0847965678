// Stand-in for the host platform's schema of the node's SQL settings (ignite.sql): the memory quotas.
package org.apache.ignite.internal.sql.configuration.local;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.Value;

@Config
public class SqlNodeConfigurationSchema {
    /** Memory quota of all SQL statements of the node: bytes (k/m/g) or a percentage of the heap; 0 = not limited. */
    @Value(hasDefault = true)
    public String nodeMemoryQuota = "60%";

    /** Memory quota of one statement: bytes (k/m/g) or a percentage of the node quota; 0 = not limited. */
    @Value(hasDefault = true)
    public String statementMemoryQuota = "100%";
}
