/*
 * Exposes license data as metrics through gauges. Each gauge asks the license manager for the
 * current license every time it is sampled, so a new license shows up without re-registering.
 * enable builds the metric set once and marks the source enabled. It returns null while the source
 * is still enabled, and disable clears the flag so a later enable builds a fresh set. All three
 * flag methods are synchronized on this object.
 */
package org.renvano.internal.license;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Objects;

import org.apache.ignite.internal.metrics.MetricSet;
import org.apache.ignite.internal.metrics.MetricSetBuilder;
import org.apache.ignite.internal.metrics.MetricSource;
import org.jetbrains.annotations.Nullable;

/**
 * Metrics for a License.
 */
public class LicenseMetricSource implements MetricSource {
    /** Metric source name. */
    public static final String SOURCE_NAME = "license";

    /** Grid license manager. */
    private final GridLicenseManager licenseManager;

    /** Flag showing whether the metric source is enabled. */
    private boolean enabled;

    /**
     * Constructor.
     *
     * @param licenseManager Grid license manager.
     */
    public LicenseMetricSource(GridLicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    /**
     * Returns metric source name.
     */
    @Override
    public String name() {
        return SOURCE_NAME;
    }

    /**
     * Enables the source and returns its metrics, or {@code null} if it is already enabled.
     *
     * @return Metrics of this source.
     */
    @Override
    @Nullable
    public synchronized MetricSet enable() {
        // A second enable without an intervening disable returns null, so the metric set is not
        // produced twice.
        if (enabled) {
            return null;
        }

        MetricSetBuilder bldr = new MetricSetBuilder(SOURCE_NAME);

        bldr.longGauge(
                "DaysToLicenseExpiration",
                "The number of days left to license expiration.",
                () -> {
                    // Evaluated lazily on each sample, so it reflects the license that is current
                    // at that moment.
                    LocalDate expirationDate = licenseManager.currentLicense().field(JsonLicenseField.EXPIRE_DATE);
                    // Both dates are taken at the start of their day in the default time zone, so
                    // the result is a whole number of days. Today on the 10th and expiry on the
                    // 15th give 5. An already expired license gives a negative value.
                    Duration tillExpiration = Duration.between(LocalDate.now().atStartOfDay(), expirationDate.atStartOfDay());
                    return tillExpiration.toDays();
                }
        );
        bldr.intGauge(
                "MaxNumberOfCores",
                "The maximum number of cores allowed as a sum of cores of all cluster nodes (0 is unlimited).",
                () -> Objects.requireNonNullElse(licenseManager.currentLicense().field(JsonLicenseField.MAX_CORES), 0)
        );
        bldr.intGauge(
                "MaxNumberOfNodes",
                "The maximum number of nodes allowed as a number of all cluster nodes (0 is unlimited).",
                () -> Objects.requireNonNullElse(licenseManager.currentLicense().field(JsonLicenseField.MAX_NODES), 0)
        );
        bldr.intGauge(
                "MaxNumberOfHosts",
                "The maximum number of hosts allowed as a number of all hosts where the cluster nodes are located (0 is unlimited).",
                () -> Objects.requireNonNullElse(licenseManager.currentLicense().field(JsonLicenseField.MAX_HOSTS), 0)
        );
        bldr.longGauge(
                "MaxHeapSize",
                "The maximum heap size allowed as a sum of configured maximum heap sizes on each cluster node (0 is unlimited).",
                () -> Objects.requireNonNullElse(licenseManager.currentLicense().field(JsonLicenseField.MAX_HEAP_SIZE), 0L)
        );
        bldr.longGauge(
                "MaxOffheapSize",
                "The maximum off-heap size allowed as a sum of all storage profiles sizes of each cluster node (0 is unlimited).",
                () -> Objects.requireNonNullElse(licenseManager.currentLicense().field(JsonLicenseField.MAX_OFFHEAP_SIZE), 0L)
        );
        bldr.longGauge(
                "MaxRamSize",
                "The maximum RAM size allowed as a sum of available RAM from each host (0 is unlimited).",
                () -> Objects.requireNonNullElse(licenseManager.currentLicense().field(JsonLicenseField.MAX_RAM_SIZE), 0L)
        );

        // The flag is set only after every gauge has been registered, and the method is
        // synchronized, so no caller sees it enabled with a partial set.
        enabled = true;

        return bldr.build();
    }

    /**
     * Disables the source.
     */
    @Override
    public synchronized void disable() {
        // Only clears the flag, which allows the next enable to build a new metric set.
        enabled = false;
    }

    /**
     * Returns whether the source is enabled.
     */
    @Override
    public synchronized boolean enabled() {
        return enabled;
    }
}
