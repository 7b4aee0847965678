package org.renvano.internal.upgrade;

/**
 * Rolling upgrade status checker.
 */
@FunctionalInterface
public interface RollingUpgradeStatusChecker {
    /**
     * Checks whether rolling upgrade is currently in progress.
     *
     * @return {@code true} if rolling upgrade is in progress.
     */
    public boolean isUpgradeInProgress();
}
