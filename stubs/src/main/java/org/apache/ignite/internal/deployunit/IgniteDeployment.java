// Stand-in for the host platform's code deployment: units of one node, kept as <unitsDir>/<id>/<version>/ files.
package org.apache.ignite.internal.deployunit;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.apache.ignite.internal.rest.api.deployment.InitialDeployMode;
import org.jetbrains.annotations.Nullable;

public class IgniteDeployment {
    private final Path unitsDir;

    private final String nodeName;

    public IgniteDeployment(Path unitsDir, String nodeName) {
        this.unitsDir = unitsDir;
        this.nodeName = nodeName;
    }

    /**
     * Deploys the unit version; fails if it is already deployed. Its initial nodes are those of the deploy mode (null if none is given),
     * which are this node in either mode, or the named nodes, of which any but this one is missing.
     */
    public CompletableFuture<Boolean> deployAsync(String id, String version, DeploymentUnit unit, @Nullable InitialDeployMode deployMode,
            List<String> nodes) {
        Path dir = unitsDir.resolve(id).resolve(version);
        Set<String> missing = nodes.stream().filter(name -> !name.equals(nodeName)).collect(Collectors.toCollection(TreeSet::new));

        try (unit) {
            if (!missing.isEmpty()) {
                return CompletableFuture.failedFuture(new IllegalArgumentException("Some nodes are missing: " + missing));
            }

            if (Files.exists(dir)) {
                return CompletableFuture.failedFuture(new IllegalArgumentException("Unit " + id + ":" + version + " already exists"));
            }

            Files.createDirectories(dir);

            for (Map.Entry<String, InputStream> file : unit.content().entrySet()) {
                Path target = dir.resolve(file.getKey());
                Files.createDirectories(target.getParent());
                Files.copy(file.getValue(), target, StandardCopyOption.REPLACE_EXISTING);
            }

            return CompletableFuture.completedFuture(true);
        } catch (Exception e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    /** Undeploys the unit version. */
    public CompletableFuture<Boolean> undeployAsync(String id, String version) {
        Path dir = unitsDir.resolve(id).resolve(version);

        if (!Files.isDirectory(dir)) {
            return CompletableFuture.failedFuture(new IllegalArgumentException("Unit " + id + ":" + version + " not found"));
        }

        try (Stream<Path> files = Files.walk(dir)) {
            for (Path file : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(file);
            }

            return CompletableFuture.completedFuture(true);
        } catch (IOException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    /** Statuses of the deployed units (all of them, or of the one id): id to version to status. */
    public CompletableFuture<Map<String, Map<String, String>>> statusesAsync(@Nullable String id) {
        Map<String, Map<String, String>> statuses = new TreeMap<>();

        if (Files.isDirectory(unitsDir)) {
            try (Stream<Path> units = Files.list(unitsDir)) {
                for (Path unit : (Iterable<Path>) units::iterator) {
                    if (id != null && !unit.getFileName().toString().equals(id)) {
                        continue;
                    }

                    try (Stream<Path> versions = Files.list(unit)) {
                        versions.forEach(v -> statuses.computeIfAbsent(unit.getFileName().toString(), k -> new TreeMap<>())
                                .put(v.getFileName().toString(), "DEPLOYED"));
                    }
                }
            } catch (IOException e) {
                return CompletableFuture.failedFuture(e);
            }
        }

        return CompletableFuture.completedFuture(statuses);
    }

    /** The directory of the unit version on this node. */
    public CompletableFuture<Path> nodeUnitFileStructure(String id, String version) {
        Path dir = unitsDir.resolve(id).resolve(version);

        return Files.isDirectory(dir)
                ? CompletableFuture.completedFuture(dir)
                : CompletableFuture.failedFuture(new IllegalArgumentException("Unit " + id + ":" + version + " not found"));
    }
}
