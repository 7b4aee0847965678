package org.renvano.internal.ml.configuration;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.Value;
import org.apache.ignite.configuration.validation.Range;

/** ML inference of the node: size of the pool that runs predictions of models with a URL. */
@Config
public class MlConfigurationSchema {
    @Range(min = 1)
    @Value(hasDefault = true)
    public int threadPoolSize = Runtime.getRuntime().availableProcessors();
}
