// Stand-in for the host platform's content of a deployment unit: its files by name.
package org.apache.ignite.internal.deployunit;

import java.io.InputStream;
import java.util.Map;

public class DeploymentUnit implements AutoCloseable {
    private final Map<String, InputStream> content;

    public DeploymentUnit(Map<String, InputStream> content) {
        this.content = content;
    }

    public Map<String, InputStream> content() {
        return content;
    }

    @Override
    public void close() throws Exception {
        for (InputStream in : content.values()) {
            in.close();
        }
    }
}
