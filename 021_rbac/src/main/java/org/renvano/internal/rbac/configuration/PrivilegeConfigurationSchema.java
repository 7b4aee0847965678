package org.renvano.internal.rbac.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.Value;

/** A privilege of a role: the action's name and its raw selector ("" for none). */
@Config
public class PrivilegeConfigurationSchema {
    @Value
    public String action;

    @Value(hasDefault = true)
    public String on = "";
}
