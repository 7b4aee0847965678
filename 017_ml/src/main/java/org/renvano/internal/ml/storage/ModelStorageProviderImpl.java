package org.renvano.internal.ml.storage;

import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import org.renvano.ml.ModelInitializationException;
import org.jetbrains.annotations.Nullable;

/**
 * Models by URL: a {@code file:} URL (or a plain path) is read in place; any other URL is downloaded to a temporary file
 * named after the URL's last path segment.
 */
public class ModelStorageProviderImpl implements ModelStorageProvider {
    @Override
    public CompletableFuture<ModelSource> createModelSource(@Nullable String url, String id, @Nullable String version,
            Map<String, String> properties) {
        if (url == null || url.isEmpty()) {
            return CompletableFuture.failedFuture(new ModelInitializationException("Model has no URL [id=" + id + ", version="
                    + version + ']', null));
        }

        URI uri;

        try {
            uri = URI.create(url);
        } catch (IllegalArgumentException e) {
            // Not a valid URI (e.g. a plain path with spaces or backslashes): read it in place.
            Path path = Path.of(url);

            return CompletableFuture.completedFuture(() -> CompletableFuture.completedFuture(path));
        }

        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            Path path = uri.getScheme() == null ? Path.of(url) : Path.of(uri);

            return CompletableFuture.completedFuture(() -> CompletableFuture.completedFuture(path));
        }

        return CompletableFuture.completedFuture(() -> CompletableFuture.supplyAsync(() -> {
            try (InputStream in = uri.toURL().openStream()) {
                String name = Path.of(uri.getPath()).getFileName().toString();
                Path file = Files.createTempDirectory("ml-model-").resolve(name);

                Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);

                return file;
            } catch (Exception e) {
                throw new ModelInitializationException("Failed to fetch the model [url=" + url + ']', e);
            }
        }));
    }
}
