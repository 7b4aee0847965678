package org.renvano.internal.cdc.source.mssql;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;

import org.apache.ignite.table.TableRowEvent;
import org.apache.ignite.table.Tuple;
import org.jetbrains.annotations.Nullable;

/**
 * Reads a table's change window on the reader executor while the calling thread applies the batches already read. At most
 * one batch is in flight between the reader and the caller.
 *
 * <p>The statement budget is shared across the whole window rather than per batch: once it is spent, the reader is told to
 * stop after the batch it just handed over. A read that fails surfaces on the calling thread as the same exception.
 */
final class ChangeReadAhead {
    /** The shared per-window statement budget: 10s. */
    static final long STATEMENT_BUDGET_NANOS = TimeUnit.SECONDS.toNanos(10);

    /** The reader's executor. */
    private final Executor readerThread;

    /** The statement budget shared by all batches of one window. */
    private final long statementBudgetNanos;

    ChangeReadAhead(Executor readerThread, long statementBudgetNanos) {
        this.readerThread = readerThread;
        this.statementBudgetNanos = statementBudgetNanos;
    }

    /**
     * Reads one change window on the reader executor and delivers its batches here as they are read, until the window ends
     * or {@code cancelled} is set. A failure of the read is rethrown here; the reader is always released and awaited before
     * this method returns.
     */
    void read(WindowRead read, AtomicBoolean cancelled, BiConsumer<List<TableRowEvent<Map.Entry<Tuple, Tuple>>>, Lsn> deliver)
            throws SQLException, InterruptedException {
        HandOff handOff = new HandOff(statementBudgetNanos);
        // The reader starts before the first take so reading overlaps with delivery.
        readerThread.execute(() -> handOff.produce(read));
        try {
            // Once cancelled is set, a batch already taken is dropped, not delivered. A null chunk
            // means the reader ended without a failure.
            for (Chunk chunk = handOff.take(); chunk != null && !cancelled.get(); chunk = handOff.take()) {
                deliver.accept(chunk.events, chunk.watermark);
            }
        } finally {
            // Runs even if deliver throws, so a reader blocked in put is released. The method does
            // not return while the reader is still running.
            handOff.abandon();
        }
    }

    /**
     * Reads one change window, handing each of its batches to the consumer in order, until the consumer asks to stop.
     * Invoked on the reader executor.
     */
    @FunctionalInterface
    interface WindowRead {
        /** Reads the window, handing its batches to {@code consumer}; stops once the consumer returns {@code false}. */
        void read(ChangeTableReader.ChunkConsumer consumer) throws SQLException;
    }

    /** One batch of a change window in transit: its events and its watermark. */
    private static final class Chunk {
        final List<TableRowEvent<Map.Entry<Tuple, Tuple>>> events;
        final Lsn watermark;

        Chunk(List<TableRowEvent<Map.Entry<Tuple, Tuple>>> events, Lsn watermark) {
            this.events = events;
            this.watermark = watermark;
        }
    }

    /** A single-slot hand-off of batches from the reader to the calling thread, guarded by its own monitor. */
    private static final class HandOff {
        /**
         * The budget clock starts when the hand-off is built, so time the read spends queued on
         * the executor also counts.
         */
        private final long started = System.nanoTime();

        private final long budgetNanos;

        /** The batch waiting to be taken, if any. */
        @Nullable
        private Chunk offered;

        /** Whether the reader has finished, normally or not. */
        private boolean ended;

        /** What the reader failed with, if anything. */
        @Nullable
        private Throwable failure;

        /** Whether the calling thread no longer takes batches. */
        private boolean abandoned;

        HandOff(long budgetNanos) {
            this.budgetNanos = budgetNanos;
        }

        /** Runs the read on the reader thread and records how it ended. */
        void produce(WindowRead read) {
            Throwable readFailure = null;
            try {
                // Once put returns false, the read stops after the batch just offered, which stays
                // in the slot and is still delivered.
                read.read(this::put);
            } catch (Throwable t) {
                // This also catches the CancellationException from put after abandonment. Nothing
                // takes that failure once the caller has abandoned.
                readFailure = t;
            }
            synchronized (this) {
                ended = true;
                failure = readFailure;
                notifyAll();
            }
        }

        /**
         * Offers a batch once the slot is free and waits, within the remaining budget, for it to be taken. Returns whether
         * budget is left for another batch.
         */
        private synchronized boolean put(List<TableRowEvent<Map.Entry<Tuple, Tuple>>> events, Lsn watermark) {
            try {
                // The single slot holds at most one batch, so the reader waits here until the
                // previous one is taken.
                while (offered != null && !abandoned) {
                    wait();
                }
                if (!abandoned) {
                    Chunk chunk = new Chunk(events, watermark);
                    offered = chunk;
                    notifyAll();
                    // Waits for this batch to be taken, bounded by the remaining budget. With a
                    // 10s budget and 7s gone, it waits at most 3s. With none left, it does not
                    // wait.
                    for (long left = budgetLeft(); offered == chunk && !abandoned && left > 0L; left = budgetLeft()) {
                        TimeUnit.NANOSECONDS.timedWait(this, left);
                    }
                }
            } catch (InterruptedException e) {
                // The interrupt status is restored, and the interrupt counts as abandonment so the
                // read stops.
                Thread.currentThread().interrupt();
                abandoned = true;
            }
            if (abandoned) {
                throw new CancellationException("The change window is no longer being delivered.");
            }
            // False tells the reader to stop after this batch.
            return budgetLeft() > 0L;
        }

        private long budgetLeft() {
            return budgetNanos - (System.nanoTime() - started);
        }

        /** Takes the next batch, or returns {@code null} once the reader has ended; rethrows the reader's failure. */
        @Nullable
        synchronized Chunk take() throws SQLException, InterruptedException {
            // An offered batch is always handed out before the end or a failure is reported.
            while (offered == null && !ended) {
                wait();
            }
            Chunk chunk = offered;
            if (chunk != null) {
                offered = null;
                notifyAll();
                return chunk;
            }
            // The reader's failure is rethrown as the same instance.
            if (failure instanceof SQLException) {
                throw (SQLException) failure;
            }
            if (failure instanceof RuntimeException) {
                throw (RuntimeException) failure;
            }
            if (failure instanceof Error) {
                throw (Error) failure;
            }
            return null;
        }

        /** Releases a waiting reader and waits until it has ended, keeping the caller's interrupt status. */
        synchronized void abandon() {
            abandoned = true;
            notifyAll();
            boolean interrupted = false;
            // Waits through interrupts until the reader has ended, then re-asserts the interrupt.
            while (!ended) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
