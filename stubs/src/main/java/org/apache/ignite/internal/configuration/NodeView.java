// Stand-in for the host platform's view of the node-local configuration root.
package org.apache.ignite.internal.configuration;

/** View of the node-local root. */
public interface NodeView {
}
