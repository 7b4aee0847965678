// Stand-in for the host platform's node-local configuration root schema (the product's extensions add its fields).
package org.apache.ignite.internal.configuration;

import org.apache.ignite.configuration.annotation.ConfigurationRoot;
import org.apache.ignite.configuration.annotation.ConfigurationType;

/** Schema of the node-local root "ignite". */
@ConfigurationRoot(rootName = "ignite", type = ConfigurationType.LOCAL)
public class NodeConfigurationSchema {
}
