/*
 * Tracks which license features are enabled and rejects callers that need features the current
 * license lacks. The set starts empty, so every check fails until a license update arrives through
 * notify. notify swaps in a new immutable set under the write lock. enabledFeatures and the three
 * check methods read the set under the shared read lock, so checks can run concurrently with each
 * other but never see a half-applied update. Failed checks throw MissingRequiredFeaturesException
 * naming the features that caused the failure.
 */
package org.renvano.internal.license;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.ignite.internal.event.EventListener;
import org.apache.ignite.internal.util.CompletableFutures;
import org.renvano.internal.license.event.LicenseUpdateEventParameters;

/**
 * Implementation providing license features/restrictions verification.
 */
public class LicenseFeatureCheckerImpl implements LicenseFeatureChecker, EventListener<LicenseUpdateEventParameters> {
    /** Read-write lock. */
    private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    /** Current set of enabled license features. */
    private Set<LicenseFeature> enabledFeatures = Set.copyOf(EnumSet.noneOf(LicenseFeature.class));

    /**
     * Returns the current immutable set itself rather than a copy, so the caller sees a snapshot
     * that later updates replace but never change.
     */
    public Set<LicenseFeature> enabledFeatures() {
        readWriteLock.readLock().lock();

        try {
            return enabledFeatures;
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    @Override
    public CompletableFuture<Boolean> notify(LicenseUpdateEventParameters parameters) {
        readWriteLock.writeLock().lock();

        try {
            // A license with no features field yields null here. That is stored as an empty set,
            // so every later check fails instead of throwing on a null set.
            Set<LicenseFeature> licenseFeatures = parameters.license().field(JsonLicenseField.FEATURES);
            // Set.copyOf makes the stored set immutable and independent of the license's own
            // collection. It throws on null elements, and the finally block still releases the
            // lock in that case.
            enabledFeatures = licenseFeatures == null ? Set.of() : Set.copyOf(licenseFeatures);
        } finally {
            readWriteLock.writeLock().unlock();
        }

        // The update has already been applied by this point, so the returned future is completed
        // at once.
        return CompletableFutures.falseCompletedFuture();
    }

    public void checkFeature(LicenseFeature feature) {
        readWriteLock.readLock().lock();

        try {
            if (!enabledFeatures.contains(feature)) {
                // The exception carries only the single requested feature, so callers can report
                // exactly what is missing.
                throw new MissingRequiredFeaturesException(Collections.singleton(feature));
            }
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    @Override
    public void checkAllFeature(Set<LicenseFeature> features) {
        readWriteLock.readLock().lock();

        try {
            // Collects every missing feature before throwing, so one exception reports all of
            // them. For example, if only X is enabled and X and Y are requested, the exception
            // names Y alone. An empty request passes.
            Set<LicenseFeature> deniedFeatures = EnumSet.noneOf(LicenseFeature.class);

            for (LicenseFeature reqFeature : features) {
                if (!enabledFeatures.contains(reqFeature)) {
                    deniedFeatures.add(reqFeature);
                }
            }

            if (!deniedFeatures.isEmpty()) {
                throw new MissingRequiredFeaturesException(deniedFeatures);
            }
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    @Override
    public void checkAnyFeature(Set<LicenseFeature> features) {
        readWriteLock.readLock().lock();

        try {
            // Returns on the first enabled feature found.
            for (LicenseFeature reqFeature : features) {
                if (enabledFeatures.contains(reqFeature)) {
                    return;
                }
            }

            // Reached when none of the requested features is enabled, and the exception then lists
            // the whole requested set. An empty request always ends here and throws with an empty
            // set.
            throw new MissingRequiredFeaturesException(features);
        } finally {
            readWriteLock.readLock().unlock();
        }
    }
}
