package org.renvano.internal.ml.storage;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

/** Where a model is read from. */
public interface ModelSource {
    /** The model's file or directory on this machine (fetched first if it is remote). */
    CompletableFuture<Path> resolveToLocalPath();
}
