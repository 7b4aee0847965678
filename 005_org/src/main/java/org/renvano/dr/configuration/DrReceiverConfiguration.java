package org.renvano.dr.configuration;

import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;
import org.apache.ignite.configuration.NamedConfigurationTree;
import org.apache.ignite.configuration.RootKey;
import org.apache.ignite.configuration.annotation.ConfigurationType;

/** */
public interface DrReceiverConfiguration extends ConfigurationTree<DrReceiverView, DrReceiverChange> {
    /** Configuration key. */
    public static final RootKey<DrReceiverConfiguration, DrReceiverView, DrReceiverChange> KEY = new RootKey<>(
        "dr-service-config",
        ConfigurationType.LOCAL,
        org.renvano.dr.configuration.DrReceiverConfigurationSchema.class,
        false
    );

    // PUBLIC CONFIGURATION

    /** */
    DrReceiverServerConfiguration drReceiverConfiguration();

    /** */
    org.renvano.dr.configuration.DrClientConfiguration clientConfiguration();

    /** */
    NamedConfigurationTree<CacheMappingConfiguration, CacheMappingView, CacheMappingChange> cacheMapping();

    /** */
    public ConfigurationValue<String> timeZone();

    /** {@inheritDoc} */
    @Override
    DrReceiverConfiguration directProxy();
}
