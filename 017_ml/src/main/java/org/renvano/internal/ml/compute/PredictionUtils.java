package org.renvano.internal.ml.compute;

import static java.util.concurrent.CompletableFuture.completedFuture;
import static java.util.concurrent.CompletableFuture.failedFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.ignite.sql.IgniteSql;
import org.apache.ignite.sql.SqlRow;
import org.apache.ignite.sql.async.AsyncResultSet;
import org.renvano.internal.ml.handler.DjlModelHandler;
import org.renvano.internal.ml.handler.ModelHandler;
import org.renvano.internal.ml.storage.ModelStorageProvider;
import org.renvano.internal.ml.storage.ModelStorageProviderImpl;
import org.renvano.ml.InferenceException;
import org.renvano.ml.ModelInitializationException;
import org.renvano.ml.model.MlBatchJobParameters;
import org.renvano.ml.model.MlJobParameters;
import org.renvano.ml.model.MlSimpleJobParameters;
import org.renvano.ml.model.MlSqlJobParameters;
import org.jetbrains.annotations.Nullable;

/**
 * Utility helper methods to perform predictions.
 */
public class PredictionUtils {
    /**
     * Internal method to perform async prediction on a single input.
     *
     * @param jobParams Job parameters containing model and input.
     * @param executor Executor to use for async operations.
     * @return CompletableFuture with the prediction result.
     * @param <I> Input type.
     * @param <O> Output type.
     */
    public static <I, O> CompletableFuture<O> predictAsyncInternal(MlSimpleJobParameters<I> jobParams, Executor executor) {
        // Failures thrown synchronously while building the chain become a failed future, so
        // callers always get a future back.
        try {
            return getOrCreateHandler(jobParams, executor)
                    .thenCompose(handler -> {
                        I input = jobParams.input();

                        return handler.<I, O>predict(input).whenComplete((r, t) -> handler.close());
                    })
                    .exceptionally(throwable -> {
                        // Wraps every asynchronous failure, including handler initialization
                        // errors, in InferenceException; throwing CompletionException keeps that
                        // cause from being wrapped a second time.
                        throw new CompletionException(new InferenceException(
                                "Error during async prediction: " + throwable.getMessage(), throwable));
                    });
        } catch (Exception e) {
            return failedFuture(new InferenceException("Error during async prediction: " + e.getMessage(), e));
        }
    }

    /**
     * Internal method to perform asynchronous batch prediction using the provided parameters.
     *
     * @param jobParams The parameters for batch prediction, all specific to the model.
     * @param executor Executor to use for async operations.
     * @return A CompletableFuture that will complete with the prediction results when batch processing is finished.
     * @param <I> Input type.
     * @param <O> Output type.
     */
    public static <I, O> CompletableFuture<List<O>> batchPredictAsyncInternal(MlBatchJobParameters<I> jobParams, Executor executor) {
        try {
            // Empty input case
            @SuppressWarnings("unchecked")
            List<I> batchInput = jobParams.batchInput();
            // A null or empty batch completes with an empty list without creating or initializing
            // a model handler.
            if (batchInput == null || batchInput.isEmpty()) {
                return completedFuture(new ArrayList<>());
            }

            // A new handler is initialized for every call; nothing is cached between calls.
            return getOrCreateHandler(jobParams, executor)
                    .thenCompose(handler -> handler.<I, O>batchPredict(batchInput).whenComplete((r, t) -> handler.close()))
                    .exceptionally(throwable -> {
                        throw new CompletionException(new InferenceException(
                                "Error during async batch prediction: " + throwable.getMessage(), throwable));
                    });
        } catch (Exception e) {
            return failedFuture(new InferenceException("Error during async batch prediction: " + e.getMessage(), e));
        }
    }

    /**
     * Performs asynchronous predictions on data from an SQL query result using the provided parameters.
     *
     * @param igniteSql The Ignite SQL interface to execute queries
     * @param jobParams The parameters for SQL prediction, including the SQL query, its parameters, and a limit.
     * @param executor Executor to use for async operations.
     * @return A CompletableFuture that will complete with the prediction results when all predictions are finished.
     * @param <O> Output type.
     */
    public static <O> CompletableFuture<List<O>> predictFromSqlAsyncInternal(
            IgniteSql igniteSql,
            MlSqlJobParameters jobParams,
            Executor executor) {
        try {
            return executeSqlQueryAsync(igniteSql, jobParams.sqlQuery(), jobParams.sqlParams())
                    .thenCompose(asyncResultSet -> {
                        // An empty result, with no rows on the first page and no further pages,
                        // completes with an empty list before any model is loaded.
                        if (asyncResultSet.currentPageSize() == 0 && !asyncResultSet.hasMorePages()) {
                            return completedFuture(new ArrayList<>());
                        }

                        // The handler is created only once the query has produced rows.
                        return getOrCreateHandler(jobParams, executor)
                                .thenCompose(handler -> PredictionUtils.<O>processResultSetWithLimit(
                                        asyncResultSet, handler, jobParams.limit(), jobParams)
                                        .whenComplete((r, t) -> handler.close()));
                    });
        } catch (Exception e) {
            // Covers synchronous failures only; asynchronous query and handler failures propagate
            // with their own wrapping.
            return failedFuture(new InferenceException("Error during async SQL prediction: " + e.getMessage(), e));
        }
    }

    /**
     * Helper method for model providers to get or create a ModelHandler instance with asynchronous initialization.
     *
     * @param jobParams The job parameters containing model information.
     * @param executor Executor to use for async operations.
     * @return A CompletableFuture that will complete with the initialized ModelHandler.
     */
    public static CompletableFuture<ModelHandler> getOrCreateHandler(MlJobParameters jobParams, Executor executor) {
        try {
            // A fresh handler per call, so it must be closed on failure to release what initialize
            // may have acquired.
            ModelHandler handler = new DjlModelHandler(executor);
            ModelStorageProvider modelStorageProvider = new ModelStorageProviderImpl();
            
            // The model source comes from the job's url, id, version and properties; the handler
            // is returned only after initialize completes.
            return modelStorageProvider.createModelSource(
                            jobParams.url(),
                            jobParams.id(),
                            jobParams.version(),
                            jobParams.properties())
                    .thenCompose(modelSource -> handler.initialize(jobParams, modelSource)
                            .thenApply(v -> handler))
                    .exceptionally(throwable -> {
                        // Releases the handler before rethrowing, so a failed initialization leaks
                        // no resources.
                        handler.close();
                        throw new CompletionException(new ModelInitializationException(
                                "Failed to initialize async model handler: " + throwable.getMessage(), throwable));
                    });
        } catch (Exception e) {
            return failedFuture(new ModelInitializationException(
                    "Failed to initialize async model handler: " + e.getMessage(), e));
        }
    }


    /**
     * Executes the SQL query asynchronously.
     *
     * @param igniteSql The Ignite SQL interface
     * @param sqlQuery The SQL query to execute
     * @param params The query parameters
     * @return A CompletableFuture with the result set
     */
    private static CompletableFuture<AsyncResultSet<SqlRow>> executeSqlQueryAsync(
            IgniteSql igniteSql,
            String sqlQuery,
            Object[] params) {

        // A null or empty query is rejected with a failed future before the SQL engine is called.
        if (sqlQuery == null || sqlQuery.isEmpty()) {
            return failedFuture(new IllegalArgumentException("SQL query cannot be null or empty"));
        }

        try {
            CompletableFuture<AsyncResultSet<SqlRow>> asyncResultSetFuture;
            if (params != null) {
                // A null first argument runs the query without an explicit transaction.
                asyncResultSetFuture = igniteSql.executeAsync(null, sqlQuery, params);
            } else {
                // Without parameters, an empty array is passed so the query still runs with no
                // bind values.
                asyncResultSetFuture = igniteSql.executeAsync(sqlQuery, new Object[0]);
            }

            // Query failures are wrapped in InferenceException; a CompletionException is thrown so
            // its cause is not wrapped twice.
            return asyncResultSetFuture.exceptionally(throwable -> {
                throw new CompletionException(new InferenceException(
                        "Error executing async SQL query: " + throwable.getMessage(), throwable));
            });
        } catch (Exception e) {
            return failedFuture(new InferenceException("Error executing async SQL query: " + e.getMessage(), e));
        }
    }

    /**
     * Processes a result set using the provided model handler, page by page, with limit support.
     *
     * @param resultSet The SQL query result set
     * @param handler The model handler to use for predictions
     * @param limit The maximum number of rows to process
     * @param jobParams SQL job parameters containing column information
     * @return A CompletableFuture with the prediction results
     */
    @SuppressWarnings("unchecked")
    private static <O> CompletableFuture<List<O>> processResultSetWithLimit(
            AsyncResultSet<SqlRow> resultSet,
            ModelHandler handler,
            int limit,
            MlSqlJobParameters jobParams) {

        // Shared by every page so that the results keep row order across pages.
        List<O> results = new ArrayList<>();
        // Counts rows across all pages; a limit of zero or less returns an empty list without
        // predicting.
        AtomicInteger processedRows = new AtomicInteger(0);
        String inputColumn = jobParams.inputColumn();

        return processPageRecursivelyWithLimit(resultSet, handler, results, limit, processedRows, inputColumn);
    }

    /**
     * Processes a single page of results recursively while respecting the limit.
     *
     * @param resultSet The result set to process
     * @param handler The model handler to use for predictions
     * @param results The accumulated results
     * @param limit The maximum number of rows to process
     * @param processedRows Counter tracking how many rows have been processed so far
     * @param inputColumn Optional column name to use as input (can be null)
     * @return A CompletableFuture with the updated results list
     */
    @SuppressWarnings("unchecked")
    private static <O> CompletableFuture<List<O>> processPageRecursivelyWithLimit(
            AsyncResultSet<SqlRow> resultSet,
            ModelHandler handler,
            List<O> results,
            int limit,
            AtomicInteger processedRows,
            @Nullable String inputColumn) {

        // If we've already processed enough rows, return the current results
        if (processedRows.get() >= limit) {
            // Also reached when limit is zero or negative on the first call.
            return resultSet.closeAsync().thenApply(ignored -> results);
        }

        // Calculate how many rows we can process from this page
        int remainingNeeded = limit - processedRows.get();
        // Clamps the last page to the rows still needed, for example a limit of 250 with pages of
        // 100 takes 100, 100, then 50 rows.
        int rowsToProcess = Math.min(resultSet.currentPageSize(), remainingNeeded);

        // Process only the number of rows we need from this page
        List<CompletableFuture<O>> pagePredictions = StreamSupport
                .stream(resultSet.currentPage().spliterator(), false)
                .limit(rowsToProcess)
                .map(row -> {
                    // Get the row data
                    Object val = inputColumn != null && !inputColumn.isEmpty()
                            ? row.value(inputColumn)
                            : row.value(0);

                    // Make prediction for the input value
                    return handler.<Object, O>predict(val)
                            .thenApply(result -> result);
                })
                .collect(Collectors.toList());

        // Predictions within a page run concurrently, but the next page is fetched only after the
        // whole current page completes; join cannot block because allOf has already completed.
        return CompletableFuture.allOf(pagePredictions.toArray(new CompletableFuture[0]))
                .thenCompose(v -> {
                    // Collect all results from this page
                    List<O> pageResults = pagePredictions.stream()
                            .map(CompletableFuture::join)
                            .collect(Collectors.toList());

                    // Add results to our accumulated list
                    results.addAll(pageResults);

                    // Update processed rows count
                    processedRows.addAndGet(rowsToProcess);

                    // If we've reached our limit or there are no more pages, return results
                    if (processedRows.get() < limit && resultSet.hasMorePages()) {
                        // There are more pages and we haven't reached the limit yet
                        return resultSet.fetchNextPage()
                                .thenCompose(nextPage -> processPageRecursivelyWithLimit(
                                        nextPage, handler, results, limit, processedRows, inputColumn));
                    } else {
                        // We've either reached the limit or there are no more results
                        return resultSet.closeAsync().thenApply(ignored -> results);
                    }
                })
                .exceptionally(throwable -> {
                    // Unchecked exceptions, including CompletionException, are rethrown as they
                    // are so the original cause is kept.
                    if (throwable instanceof RuntimeException) {
                        throw (RuntimeException) throwable;
                    } else {
                        // Other throwables are wrapped, since a lambda may only throw unchecked
                        // exceptions.
                        throw new InferenceException(
                                "Error processing predictions: " + throwable.getMessage(), throwable);
                    }
                });
    }
}
