/*
 * Executes a SQL COPY command by picking a reader for the source location and a writer for the
 * target location, then moving rows from one to the other in batches. handle runs the work on a
 * cached thread pool. It opens the reader first so that the writer can be built from the reader's
 * columns, and it closes both with try-with-resources. The returned future completes with a
 * one-row iterator holding the number of rows copied, or fails with the logged exception. The copy
 * format is checked only for path locations, while table and select locations are matched by type
 * alone.
 */
package org.renvano.internal.sql.copy;

import static org.apache.ignite.internal.sql.engine.sql.copy.GridgainSqlCopyFormat.CSV;
import static org.apache.ignite.internal.sql.engine.sql.copy.GridgainSqlCopyFormat.ICEBERG;
import static org.apache.ignite.internal.sql.engine.sql.copy.GridgainSqlCopyFormat.PARQUET;
import static org.apache.ignite.lang.ErrorGroups.Common.INTERNAL_ERR;

import com.google.auto.service.AutoService;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.ignite.internal.lang.IgniteInternalException;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.schema.Column;
import org.apache.ignite.internal.sql.engine.InternalSqlRow;
import org.apache.ignite.internal.sql.engine.InternalSqlRowSingleLong;
import org.apache.ignite.internal.sql.engine.exec.query.CopyHandlerModule;
import org.apache.ignite.internal.sql.engine.prepare.copy.CopyCommand;
import org.apache.ignite.internal.sql.engine.prepare.copy.CopyLocation;
import org.apache.ignite.internal.sql.engine.prepare.copy.CopyLocationPath;
import org.apache.ignite.internal.sql.engine.prepare.copy.CopyLocationSelect;
import org.apache.ignite.internal.sql.engine.prepare.copy.CopyLocationTable;
import org.apache.ignite.internal.sql.engine.sql.copy.GridgainSqlCopyFormat;
import org.apache.ignite.internal.table.distributed.TableManager;
import org.renvano.internal.sql.copy.csv.CsvReader;
import org.renvano.internal.sql.copy.csv.CsvWriter;
import org.renvano.internal.sql.copy.iceberg.IcebergReader;
import org.renvano.internal.sql.copy.iceberg.IcebergWriter;
import org.renvano.internal.sql.copy.parquet.ParquetReader;
import org.renvano.internal.sql.copy.parquet.ParquetWriter;
import org.renvano.internal.sql.copy.table.SelectReader;
import org.renvano.internal.sql.copy.table.TableReader;
import org.renvano.internal.sql.copy.table.TableWriter;

/**
 * RenvaNo copy handler implementation.
 */
@AutoService(CopyHandlerModule.class)
public class CopyHandlerModuleImpl implements CopyHandlerModule {
    /**
     * Number of rows requested from the reader per call; each returned batch goes to the writer in
     * one writeAll call.
     */
    public static final int BATCH_SIZE = 1024;

    /**
     * A cached pool creates threads on demand and reuses idle ones, so each COPY runs off the
     * caller's thread and concurrent commands do not queue behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private static final IgniteLogger LOG = Loggers.forClass(CopyHandlerModuleImpl.class);

    @Override
    public CompletableFuture<Iterator<InternalSqlRow>> handle(TableManager mgr, CopyCommand cmd) {
        // This empty future only acts as a trigger: the composed stage below runs on whichever
        // thread completes it.
        CompletableFuture<Void> start = new CompletableFuture<>();

        CompletableFuture<Iterator<InternalSqlRow>> stage = start.thenCompose(ignored -> {
            try {
                // The reader must open first because the writer's columns come from
                // reader.columns(); try-with-resources closes the writer before the reader,
                // including when copy throws.
                try (Reader reader = getReader(mgr, cmd); Writer writer = getWriter(mgr, cmd, reader.columns())) {
                    long count = copy(reader, writer);

                    // The result is a single row with the total, so copying 2500 rows yields one
                    // row holding 2500.
                    List<InternalSqlRow> rows = List.of(new InternalSqlRowSingleLong(count));
                    return CompletableFuture.completedFuture(rows.iterator());
                }
            } catch (Exception e) {
                LOG.error("Failed to process COPY command", e);
                return CompletableFuture.failedFuture(e);
            }
        });

        // Completing the trigger after the composition is attached makes the copy run on an
        // executor thread.
        start.completeAsync(() -> null, executor);

        return stage;
    }

    private Reader getReader(TableManager mgr, CopyCommand cmd) throws IOException {
        CopyLocation location = cmd.from();
        GridgainSqlCopyFormat fmt = cmd.format();

        // When the target is a table, its column list is handed to the file readers; other targets
        // give an empty list.
        List<String> columns = cmd.into() instanceof CopyLocationTable ?
                ((CopyLocationTable) cmd.into()).columns() : Collections.emptyList();

        // Format only matters for path sources, and those branches are checked before the table
        // and select branches.
        if (CSV == fmt && location instanceof CopyLocationPath) {
            CopyLocationPath locationPath = (CopyLocationPath) location;

            return new CsvReader(locationPath, cmd.properties(), columns);
        } else if (PARQUET == fmt && location instanceof CopyLocationPath) {
            return new ParquetReader((CopyLocationPath) location, cmd.properties(), columns);
        } else if (ICEBERG == fmt && location instanceof CopyLocationPath) {
            return new IcebergReader((CopyLocationPath) location, cmd.properties(), columns);
        } else if (location instanceof CopyLocationTable) {
            return new TableReader(mgr, (CopyLocationTable) location);
        } else if (location instanceof CopyLocationSelect) {
            return new SelectReader((CopyLocationSelect) location);
        }

        throw unexpected();
    }

    /**
     * The writer's columns come from the reader, so the written schema follows the source.
     */
    private Writer getWriter(TableManager mgr, CopyCommand cmd, List<Column> columns) throws IOException {
        CopyLocation location = cmd.into();
        GridgainSqlCopyFormat fmt = cmd.format();

        if (CSV == fmt && location instanceof CopyLocationPath) {
            return new CsvWriter((CopyLocationPath) location, cmd.properties(), columns);
        } else if (PARQUET == fmt && location instanceof CopyLocationPath) {
            return new ParquetWriter((CopyLocationPath) location, cmd.properties(), columns);
        } else if (ICEBERG == fmt && location instanceof CopyLocationPath) {
            return new IcebergWriter((CopyLocationPath) location, cmd.properties(), columns);
        } else if (location instanceof CopyLocationTable) {
            CopyLocationTable locationTable = (CopyLocationTable) location;
            return new TableWriter(mgr, locationTable, columns);
        }

        throw unexpected();
    }

    /**
     * Pulls batches until hasNext is false, counting actual batch sizes; with 2500 rows and
     * batches of 1024, 1024 and 452 it returns 2500, and an empty source returns 0.
     */
    private static long copy(Reader reader, Writer writer) throws IOException {
        long count = 0;

        while (reader.hasNext()) {
            List<List<?>> batch = reader.nextBatch(BATCH_SIZE);
            writer.writeAll(batch);

            count += batch.size();
        }

        return count;
    }

    /**
     * Throws instead of returning, so the callers' throw statements exist only to end their
     * methods.
     */
    private static IgniteInternalException unexpected() {
        String msg = "Unexpected locations COPY FROM";
        throw new IgniteInternalException(INTERNAL_ERR, msg);
    }
}
