// Stand-in for the host platform's class loader of a job's deployment units (the node loads job classes from its class path).
package org.apache.ignite.internal.compute.loader;

import java.util.List;
import org.apache.ignite.deployment.DeploymentUnit;

public class JobClassLoader extends ClassLoader {
    private final List<DeploymentUnit> units;

    public JobClassLoader(List<DeploymentUnit> units, ClassLoader parent) {
        super(parent);
        this.units = units;
    }

    public List<DeploymentUnit> units() {
        return units;
    }
}
