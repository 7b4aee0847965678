/*
 * REST controller under /management/v1/deployment for deployment units. deploy first collects the
 * whole multipart upload. It then copies each file, or each entry of an uploaded zip, into a
 * temporary directory for the unit id and version. It builds the unit from those copies and hands
 * it to IgniteDeployment. The temporary directory is deleted once deployment ends, and also on a
 * failed upload. Status queries for the node and for the cluster share one routine, which filters
 * the unit versions by version and status. unitStructure walks the unit's directory into a tree of
 * files and folders with sizes.
 */
package org.apache.ignite.internal.rest.deployment;

import io.micronaut.http.annotation.Controller;
import io.micronaut.http.multipart.CompletedFileUpload;
import io.micronaut.security.utils.SecurityService;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.apache.ignite.internal.deployunit.IgniteDeployment;
import org.apache.ignite.internal.deployunit.tempstorage.TempStorageProvider;
import org.apache.ignite.internal.rest.api.deployment.DeploymentCodeApi;
import org.apache.ignite.internal.rest.api.deployment.DeploymentStatus;
import org.apache.ignite.internal.rest.api.deployment.InitialDeployMode;
import org.apache.ignite.internal.rest.api.deployment.UnitEntry;
import org.apache.ignite.internal.rest.api.deployment.UnitStatus;
import org.apache.ignite.internal.rest.api.deployment.UnitVersionStatus;
import org.reactivestreams.Publisher;
import reactor.core.publisher.Flux;

/** Deployment management controller: uploads, undeploys, lists and inspects the units. */
@Controller("/management/v1/deployment")
public class DeploymentManagementController implements DeploymentCodeApi {
    private final IgniteDeployment deployment;

    /**
     * Supplies the temporary directory in which the uploaded files are staged.
     */
    private final TempStorageProvider tempStorageProvider;

    private final SecurityService securityService;

    public DeploymentManagementController(IgniteDeployment deployment, TempStorageProvider tempStorageProvider,
            SecurityService securityService) {
        this.deployment = deployment;
        this.tempStorageProvider = tempStorageProvider;
        this.securityService = securityService;
    }

    @Override
    public CompletableFuture<Boolean> deploy(String unitId, String unitVersion, Publisher<CompletedFileUpload> unitContent,
            Optional<InitialDeployMode> deployMode, Optional<List<String>> initialNodes) {
        // Plain upload: each uploaded file is stored under its own file name.
        return deploy(unitId, unitVersion, unitContent, deployMode, initialNodes, false);
    }

    @Override
    public CompletableFuture<Boolean> deployZip(String unitId, String unitVersion, Publisher<CompletedFileUpload> unitContent,
            Optional<InitialDeployMode> deployMode, Optional<List<String>> initialNodes) {
        // Zip upload: each uploaded file is unpacked, and its entries become the unit's files.
        return deploy(unitId, unitVersion, unitContent, deployMode, initialNodes, true);
    }

    /** Stores the uploaded files (the entries of the uploaded zips) in a temporary storage, then deploys them to the initial nodes. */
    private CompletableFuture<Boolean> deploy(String unitId, String unitVersion, Publisher<CompletedFileUpload> unitContent,
            Optional<InitialDeployMode> deployMode, Optional<List<String>> initialNodes, boolean zip) {
        // The directory is chosen per unit id and version before any content arrives.
        Path temp = tempStorageProvider.tempStorage(unitId, unitVersion);

        // collectList waits for every part of the upload before processing starts, so all files
        // are known at once.
        return Flux.from(unitContent).collectList().toFuture().thenCompose(uploads -> {
            // Gathers the stored files, keyed by their relative names, to form the unit.
            InputStreamCollector collector = new InputStreamCollectorImpl();

            try {
                for (CompletedFileUpload upload : uploads) {
                    if (zip) {
                        // Closing the zip stream also closes the upload's stream.
                        try (ZipInputStream in = new ZipInputStream(upload.getInputStream())) {
                            // getNextEntry positions the stream at the next entry, so store copies
                            // only that entry's bytes.
                            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                                // Directory entries are skipped, because store creates the parent
                                // directories of each file itself.
                                if (!entry.isDirectory()) {
                                    // The entry name is used as a relative path; for example,
                                    // "lib/a.jar" becomes lib/a.jar under the temporary directory.
                                    collector.addInputStream(entry.getName(), store(temp, entry.getName(), in));
                                }
                            }
                        }
                    } else {
                        try (InputStream in = upload.getInputStream()) {
                            // The client-supplied file name becomes the stored name, and store
                            // checks that it stays inside the directory.
                            collector.addInputStream(upload.getFilename(), store(temp, upload.getFilename(), in));
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                // Rollback errors are swallowed, so the original failure is the one reported.
                try {
                    collector.rollback();
                } catch (Exception ignored) {
                    // The failure of the upload is reported.
                }

                // Removes whatever was already copied before the failure.
                delete(temp);
                // A checked IOException is wrapped as UncheckedIOException; runtime exceptions
                // pass through unchanged.
                return CompletableFuture.failedFuture(e instanceof IOException ? new UncheckedIOException((IOException) e) : e);
            }

            // An absent deploy mode is passed as null, and absent initial nodes as an empty list.
            // whenComplete deletes the temporary directory whether deployment succeeds or fails,
            // but only after it finishes.
            return collector.toDeploymentUnit().thenCompose(unit -> deployment.deployAsync(unitId, unitVersion, unit,
                            deployMode.orElse(null), initialNodes.orElse(List.of())))
                    .whenComplete((res, e) -> delete(temp));
        });
    }

    /**
     * Copies the stream into dir/name and returns a fresh stream that reads the copy.
     */
    private static InputStream store(Path dir, String name, InputStream in) throws IOException {
        // normalize removes ".." segments, so "../x" resolves to a sibling of dir and fails the
        // check below.
        Path file = dir.resolve(name).normalize();

        // Rejects any name that would land outside the temporary directory, including absolute
        // names.
        if (!file.startsWith(dir)) {
            throw new IllegalArgumentException("Invalid file name: " + name);
        }

        // Creates any missing parent directories, for example a/b for a name of "a/b/c.txt".
        Files.createDirectories(file.getParent());
        // Files.copy without options throws if the target exists, so a duplicate name aborts the
        // upload.
        Files.copy(in, file);
        return Files.newInputStream(file);
    }

    private static void delete(Path dir) {
        // Files.walk throws when the directory does not exist, and that case is caught below.
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order puts children before their parents, so each directory is already empty
            // when it is deleted.
            for (Path file : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) {
                // An IOException here stops the loop, leaving the remaining files in place.
                Files.deleteIfExists(file);
            }
        } catch (IOException ignored) {
            // A temporary directory left behind does no harm.
        }
    }

    @Override
    public CompletableFuture<Boolean> undeploy(String unitId, String unitVersion) {
        // Forwarded to the deployment service unchanged.
        return deployment.undeployAsync(unitId, unitVersion);
    }

    @Override
    public CompletableFuture<Collection<UnitStatus>> clusterStatuses(Optional<List<DeploymentStatus>> statuses) {
        // The cluster-wide list passes no unit id (null) and no version filter.
        return statuses(null, Optional.empty(), statuses);
    }

    @Override
    public CompletableFuture<Collection<UnitStatus>> clusterStatuses(String unitId, Optional<String> version,
            Optional<List<DeploymentStatus>> statuses) {
        return statuses(unitId, version, statuses);
    }

    @Override
    public CompletableFuture<Collection<UnitStatus>> nodeStatuses(Optional<List<DeploymentStatus>> statuses) {
        // The node-level endpoints use the same routine and the same arguments as the
        // cluster-level ones.
        return statuses(null, Optional.empty(), statuses);
    }

    @Override
    public CompletableFuture<Collection<UnitStatus>> nodeStatuses(String unitId, Optional<String> version,
            Optional<List<DeploymentStatus>> statuses) {
        return statuses(unitId, version, statuses);
    }

    /** The statuses of the units (of the one node, which are also those of the cluster), filtered by version and status. */
    private CompletableFuture<Collection<UnitStatus>> statuses(String unitId, Optional<String> version,
            Optional<List<DeploymentStatus>> statuses) {
        // The result maps each unit id to its versions and their status values.
        return deployment.statusesAsync(unitId).thenApply(units -> {
            List<UnitStatus> result = new ArrayList<>();

            units.forEach((id, versions) -> {
                // An absent filter keeps every version. Each status value must be the exact name
                // of a DeploymentStatus constant, or valueOf throws and the future fails.
                List<UnitVersionStatus> matching = versions.entrySet().stream()
                        .filter(v -> version.map(v.getKey()::equals).orElse(true))
                        .map(v -> new UnitVersionStatus(v.getKey(), DeploymentStatus.valueOf(v.getValue())))
                        .filter(v -> statuses.map(s -> s.contains(v.status())).orElse(true))
                        .collect(Collectors.toList());

                // Units with no matching versions are dropped. For example, with a filter of
                // DEPLOYED, a unit holding 1.0 DEPLOYED and 2.0 OBSOLETE is kept with 1.0 only.
                if (!matching.isEmpty()) {
                    result.add(new UnitStatus(id, matching));
                }
            });

            return result;
        });
    }

    @Override
    public CompletableFuture<UnitEntry.UnitFolder> unitStructure(String unitId, String unitVersion) {
        // The tree's root folder is named after the unit id, not after the directory on disk.
        return deployment.nodeUnitFileStructure(unitId, unitVersion).thenApply(dir -> folder(unitId, dir));
    }

    /**
     * Builds the folder recursively; subdirectories become nested folders and files carry their
     * byte size.
     */
    private static UnitEntry.UnitFolder folder(String name, Path dir) {
        List<UnitEntry> children = new ArrayList<>();

        try (Stream<Path> files = Files.list(dir)) {
            // Sorting by path gives the children a stable order, by name.
            for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                children.add(Files.isDirectory(file)
                        ? folder(file.getFileName().toString(), file)
                        : new UnitEntry.UnitFile(file.getFileName().toString(), Files.size(file)));
            }
        } catch (IOException e) {
            // Rethrown unchecked, so inside thenApply the failure completes the returned future
            // exceptionally.
            throw new UncheckedIOException(e);
        }

        // The folder's size is the sum of its children's sizes. For example, a 10-byte file beside
        // a folder holding a 5-byte file gives 15.
        return new UnitEntry.UnitFolder(name, children, children.stream().mapToLong(UnitEntry::size).sum());
    }
}
