/*
 * Helpers for chunk processing: turning a thrown action into a failed future, forwarding a stage's
 * outcome to another future, classifying retriable errors, and turning a missing tombstones table
 * into a batch error.
 */
package org.renvano.internal.dr.processing;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.apache.ignite.internal.lang.IgniteStringFormatter;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.apache.ignite.lang.TableNotFoundException;
import org.apache.ignite.tx.RetriableTransactionException;
import org.renvano.internal.dr.DrBatchException;
import org.renvano.internal.dr.DrUtils;
import org.jetbrains.annotations.Nullable;

final class DrProcessingUtils {
    /**
     * The message is built once from the canonical name of the tombstones table.
     */
    private static final String TOMBSTONES_TABLE_NOT_FOUND = IgniteStringFormatter.format(
            "System table for DR tombstones wasn't found: tableName={}",
            DrUtils.DR_TOMBSTONES_TABLE_NAME.toCanonicalForm());

    private DrProcessingUtils() {
        // No-op.
    }

    /**
     * Catches anything thrown while starting the action, so a loop over chunks gets a failed
     * future instead of an exception that stops it.
     */
    static <T> CompletableFuture<Void> invoke(Function<T, CompletableFuture<Void>> action, T arg) {
        try {
            return action.apply(arg);
        } catch (Throwable e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    /**
     * Completes opFut with null on success or with the same error on failure; the stage's result
     * value is discarded.
     */
    static <T> BiConsumer<T, Throwable> complete(CompletableFuture<Void> opFut) {
        return (res, err) -> {
            if (err == null) {
                opFut.complete(null);
            } else {
                opFut.completeExceptionally(err);
            }
        };
    }

    static boolean isRetriable(Throwable e) {
        // Retriable means ExceptionUtils.hasCause finds a TimeoutException or
        // RetriableTransactionException in the error.
        return ExceptionUtils.hasCause(e, TimeoutException.class, RetriableTransactionException.class);
    }

    /**
     * Used as a handle callback: returns the result on success, throws DrBatchException when a
     * TableNotFoundException is found in the error, and otherwise rethrows the error wrapped in
     * CompletionException.
     */
    static <T> T mapTombstoneTableNotFound(T res, @Nullable Throwable err) {
        if (err == null) {
            return res;
        }

        TableNotFoundException tableNotFound = ExceptionUtils.unwrapCause(err, TableNotFoundException.class);

        if (tableNotFound != null) {
            throw new DrBatchException(TOMBSTONES_TABLE_NOT_FOUND, tableNotFound);
        } else {
            throw new CompletionException(err);
        }
    }
}
