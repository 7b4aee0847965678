// Stand-in for the host platform's provider of node attributes that a component adds to the node's system attributes.
package org.apache.ignite.internal.cluster.management;

import java.util.Map;

public interface NodeAttributesProvider {
    Map<String, String> nodeAttributes();
}
