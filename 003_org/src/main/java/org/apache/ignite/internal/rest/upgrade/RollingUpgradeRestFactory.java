/*
 * Publishes the RollingUpgradeManager passed to the constructor as a singleton bean, which the
 * upgrade controller receives. The bean method returns the stored reference, and cleanResources
 * drops it.
 */
package org.apache.ignite.internal.rest.upgrade;

import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.Factory;
import jakarta.inject.Singleton;
import org.apache.ignite.internal.rest.RestFactory;
import org.renvano.internal.upgrade.RollingUpgradeManager;

/** Exposes the rolling upgrade manager handed in at construction as a bean for the controller. */
@Factory
public class RollingUpgradeRestFactory implements RestFactory {
    /**
     * Not final because cleanResources clears it.
     */
    private RollingUpgradeManager upgradeManager;

    public RollingUpgradeRestFactory(RollingUpgradeManager upgradeManager) {
        this.upgradeManager = upgradeManager;
    }

    @Bean
    @Singleton
    public RollingUpgradeManager rollingUpgradeManager() {
        return upgradeManager;
    }

    @Override
    public void cleanResources() {
        upgradeManager = null;
    }
}
