// Stand-in for the host platform's description of a compute job: its class and deployment units.
package org.apache.ignite.compute;

import java.util.List;
import org.apache.ignite.deployment.DeploymentUnit;

/**
 * This stub holds only a class name and deployment units, while the public descriptor also carries
 * job execution options.
 */
public class JobDescriptor<T, R> {
    private final String jobClassName;

    private final List<DeploymentUnit> units;

    private JobDescriptor(String jobClassName, List<DeploymentUnit> units) {
        this.jobClassName = jobClassName;
        this.units = units;
    }

    public static <T, R> Builder<T, R> builder(Class<? extends ComputeJob<T, R>> jobClass) {
        return new Builder<>(jobClass.getName());
    }

    public String jobClassName() {
        return jobClassName;
    }

    public List<DeploymentUnit> units() {
        return units;
    }

    /** Builder of a descriptor. */
    public static class Builder<T, R> {
        private final String jobClassName;

        private List<DeploymentUnit> units = List.of();

        private Builder(String jobClassName) {
            this.jobClassName = jobClassName;
        }

        public Builder<T, R> units(List<DeploymentUnit> units) {
            this.units = units;
            return this;
        }

        public JobDescriptor<T, R> build() {
            return new JobDescriptor<>(jobClassName, units);
        }
    }
}
