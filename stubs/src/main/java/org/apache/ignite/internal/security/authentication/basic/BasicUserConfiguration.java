// Stand-in for the host platform's basic user configuration tree.
package org.apache.ignite.internal.security.authentication.basic;

import org.apache.ignite.configuration.ConfigurationTree;

public interface BasicUserConfiguration extends ConfigurationTree<BasicUserView, BasicUserChange> {
}
