// Stand-in for the host platform's acquired class loader of deployment units (released by close).
package org.apache.ignite.internal.deployunit.loader;

public class UnitsClassLoaderContext implements AutoCloseable {
    private final UnitsClassLoader classLoader;

    public UnitsClassLoaderContext(UnitsClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public UnitsClassLoader classLoader() {
        return classLoader;
    }

    @Override
    public void close() throws Exception {
        classLoader.close();
    }
}
