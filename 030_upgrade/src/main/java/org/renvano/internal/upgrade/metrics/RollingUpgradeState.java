package org.renvano.internal.upgrade.metrics;

/** State of a rolling upgrade as the metrics show it. */
public enum RollingUpgradeState {
    NOT_STARTED,
    IN_PROGRESS
}
