// Stand-in for the host platform's cluster-wide configuration root schema (the product's extensions add its fields).
package org.apache.ignite.internal.configuration;

import org.apache.ignite.configuration.annotation.ConfigurationRoot;
import org.apache.ignite.configuration.annotation.ConfigurationType;

/** Schema of the cluster-wide root "ignite". */
@ConfigurationRoot(rootName = "ignite", type = ConfigurationType.DISTRIBUTED)
public class ClusterConfigurationSchema {
}
