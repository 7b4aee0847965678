/*
 * Denies a node's request to join the cluster when adding it would break the installed license's
 * limits. validateNode adds the joining node to the current logical topology and checks that
 * combined set through LicenseValidator. When no license has arrived yet, it records the node's id
 * and lets the base validation proceed. completeValidation later re-checks each recorded node
 * once, against whatever license is present by then. notify replaces the license, which is read
 * from a volatile field by the validation threads. Each denial publishes a rejection event.
 */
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
import org.apache.ignite.internal.util.CollectionUtils;
import org.apache.ignite.internal.util.CompletableFutures;
import org.renvano.internal.eventlog.api.RenvaNoEventType;
import org.renvano.internal.license.event.LicenseUpdateEventParameters;
import org.jetbrains.annotations.Nullable;

/**
 * Validator which has responsibility to deny node join if it will violate the license requirements.
 */
public class LicenseValidationManager extends ValidationManager implements EventListener<LicenseUpdateEventParameters> {
    /** The currently installed license. */
    @Nullable
    private volatile License license = null;

    /** Event notifier. */
    private final Consumer<Event> notifier;

    /** Tracks nodes whose validation is deferred until cluster configuration is initialized. */
    private final Set<UUID> checkAfterInitializeClusterConfiguration = ConcurrentHashMap.newKeySet();

    /**
     * The constructor.
     *
     * @param storage         Cluster state storage manager.
     * @param logicalTopology Topology.
     * @param notifier        Callback to notify the system.
     */
    public LicenseValidationManager(
            ClusterStateStorageManager storage,
            LogicalTopology logicalTopology,
            Consumer<Event> notifier
    ) {
        super(storage, logicalTopology);

        this.notifier = notifier;
    }

    @Override
    protected ValidationResult validateNode(
            @Nullable ClusterState state,
            LogicalNode node,
            ClusterTag clusterTag,
            boolean strictValidation
    ) {
        // Read the volatile field once so that the null check and the verification use the same license.
        License localLicense = license;

        // With no license yet, the node is remembered for a later check instead of being rejected
        // now.
        if (localLicense == null) {
            checkAfterInitializeClusterConfiguration.add(node.id());
        } else {
            LicenseViolationInfo violationInfo = verifyLicenseViolation(localLicense, node);

            // Any single violation, such as a fifth node against a limit of 4, denies the join
            // before the base validation runs.
            if (violationInfo.hasViolations()) {
                logJoinDeniedEvent(localLicense, node);

                return joinDeniedResult(violationInfo);
            }
        }

        // Reached when the license check passed or was deferred, so the base class's own rules
        // still apply.
        return super.validateNode(state, node, clusterTag, strictValidation);
    }

    @Override
    protected ValidationResult completeValidation(LogicalNode node) {
        // remove returns true only for deferred nodes and drops the id at the same time, so each
        // deferred node is re-checked at most once.
        if (checkAfterInitializeClusterConfiguration.remove(node.id())) {
            License localLicense = license;
            // If a license still has not arrived by completion, the deferred node is admitted
            // without a license check.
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
        // The volatile write makes the new license visible to later validations. Nodes that were
        // already validated are not re-checked.
        license = parameters.license();

        return CompletableFutures.falseCompletedFuture();
    }

    private LicenseViolationInfo verifyLicenseViolation(License license, LogicalNode node) {
        // The check sees the topology as it would be after the join. For example, three current
        // nodes plus the joiner give four nodes to compare against the limits. The current nodes
        // are copied first because the union needs a set.
        Set<LogicalNode> newTopology = CollectionUtils.union(Set.copyOf(logicalTopology.getLogicalTopology().nodes()), Set.of(node));

        return LicenseValidator.verifyLicenseViolation(license, newTopology);
    }

    /**
     * Creates the result which denies a node from joining.
     *
     * @param violationInfo Object providing info about license violations.
     * @return Validation result.
     */
    private static ValidationResult joinDeniedResult(LicenseViolationInfo violationInfo) {
        // The formatted violation text becomes a configuration error that is returned to the
        // joining node.
        return ValidationResult.configErrorResult(violationInfo.formatViolationMessage());
    }

    private void logJoinDeniedEvent(License localLicense, LogicalNode node) {
        // The event is attributed to the system user and records the license id and the rejected
        // node's id.
        notifier.accept(
                RenvaNoEventType.LICENSE_NODE_REJECTED.builder()
                        .user(EventUser.system())
                        .timestamp(System.currentTimeMillis())
                        .fields(Map.of(
                                "licenseId", localLicense.field(JsonLicenseField.ID),
                                "nodeId", node.id()
                        ))
                        .build()
        );
    }
}
