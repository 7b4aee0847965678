/*
 * Publishes the LowWatermark passed to the constructor as a singleton bean so
 * LowWatermarkController can inject it. cleanResources clears the reference, so the bean must be
 * resolved before then or it comes back null.
 */
package org.apache.ignite.internal.rest.recovery.lowwatermark;

import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.Factory;
import jakarta.inject.Singleton;
import org.apache.ignite.internal.lowwatermark.LowWatermark;
import org.apache.ignite.internal.rest.RestFactory;

/** Hands the node's low watermark to its controller. */
@Factory
public class LowWatermarkRestFactory implements RestFactory {
    private LowWatermark lowWatermark;

    public LowWatermarkRestFactory(LowWatermark lowWatermark) {
        this.lowWatermark = lowWatermark;
    }

    @Bean
    @Singleton
    public LowWatermark lowWatermark() {
        return lowWatermark;
    }

    @Override
    public void cleanResources() {
        lowWatermark = null;
    }
}
