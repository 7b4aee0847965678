// Stand-in for the host platform's context of a running compute job.
package org.apache.ignite.compute;

import java.util.Collection;
import org.apache.ignite.Ignite;
import org.apache.ignite.deployment.DeploymentUnit;

public interface JobExecutionContext {
    /** The API of the node that runs the job. */
    Ignite ignite();

    /** The deployment units the job class was loaded from. */
    Collection<DeploymentUnit> deploymentUnits();
}
