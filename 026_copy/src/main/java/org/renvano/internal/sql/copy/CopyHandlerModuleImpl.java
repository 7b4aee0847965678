/*
 * Runs a SQL COPY command: it validates the command properties, builds a Reader for the source and
 * a Writer for the target, streams every row from one to the other on a lazily created pool, and
 * answers with a single row holding the copied row count. The CSV, Parquet and Iceberg formats
 * apply only to path locations, and each path branch first asks the LocationGuard to confirm that
 * file access is enabled. Tables can be both read and written, while a SELECT can only be read.
 */
package org.renvano.internal.sql.copy;

import com.google.auto.service.AutoService;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.ignite.internal.lang.IgniteInternalException;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.schema.Column;
import org.apache.ignite.internal.sql.engine.InternalSqlRow;
import org.apache.ignite.internal.sql.engine.InternalSqlRowSingleLong;
import org.apache.ignite.internal.sql.engine.exec.query.CopyFileAccessConfig;
import org.apache.ignite.internal.sql.engine.exec.query.CopyHandlerModule;
import org.apache.ignite.internal.sql.engine.prepare.copy.CopyCommand;
import org.apache.ignite.internal.sql.engine.prepare.copy.CopyLocation;
import org.apache.ignite.internal.sql.engine.prepare.copy.CopyLocationPath;
import org.apache.ignite.internal.sql.engine.prepare.copy.CopyLocationSelect;
import org.apache.ignite.internal.sql.engine.prepare.copy.CopyLocationTable;
import org.apache.ignite.internal.sql.engine.sql.copy.GridgainSqlCopyFormat;
import org.apache.ignite.internal.table.distributed.TableManager;
import org.apache.ignite.internal.thread.IgniteThreadFactory;
import org.apache.ignite.internal.util.IgniteUtils;
import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.sql.SqlException;
import org.renvano.internal.security.context.SecurityContext;
import org.renvano.internal.sql.copy.csv.CsvReader;
import org.renvano.internal.sql.copy.csv.CsvWriter;
import org.renvano.internal.sql.copy.iceberg.IcebergReader;
import org.renvano.internal.sql.copy.iceberg.IcebergWriter;
import org.renvano.internal.sql.copy.parquet.IcebergParquetReader;
import org.renvano.internal.sql.copy.parquet.IcebergParquetWriter;
import org.renvano.internal.sql.copy.security.LocationGuard;
import org.renvano.internal.sql.copy.table.SelectReader;
import org.renvano.internal.sql.copy.table.TableReader;
import org.renvano.internal.sql.copy.table.TableWriter;
import org.renvano.internal.sql.copy.vaildation.PropertyValidationException;
import org.jetbrains.annotations.Nullable;

@AutoService(CopyHandlerModule.class)
public class CopyHandlerModuleImpl implements CopyHandlerModule {
    private static final IgniteLogger LOG = Loggers.forClass(CopyHandlerModuleImpl.class);
    private static final int NUM_THREADS = 4;

    /**
     * Shared copy pool, created on the first handle call and guarded by this object's monitor; it
     * stays null until then, so close on an unused module does nothing.
     */
    private @Nullable ExecutorService executor;

    @Override
    public CompletableFuture<Iterator<InternalSqlRow>> handle(String nodeName, TableManager mgr, CopyCommand cmd,
            SecurityContext securityContext, CopyFileAccessConfig fileAccessConfig) {
        try {
            // Property errors found before any work starts come back as an already failed future,
            // not as a thrown exception.
            CommonProperties.validate(cmd.properties());
        } catch (PropertyValidationException e) {
            var err = new SqlException(ErrorGroups.Sql.STMT_VALIDATION_ERR, e.getMessage());
            return CompletableFuture.failedFuture(err);
        }
        LocationGuard guard = new LocationGuard(fileAccessConfig);

        // The same pool runs the copy task below and is also handed to TableWriter.
        ExecutorService executor = executor(nodeName);
        return CompletableFuture.supplyAsync(() -> {
            // Parsed inside the task, so a non-numeric batchSize fails the future through the
            // generic catch; when absent it defaults to 1024.
            int batchSize = Integer.parseInt(cmd.properties().getOrDefault("batchSize", "1024"));
            // The writer is built from the reader's columns, so the target layout follows the
            // source; resources close in reverse order, writer before reader, and if getWriter
            // fails the reader is still closed.
            try (Reader reader = getReader(mgr, cmd, batchSize, securityContext, guard);
                    Writer writer = getWriter(mgr, cmd, reader.columns(), batchSize, executor, securityContext, guard)) {
                long count = 0;

                // Rows are counted one at a time as they are written, so reading three rows gives
                // a result row holding 3.
                while (reader.hasNext()) {
                    writer.write(reader.next());
                    count += 1;
                }

                return List.<InternalSqlRow>of(new InternalSqlRowSingleLong(count)).iterator();
            } catch (PropertyValidationException e) {
                throw new SqlException(ErrorGroups.Sql.STMT_VALIDATION_ERR, e.getMessage());
            } catch (Exception e) {
                LOG.error("Failed to COPY", e);
                throw new CompletionException(e);
            }
        }, executor);
    }

    @Override
    public synchronized void close() {
        if (executor != null) {
            IgniteUtils.shutdownAndAwaitTermination(executor, 10, TimeUnit.SECONDS);
        }
    }

    /**
     * Chooses the source reader: a path source needs a matching format, while table and SELECT
     * sources ignore the format, and only SelectReader uses batchSize.
     */
    static Reader getReader(
            TableManager mgr,
            CopyCommand cmd,
            int batchSize,
            SecurityContext securityContext,
            LocationGuard guard
    ) throws IOException {
        CopyLocation location = cmd.from();
        GridgainSqlCopyFormat fmt = cmd.format();
        // Target column names reach the file readers only when the target is a table; for any
        // other target they get an empty list.
        List<String> columns = cmd.into() instanceof CopyLocationTable
                ? ((CopyLocationTable) cmd.into()).columns()
                : Collections.emptyList();

        if (GridgainSqlCopyFormat.CSV == fmt && location instanceof CopyLocationPath) {
            guard.requireFileAccessEnabled();
            return new CsvReader((CopyLocationPath) location, cmd.properties(), columns, guard);
        }

        if (GridgainSqlCopyFormat.PARQUET == fmt && location instanceof CopyLocationPath) {
            guard.requireFileAccessEnabled();
            return new IcebergParquetReader((CopyLocationPath) location, cmd.properties(), columns, guard);
        }

        if (GridgainSqlCopyFormat.ICEBERG == fmt && location instanceof CopyLocationPath) {
            guard.requireFileAccessEnabled();
            return new IcebergReader((CopyLocationPath) location, cmd.properties(), columns, guard);
        }

        if (location instanceof CopyLocationTable) {
            return new TableReader(mgr, (CopyLocationTable) location, securityContext);
        }

        if (location instanceof CopyLocationSelect) {
            return new SelectReader((CopyLocationSelect) location, batchSize);
        }

        // Reached when a path source has a format not handled above, or when the location is of
        // another kind.
        throw unexpected();
    }

    /**
     * Chooses the target writer by the same path-and-format rules as getReader; a SELECT location
     * has no writer here and falls through to the error.
     */
    static Writer getWriter(
            TableManager mgr,
            CopyCommand cmd,
            List<Column> columns,
            int batchSize,
            ExecutorService executor,
            SecurityContext securityContext,
            LocationGuard guard
    ) throws IOException {
        CopyLocation location = cmd.into();
        GridgainSqlCopyFormat fmt = cmd.format();

        if (GridgainSqlCopyFormat.CSV == fmt && location instanceof CopyLocationPath) {
            guard.requireFileAccessEnabled();
            return new CsvWriter((CopyLocationPath) location, cmd.properties(), columns, guard);
        }

        if (GridgainSqlCopyFormat.PARQUET == fmt && location instanceof CopyLocationPath) {
            guard.requireFileAccessEnabled();
            return new IcebergParquetWriter((CopyLocationPath) location, cmd.properties(), columns, guard);
        }

        if (GridgainSqlCopyFormat.ICEBERG == fmt && location instanceof CopyLocationPath) {
            guard.requireFileAccessEnabled();
            return new IcebergWriter((CopyLocationPath) location, cmd.properties(), columns, guard);
        }

        if (location instanceof CopyLocationTable) {
            return new TableWriter(mgr, (CopyLocationTable) location, columns, batchSize, executor, securityContext);
        }

        throw unexpected();
    }

    private static IgniteInternalException unexpected() {
        String msg = "Unexpected locations COPY FROM";
        return new IgniteInternalException(ErrorGroups.Common.INTERNAL_ERR, msg);
    }

    /**
     * Lazily builds a fixed pool of four threads with an unbounded queue; the node name from the
     * first call names the threads for the pool's whole life.
     */
    private synchronized ExecutorService executor(String nodeName) {
        if (executor == null) {
            ThreadPoolExecutor executor = new ThreadPoolExecutor(
                    NUM_THREADS,
                    NUM_THREADS,
                    60,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    IgniteThreadFactory.create(nodeName, "sql-copy", LOG)
            );

            // Lets even the core threads exit after 60 idle seconds, so an idle module holds no
            // live threads.
            executor.allowCoreThreadTimeOut(true);

            this.executor = executor;
        }

        return executor;
    }
}
