// Stand-in for the host platform's class loader over deployment units.
package org.apache.ignite.internal.deployunit.loader;

import java.net.URLClassLoader;

public class UnitsClassLoader {
    private final URLClassLoader classLoader;

    public UnitsClassLoader(URLClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public ClassLoader classLoader() {
        return classLoader;
    }

    void close() throws Exception {
        classLoader.close();
    }
}
