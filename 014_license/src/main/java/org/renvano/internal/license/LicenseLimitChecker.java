/*
 * Enforces license limits against a set of cluster nodes. Each constant binds one license field to
 * a comparison. The public check reads that field from the license and does nothing if the field
 * is absent; otherwise it calls the abstract check with the value. checkAll runs every checker in
 * a fixed order against one shared LicenseViolationInfo, so the violations accumulate rather than
 * stopping at the first one. Numeric limits apply only when they are positive, and a violation
 * needs the measured total to be strictly above the limit.
 */
package org.renvano.internal.license;

import java.util.Collection;
import java.util.List;

import org.apache.ignite.internal.cluster.management.topology.api.LogicalNode;
import org.apache.ignite.internal.properties.IgniteProperties;

/**
 * It has responsibility to verify that all cluster nodes
 * do not exceed limits specified in the license.
 *
 * @param <T> The type of checked license field.
 */
public abstract class LicenseLimitChecker<T> {
    /**
     * The core count summed over the nodes is compared with the license value. A limit of 0 or
     * less means unlimited.
     */
    private static final LicenseLimitChecker<Integer> MAX_CORES = new LicenseLimitChecker<>(JsonLicenseField.MAX_CORES) {
        @Override
        void check(
                LicenseViolationInfo violationInfo,
                Collection<LogicalNode> nodes,
                Integer maxCores
        ) {
            int totalCores = LicenseAttributesCollector.totalCpus(nodes);

            // maxCores cannot be null here, because the public check only delegates for non-null
            // fields, so unboxing is safe. The limit itself is allowed, for example 8 cores
            // against a limit of 8. Nine cores give "(9/8)".
            if (maxCores > 0 && maxCores < totalCores) {
                violationInfo.addViolation(
                        "maxCores",
                        totalCores,
                        maxCores,
                        String.format("Maximum number of cores is exceeded (%d/%d).", totalCores, maxCores)
                );
            }
        }
    };

    private static final LicenseLimitChecker<Integer> MAX_NODES = new LicenseLimitChecker<>(JsonLicenseField.MAX_NODES) {
        @Override
        void check(
                LicenseViolationInfo violationInfo,
                Collection<LogicalNode> nodes,
                Integer maxNodes
        ) {
            // The limit counts the entries in the given collection, so the caller decides whether
            // a joining node is included.
            int nodeCount = nodes.size();

            // With maxNodes 3, a collection of 4 nodes records "(4/3)". A collection of 3 records
            // nothing.
            if (maxNodes > 0 && maxNodes < nodeCount) {
                violationInfo.addViolation(
                        "maxNodes",
                        nodeCount,
                        maxNodes,
                        String.format("Maximum number of nodes is exceeded (%d/%d).", nodeCount, maxNodes)
                );
            }
        }
    };

    private static final LicenseLimitChecker<Integer> MAX_HOSTS = new LicenseLimitChecker<>(JsonLicenseField.MAX_HOSTS) {
        @Override
        void check(
                LicenseViolationInfo violationInfo,
                Collection<LogicalNode> nodes,
                Integer maxHosts
        ) {
            // The host count is the size of whatever hostNeighborhood returns for these nodes.
            int hostCount = LicenseAttributesCollector.hostNeighborhood(nodes).size();

            if (maxHosts > 0 && maxHosts < hostCount) {
                violationInfo.addViolation(
                        "maxHosts",
                        hostCount,
                        maxHosts,
                        String.format("Maximum number of hosts is exceeded (%d/%d).", hostCount, maxHosts)
                );
            }
        }
    };

    /**
     * Memory and disk limits use Long, so totals summed over many nodes are compared without int
     * overflow in this comparison.
     */
    private static final LicenseLimitChecker<Long> MAX_OFFHEAP_SIZE = new LicenseLimitChecker<>(JsonLicenseField.MAX_OFFHEAP_SIZE) {
        @Override
        void check(
                LicenseViolationInfo violationInfo,
                Collection<LogicalNode> nodes,
                Long maxOffheapSize
        ) {
            long totalOffheap = LicenseAttributesCollector.offheapSize(nodes);

            if (maxOffheapSize > 0 && maxOffheapSize < totalOffheap) {
                violationInfo.addViolation(
                        "maxOffHeapSize",
                        totalOffheap,
                        maxOffheapSize,
                        String.format("Maximum cluster off-heap size is exceeded (%d/%d).",
                                totalOffheap, maxOffheapSize)
                );
            }
        }
    };

    private static final LicenseLimitChecker<Long> MAX_HEAP_SIZE = new LicenseLimitChecker<>(JsonLicenseField.MAX_HEAP_SIZE) {
        @Override
        void check(
                LicenseViolationInfo violationInfo,
                Collection<LogicalNode> nodes,
                Long maxHeapSize
        ) {
            long totalHeap = LicenseAttributesCollector.heapSize(nodes);

            // Same rule as the other size limits: a non-positive limit disables the check, and
            // equality is allowed.
            if (maxHeapSize > 0 && maxHeapSize < totalHeap) {
                violationInfo.addViolation(
                        "maxHeapSize",
                        totalHeap,
                        maxHeapSize,
                        String.format("Maximum cluster heap size is exceeded (%d/%d).",
                                totalHeap, maxHeapSize)
                );
            }
        }
    };

    /**
     * The violation key here is "maxHostRamSize", even though the license field is MAX_RAM_SIZE.
     */
    private static final LicenseLimitChecker<Long> MAX_RAM_SIZE = new LicenseLimitChecker<>(JsonLicenseField.MAX_RAM_SIZE) {
        @Override
        void check(LicenseViolationInfo violationInfoHolder, Collection<LogicalNode> nodes, Long maxRamSize) {
            long totalRam = LicenseAttributesCollector.hostRamSize(nodes);

            if (maxRamSize > 0 && maxRamSize < totalRam) {
                violationInfoHolder.addViolation(
                        "maxHostRamSize",
                        totalRam,
                        maxRamSize,
                        String.format("Maximum cluster RAM size is exceeded (%d/%d).",
                                totalRam, maxRamSize)
                );
            }
        }
    };

    /**
     * This check is not numeric and ignores the nodes argument. It compares the license's release
     * type with this process's own release-type property.
     */
    private static final LicenseLimitChecker<String> RELEASE_TYPE = new LicenseLimitChecker<>(JsonLicenseField.RELEASE_TYPE) {
        @Override
        void check(LicenseViolationInfo violationInfoHolder, Collection<LogicalNode> nodes, String licenseReleaseType) {
            String localNodeReleaseType = IgniteProperties.get("renvano.release.type");
            // equalsIgnoreCase accepts any casing, and a null license value simply compares as not
            // private.
            boolean isLicenseAllowPrivateRelease = "private".equalsIgnoreCase(licenseReleaseType);

            // A license of type "private" covers every build, so no further check is made.
            if (isLicenseAllowPrivateRelease) {
                return;
            }

            boolean isLocalNodePrivateRelease = "private".equalsIgnoreCase(localNodeReleaseType);

            // Any other license value is rejected only when the local build is private. For
            // example, license "public" with the property "PRIVATE" records a violation, while a
            // non-private build passes.
            if (isLocalNodePrivateRelease) {
                violationInfoHolder.addViolation(
                        "releaseType",
                        localNodeReleaseType,
                        licenseReleaseType,
                        "A license for a private version is required. The provided license is only applicable for public versions and cannot be used with a private version."
                );
            }
        }
    };

    private static final LicenseLimitChecker<Long> MAX_DISK_SIZE = new LicenseLimitChecker<>(JsonLicenseField.MAX_DISK_SIZE) {
        @Override
        void check(LicenseViolationInfo violationInfoHolder, Collection<LogicalNode> nodes, Long maxDiskSize) {
            long totalDiskSize = LicenseAttributesCollector.onDiskSize(nodes);

            if (maxDiskSize > 0 && maxDiskSize < totalDiskSize) {
                violationInfoHolder.addViolation(
                        "maxOnDiskSize",
                        totalDiskSize,
                        maxDiskSize,
                        String.format("Maximum cluster disk size is exceeded (%d/%d).", totalDiskSize, maxDiskSize)
                );
            }
        }
    };

    /**
     * This order is the order in which violations are appended to the shared info object.
     */
    private static final List<LicenseLimitChecker<?>> ALL_CHECKERS = List.of(
            MAX_CORES,
            MAX_NODES,
            MAX_HOSTS,
            MAX_OFFHEAP_SIZE,
            MAX_HEAP_SIZE,
            MAX_RAM_SIZE,
            RELEASE_TYPE,
            MAX_DISK_SIZE
    );

    /** License field checked by this checker. */
    private final JsonLicenseField<T> field;

    /**
     * Constructor.
     *
     * @param field License field that will be checked.
     */
    LicenseLimitChecker(JsonLicenseField<T> field) {
        // The field both selects the license value to read and fixes the type T that the subclass
        // check receives.
        this.field = field;
    }

    /**
     * It will fill {@code violationInfo} if {@code nodes} violates limit specified by {@code maxValue}.
     *
     * @param violationInfo Object containing license violations info.
     * @param nodes         Collection of nodes in cluster.
     * @param maxValue      Limit that needs to be checked.
     */
    abstract void check(LicenseViolationInfo violationInfo, Collection<LogicalNode> nodes, T maxValue);

    /**
     * Verify that {@code nodes} doesn't exceed the {@code license} limit of this checker and adds found violations
     * to {@code violationInfo}.
     *
     * @param license       The license to be checked.
     * @param violationInfo The object containing information about already found license violations.
     * @param nodes         The nodes to be checked.
     */
    public void check(License license, LicenseViolationInfo violationInfo, Collection<LogicalNode> nodes) {
        // The assert is active only when assertions are enabled; otherwise a null collection
        // reaches the subclass check.
        assert nodes != null;

        T licenseField = license.field(field);

        // A field missing from the license means that limit is not enforced at all.
        if (licenseField != null) {
            check(violationInfo, nodes, licenseField);
        }
    }

    /**
     * Verify that {@code nodes} doesn't exceed {@code license} limits and adds found violations to {@code violationInfo}.
     *
     * @param license       The license to be checked.
     * @param violationInfo The object containing information about already found license violations.
     * @param nodes         The nodes to be checked.
     */
    public static void checkAll(
            License license,
            LicenseViolationInfo violationInfo,
            Collection<LogicalNode> nodes
    ) {
        // Every checker runs even after earlier ones have recorded violations, so callers get the
        // complete list.
        for (LicenseLimitChecker<?> checker : ALL_CHECKERS) {
            checker.check(license, violationInfo, nodes);
        }
    }
}
