/*
 * Configuration tree of one privilege entry, whose action() and on() values hold the action name
 * and the raw selector string.
 */
package org.renvano.internal.rbac.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;

public interface PrivilegeConfiguration extends ConfigurationTree<PrivilegeView, PrivilegeChange> {
    ConfigurationValue<String> action();

    ConfigurationValue<String> on();

    @Override
    PrivilegeConfiguration directProxy();
}
