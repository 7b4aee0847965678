package org.renvano.internal.license;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.apache.ignite.internal.cluster.management.ClusterState;
import org.apache.ignite.internal.cluster.management.ClusterTag;
import org.apache.ignite.internal.cluster.management.raft.ClusterStateStorageManager;
import org.apache.ignite.internal.cluster.management.raft.ValidationManager;
import org.apache.ignite.internal.cluster.management.raft.ValidationResult;
import org.apache.ignite.internal.cluster.management.topology.LogicalTopology;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalNode;
import org.apache.ignite.internal.event.EventListener;
import org.apache.ignite.internal.eventlog.api.Event;
import org.apache.ignite.internal.eventlog.event.EventUser;
import org.apache.ignite.internal.properties.IgniteProductVersion;
import org.apache.ignite.internal.util.CollectionUtils;
import org.apache.ignite.internal.util.CompletableFutures;
import org.renvano.internal.eventlog.api.RenvaNoEvents;
import org.renvano.internal.license.event.LicenseUpdateEventParameters;
import org.jetbrains.annotations.Nullable;

/**
 * RenvaNo license validation manager. Before join:
 * <ol>
 *     <li>Check the joining node against the license limits, using the current topology plus the joining node.</li>
 *     <li>If no license is known yet, repeat the check when the validation is completed.</li>
 *     <li>Delegate to {@link ValidationManager} for the base validation.</li>
 * </ol>
 */
public class LicenseValidationManager extends ValidationManager implements EventListener<LicenseUpdateEventParameters> {

    /**
     * Null until the first license update event arrives; read once into a local in each method so
     * a concurrent update cannot swap the license between the null check and the limit check.
     */
    @Nullable
    private volatile License license = null;

    private final Consumer<Event> notifier;

    /**
     * Ids of nodes that passed validateNode while no license was known; completeValidation
     * re-checks only these, once each, and removes them.
     */
    private final Set<UUID> checkAfterInitializeClusterConfiguration = ConcurrentHashMap.newKeySet();

    /**
     * Constructor.
     *
     * @param storage Cluster state storage.
     * @param logicalTopology Logical topology.
     * @param notifier Callback to publish events.
     */
    public LicenseValidationManager(
            ClusterStateStorageManager storage,
            LogicalTopology logicalTopology,
            Consumer<Event> notifier) {
        super(storage, logicalTopology);

        this.notifier = notifier;
    }

    /**
     * Performs preliminary license validation of a joining node.
     *
     * @param clusterState Currently present cluster state, or {@code null} if it is absent.
     * @param node         Joining node.
     * @param version      Validated joining node version.
     * @param clusterTag   Cluster tag.
     * @return Base and additional violations info if any.
     */
    @Override
    protected ValidationResult validateNode(
            @Nullable ClusterState clusterState,
            LogicalNode node,
            IgniteProductVersion version,
            ClusterTag clusterTag
    ) {
        // Single volatile read so the null check and the limit check below see the same license.
        License localLicense = license;

        if (localLicense == null) {
            // With no license yet the node is not rejected here; it is remembered so the limits
            // are checked again at completion, when a license may have arrived.
            checkAfterInitializeClusterConfiguration.add(node.id());
        } else {
            // Only limit checks run at join; signature and content are not re-verified here.
            LicenseViolationInfo violationInfo = verifyLicenseViolation(localLicense, node);

            if (violationInfo.hasViolations()) {
                logJoinDeniedEvent(localLicense, node);

                return joinDeniedResult(violationInfo);
            }
        }

        // Base validation runs only after the license check passes, so a license-denied node never
        // reaches it.
        return super.validateNode(clusterState, node, version, clusterTag);
    }

    /**
     * Finalizes the connection of a joining node for license validation.
     *
     * @param node         Joining node.
     * @return Base and additional violations info if any.
     */
    @Override
    protected ValidationResult completeValidation(LogicalNode node) {
        // remove() both tests membership and clears the entry, so a second completion for the same
        // node skips the re-check.
        if (checkAfterInitializeClusterConfiguration.remove(node.id())) {
            License localLicense = license;

            // If a license is still unknown at completion, the node is let through without any
            // license check.
            if (localLicense != null) {
                LicenseViolationInfo violationInfo = verifyLicenseViolation(localLicense, node);

                if (violationInfo.hasViolations()) {
                    logJoinDeniedEvent(localLicense, node);

                    return joinDeniedResult(violationInfo);
                }
            }
        }

        return super.completeValidation(node);
    }

    @Override
    public CompletableFuture<Boolean> notify(LicenseUpdateEventParameters parameters) {
        // A null license from the event resets the manager to the deferred-check mode.
        license = parameters.license();

        // Always completes with false, so this listener stays registered for later updates.
        return CompletableFutures.falseCompletedFuture();
    }

    /**
     * Check license violation with explicitly specified topology.
     *
     * @param license License to check.
     * @param node Node.
     * @return License violation information.
     */
    private LicenseViolationInfo verifyLicenseViolation(License license, LogicalNode node) {
        // The joining node is added to the current topology before counting, e.g. 3 present nodes
        // plus the joiner are checked as 4; the union also prevents double counting when a node
        // with the same identity is already present.
        Set<LogicalNode> newTopology = CollectionUtils.union(
                logicalTopology.getLogicalTopology().nodes(),
                node
        );

        return LicenseValidator.verifyLicenseViolation(license, newTopology);
    }

    private static ValidationResult joinDeniedResult(LicenseViolationInfo violationInfo) {
        return ValidationResult.errorResult(String.format(
                "Join request denied, because the joining node violates the license: %s",
                violationInfo.formatViolationMessage()
        ));
    }

    private void logJoinDeniedEvent(License localLicense, LogicalNode node) {
        // Publishes a rejection event with the license id and the rejected node id, attributed to
        // the system user.
        notifier.accept(RenvaNoEvents.LICENSE_NODE_REJECTED.builder()
                .user(EventUser.system())
                .timestamp(System.currentTimeMillis())
                .fields(Map.of("licenseId", localLicense.field(HoconLicenseField.ID), "nodeId", node.id()))
                .build()
        );
    }
}
