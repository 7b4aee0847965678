// Stand-in for the host platform's deployment unit reference (name and version).
package org.apache.ignite.deployment;

public class DeploymentUnit {
    private final String name;

    private final String version;

    public DeploymentUnit(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String name() {
        return name;
    }

    public String version() {
        return version;
    }

    @Override
    public String toString() {
        return name + ":" + version;
    }
}
