/*
 * Publishes the MetricManager passed to the constructor as a singleton bean for the metric
 * controllers. cleanResources clears the field, so the bean must be resolved before then or it
 * returns null.
 */
package org.apache.ignite.internal.rest.metrics;

import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.Factory;
import jakarta.inject.Singleton;
import org.apache.ignite.internal.metrics.MetricManager;
import org.apache.ignite.internal.rest.RestFactory;

/** Hands the node's metric manager to the metric controllers. */
@Factory
public class MetricRestFactory implements RestFactory {
    private MetricManager metricManager;

    public MetricRestFactory(MetricManager metricManager) {
        this.metricManager = metricManager;
    }

    @Bean
    @Singleton
    public MetricManager metricManager() {
        return metricManager;
    }

    @Override
    public void cleanResources() {
        metricManager = null;
    }
}
