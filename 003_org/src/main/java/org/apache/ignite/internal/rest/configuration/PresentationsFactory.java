package org.apache.ignite.internal.rest.configuration;

import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.Factory;

import jakarta.inject.Named;
import jakarta.inject.Singleton;

import org.apache.ignite.internal.configuration.ConfigurationRegistry;
import org.apache.ignite.internal.configuration.presentation.ConfigurationPresentation;
import org.apache.ignite.internal.configuration.presentation.HoconPresentation;
import org.apache.ignite.internal.rest.RestFactory;

/** Factory of the HOCON presentations of the node's configuration. */
@Factory
public class PresentationsFactory implements RestFactory {
    private ConfigurationPresentation<String> nodeCfgPresentation;

    public PresentationsFactory(ConfigurationRegistry nodeConfiguration) {
        this.nodeCfgPresentation = new HoconPresentation(nodeConfiguration);
    }

    /** The node configuration's presentation. */
    @Bean
    @Singleton
    @Named("nodeCfgPresentation")
    public ConfigurationPresentation<String> nodeCfgPresentation() {
        return nodeCfgPresentation;
    }

    @Override
    public void cleanResources() {
        nodeCfgPresentation = null;
    }
}
