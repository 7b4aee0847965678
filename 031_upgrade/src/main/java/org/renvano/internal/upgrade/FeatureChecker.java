package org.renvano.internal.upgrade;

/**
 * Strategy for checking RenvaNo feature support.
 */
@FunctionalInterface
public interface FeatureChecker {
    /**
     * Tells whether the given feature can be used; implementations decide the source.
     */
    boolean isSupported(RenvaNoFeature feature);
}
