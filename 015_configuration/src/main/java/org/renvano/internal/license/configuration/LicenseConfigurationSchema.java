/*
 * Declares the license configuration's one string setting and its default.
 */
package org.renvano.internal.license.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.Secret;
import org.apache.ignite.configuration.annotation.Value;

@Config
public class LicenseConfigurationSchema {
    @Value(hasDefault = true)
    @Secret
    public String content = "";
}
