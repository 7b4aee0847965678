package org.apache.ignite.internal.rest.configuration;

import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.Factory;

import jakarta.inject.Named;
import jakarta.inject.Singleton;

import org.apache.ignite.internal.configuration.ConfigurationRegistry;
import org.apache.ignite.internal.configuration.presentation.ConfigurationPresentation;
import org.apache.ignite.internal.configuration.presentation.HoconPresentation;
import org.apache.ignite.internal.rest.RestFactory;

/** Factory of the HOCON presentations of the node's and the cluster's configuration. */
@Factory
public class PresentationsFactory implements RestFactory {
    private ConfigurationPresentation<String> nodeCfgPresentation;

    private ConfigurationPresentation<String> clusterCfgPresentation;

    public PresentationsFactory(ConfigurationRegistry nodeConfiguration, ConfigurationRegistry clusterConfiguration) {
        this.nodeCfgPresentation = new HoconPresentation(nodeConfiguration);
        this.clusterCfgPresentation = new HoconPresentation(clusterConfiguration);
    }

    /** The node configuration's presentation. */
    @Bean
    @Singleton
    @Named("nodeCfgPresentation")
    public ConfigurationPresentation<String> nodeCfgPresentation() {
        return nodeCfgPresentation;
    }

    /** The cluster configuration's presentation. */
    @Bean
    @Singleton
    @Named("clusterCfgPresentation")
    public ConfigurationPresentation<String> clusterCfgPresentation() {
        return clusterCfgPresentation;
    }

    @Override
    public void cleanResources() {
        nodeCfgPresentation = null;
        clusterCfgPresentation = null;
    }
}
