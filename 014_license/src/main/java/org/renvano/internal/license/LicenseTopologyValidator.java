/*
 * Decides whether a node may join the cluster by checking the current logical topology plus that
 * node against the held license, which starts as an empty config until setLicense replaces it.
 */
package org.renvano.internal.license;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;

import java.util.Set;

import org.apache.ignite.internal.cluster.management.raft.responses.ValidationErrorResponse;
import org.apache.ignite.internal.cluster.management.topology.LogicalTopology;
import org.apache.ignite.internal.cluster.management.topology.TopologyValidator;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalNode;
import org.apache.ignite.internal.util.CollectionUtils;
import org.jetbrains.annotations.Nullable;

public class LicenseTopologyValidator implements TopologyValidator {
    /**
     * Volatile so that a license swapped in by setLicense is seen by validations running on other
     * threads.
     */
    private volatile Config licenseObj = ConfigFactory.empty();

    private final LogicalTopology logicalTopology;

    public LicenseTopologyValidator(LogicalTopology logicalTopology) {
        this.logicalTopology = logicalTopology;
    }

    @Nullable
    @Override
    public ValidationErrorResponse completeValidation(LogicalNode node) {
        // Checks the topology as it would be after the join, not the present one.
        Set<LogicalNode> newTopology = CollectionUtils.union(logicalTopology.getLogicalTopology().nodes(), node);

        LicenseViolationInfo violationInfo = LicenseValidator.verifyLicenseViolation(licenseObj, newTopology);

        // An empty list of error messages means the join is allowed, so null is returned.
        if(violationInfo.getErrorMessages().isEmpty()) {
            return null;
        } else {
            return new ValidationErrorResponse(
                    String.format("Join request denied, because the joining node violates the license: %s", violationInfo.formatViolationMessage())
            );
        }
    }

    public void setLicense(Config licenseObj) {
        this.licenseObj = licenseObj;
    }
}
