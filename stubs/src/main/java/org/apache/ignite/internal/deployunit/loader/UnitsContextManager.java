// Stand-in for the host platform's deployment unit class loading: units are deployed as <unitsDir>/<name>/<version>/ (jars and classes).
package org.apache.ignite.internal.deployunit.loader;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;
import org.apache.ignite.deployment.DeploymentUnit;

public class UnitsContextManager {
    private final Path unitsDir;

    public UnitsContextManager(Path unitsDir) {
        this.unitsDir = unitsDir;
    }

    public CompletableFuture<UnitsClassLoaderContext> acquireClassLoader(List<DeploymentUnit> units) {
        try {
            List<URL> urls = new ArrayList<>();
            for (DeploymentUnit unit : units) {
                Path dir = unitsDir.resolve(unit.name()).resolve(unit.version());
                if (!Files.isDirectory(dir)) {
                    throw new IllegalStateException("Deployment unit not found: " + unit);
                }
                urls.add(dir.toUri().toURL());
                try (Stream<Path> files = Files.list(dir)) {
                    for (Path jar : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".jar")).sorted()::iterator) {
                        urls.add(jar.toUri().toURL());
                    }
                }
            }
            URLClassLoader loader = new URLClassLoader(urls.toArray(URL[]::new), UnitsContextManager.class.getClassLoader());
            return CompletableFuture.completedFuture(new UnitsClassLoaderContext(new UnitsClassLoader(loader)));
        } catch (IOException | RuntimeException e) {
            return CompletableFuture.failedFuture(e);
        }
    }
}
