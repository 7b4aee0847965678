// Stand-in for the host platform's change of the node-local configuration root.
package org.apache.ignite.internal.configuration;

/** Change of the node-local root. */
public interface NodeChange extends NodeView {
}
