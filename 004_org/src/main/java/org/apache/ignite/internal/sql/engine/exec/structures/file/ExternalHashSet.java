package org.apache.ignite.internal.sql.engine.exec.structures.file;

import static java.nio.file.StandardOpenOption.CREATE_NEW;
import static java.nio.file.StandardOpenOption.READ;
import static java.nio.file.StandardOpenOption.WRITE;
import static org.apache.ignite.internal.sql.engine.exec.structures.file.ExternalCollectionUtils.accessFailedException;
import static org.apache.ignite.internal.sql.engine.exec.structures.file.ExternalCollectionUtils.createParentDirectoriesFor;
import static org.apache.ignite.internal.sql.engine.exec.structures.file.ExternalCollectionUtils.generateFilename;
import static org.apache.ignite.lang.ErrorGroups.Sql.RUNTIME_ERR;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Iterator;
import java.util.function.ToIntFunction;

import org.apache.ignite.internal.binarytuple.BinaryTupleParser;
import org.apache.ignite.internal.fileio.FileIo;
import org.apache.ignite.internal.fileio.FileIoFactory;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.schema.BinaryTuple;
import org.apache.ignite.internal.util.IgniteUtils;
import org.apache.ignite.sql.SqlException;
import org.renvano.lang.RenvanoErrorGroups;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/**
 * Implementation of the external hash set. It is designed for the following case:
 * <ul>
 *     <li>The overall size of the data is too large and does not fit into RAM. </li>
 *     <li>The size and quantity of elements are usually unknown </li>
 *     <li>The store has to remove elements, but the percentage of removed elements proportional to the unseen keys is low</li>
 * </ul>
 *
 * The purpose of this set is to reduce the memory overhead required to maintain it's internal structures such as linked list nodes or
 * JVM heap objects. It stores keys on the disk and persists the index file on the disk. Removing is made by placing a tombstone in the
 * corresponding slot as well as removing the corresponding key from the row store.
 */
public class ExternalHashSet implements AutoCloseable {
    /** Logger. */
    private static final IgniteLogger log = Loggers.forClass(ExternalHashSet.class);

    /**
     * Set entry size. Each entry is a fixed-length chunk of data holding a key's hash and file position. Thus, the entry size is a
     * sum of the hash code size and long type size.
     */
    static final int ENTRY_SIZE = Integer.BYTES + Long.BYTES;

    /** Load factor to increase capacity. */
    private static final double LOAD_FACTOR = 0.5;

    /** Shrink factor to decrease capacity. */
    private static final double SHRINK_FACTOR = 0.45;

    /** Maximum capacity. */
    private static final long MAX_CAPACITY = 1L << 58;

    /** Tombstone flag of the slot. */
    private static final long TOMBSTONE_FLAG = 1L << 63;

    /** Default capacity. */
    static final int DEFAULT_CAPACITY = 1 << 4;

    /** File I/O factory. */
    private final FileIoFactory fileIoFactory;

    /** Working directory to spill blocks to. */
    private final Path workDir;

    /** Reusable buffer to read slots to. */
    private final ByteBuffer reusableBuff = ByteBuffer.allocate(ENTRY_SIZE);

    /** Comparator of the keys by their byte content. */
    private final Comparator<BinaryTuple> keyComparator = Comparator.comparing(BinaryTupleParser::byteBuffer);

    /** Hash function of the keys. */
    private final ToIntFunction<BinaryTuple> hashFunction = k -> k.byteBuffer().hashCode();

    /** Row store. */
    private final ExternalFileStore rowDataStore;

    /** File I/O abstraction of the index file. */
    private FileIo fileIo;

    /** Index file of the hash set. */
    private Path file;

    /** Capacity (in number of slots) of the HashSet. */
    private long capacity;

    /** Occupied slots count, tombstones included. */
    private int usedSlots;

    /** Removed entries count since the last rebuild of the index file. */
    private int removedEntries;

    /** Flag indicates that store is closed. */
    private boolean isClosed = false;

    /**
     * Creates hash set.
     *
     * @param fileIoFactory File I/O factory.
     * @param workDir Work directory.
     * @param capacity Initial capacity, a power of 2.
     * @param columnsCount Columns count of the stored rows.
     */
    ExternalHashSet(FileIoFactory fileIoFactory, Path workDir, int capacity, int columnsCount) {
        this.workDir = workDir.resolve("tmp/spill");
        this.fileIoFactory = fileIoFactory;

        rowDataStore = new ExternalFileStore(fileIoFactory, workDir, columnsCount);

        initNewIndexFile(capacity);
    }

    /**
     * Returns a binary tuple's hash code.
     */
    private int hash(BinaryTuple row) {
        return hashFunction.applyAsInt(row);
    }

    /**
     * Returns {@code true} if this set contains an entry matched the key. Otherwise returns {@code false}.
     */
    public synchronized boolean contains(BinaryTuple key) {
        checkCancelled();

        Entry entry = findEntry(key, hash(key));

        return entry != null;
    }

    /**
     * Returns set entry associated with this key or {@code null} if the set does not contain an entry associated with this key.
     */
    @Nullable
    public synchronized BinaryTuple get(BinaryTuple key) {
        checkCancelled();

        Entry entry = findEntry(key, hash(key));

        return entry == null ? null : rowDataStore.read(entry.rowAddress);
    }

    /**
     * Adds binary tuple to the external set and returns {@code true} if it's being added to the store, or {@code false} if the set already
     * contains this tuple.
     */
    public synchronized boolean putIfAbsent(BinaryTuple row) {
        checkCancelled();

        int hashCode = hash(row);

        Entry entry = findEntry(row, hashCode);

        if (entry == null) {
            // No entry found, add a new one.
            ensureCapacity();

            long posInFile = rowDataStore.write(row);
            putEntryToFreeSlot(hashCode, posInFile);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the iterator over the set entries.
     */
    public synchronized Iterator<BinaryTuple> iterator() {
        checkCancelled();

        return rowDataStore.iterator();
    }

    /**
     * Deletes the content of the set.
     */
    public void reset() {
        Path idxFile;

        synchronized (this) {
            checkCancelled();

            idxFile = file;
            capacity = DEFAULT_CAPACITY;
            usedSlots = 0;
            removedEntries = 0;
            // After clear() the buffer has no bytes remaining, so the write below only sets the
            // file length.
            reusableBuff.clear();

            // Clear current set file by setting it's length to 0, then extends it to DEFAULT_CAPACITY slots.
            try {
                fileIo.clear();
                // Extends the truncated file back to DEFAULT_CAPACITY zero-filled slots, so all
                // slots decode as empty.
                fileIo.write(reusableBuff, capacity * ENTRY_SIZE);
            } catch (IOException e) {
                close();
                throw accessFailedException(e);
            }

            rowDataStore.reset();
        }

        if (log.isDebugEnabled()) {
            log.debug("External row store file cleaned: " + idxFile.getFileName());
        }
    }

    /**
     * Returns the number of entries in the external set.
     */
    public synchronized int size() {
        checkCancelled();

        return rowDataStore.size();
    }

    /**
     * Returns the capacity.
     */
    @TestOnly
    public synchronized int capacity() {
        checkCancelled();

        return (int) capacity;
    }

    /**
     * Delete the set entry matched the key. If the entry is deleted, returns the removed entry, or {@code null} if the set does not
     * contain an entry associated with key.
     */
    @Nullable
    public synchronized BinaryTuple remove(BinaryTuple key) {
        checkCancelled();

        int hash = hash(key);

        Entry entry = findEntry(key, hash);

        if (entry == null) {
            // Not found
            return null;
        }

        // The slot is marked as a tombstone rather than emptied, because emptying it would end the
        // probe chain early and hide keys placed after it by linear probing.
        writeEntryToIndexFile(entry.slot(), hash, entry.rowAddress() | TOMBSTONE_FLAG);

        BinaryTuple result = rowDataStore.read(entry.rowAddress);

        rowDataStore.remove(entry.rowAddress);

        removedEntries++;

        shrinkToFit();

        return result;
    }

    /** Puts the entry to the first free slot for the given hash code. */
    private void putEntryToFreeSlot(int hash, long rowAddr) {
        long slot = findFreeSlotForInsert(hash);

        writeEntryToIndexFile(slot, hash, rowAddr);

        usedSlots++;
    }

    /** Finds free slot to put entry to. */
    private long findFreeSlotForInsert(int hashCode) {
        long slot = slot(hashCode);

        long startSlot = slot;

        Entry entry = readEntryFromIndexFile(slot);

        // Tombstones are reused for new entries, and usedSlots is still incremented for them.
        // Since usedSlots counts tombstones too, this can only overcount until the next rebuild
        // resets it.
        while (!entry.isTombstone() && !entry.isEmpty()) {
            slot = (slot + 1) % capacity;

            // Growth at a load factor of 0.5 keeps free slots available, so the probe should never
            // wrap around to its starting slot.
            assert slot != startSlot;

            entry = readEntryFromIndexFile(slot);
        }

        return slot;
    }

    /** Return slot position by hash code. */
    private long slot(long hash) {
        // Folds the 32-bit hash into 64 bits by xoring shifted copies, so the low bits used by the
        // mask depend on more than the low bits of the hash. The int argument is sign-extended to
        // long first.
        long hc64 =
                hash << 48 ^ hash << 32 ^ hash << 16 ^ hash;

        // Masking with capacity - 1 equals hash mod capacity only because capacity is a power of
        // two. For example, capacity 16 keeps the low 4 bits.
        return hc64 & (capacity - 1);
    }

    /** Finds the entry matched the key, returns {@code null} if the set does not contain an entry associated with key. */
    @Nullable
    private Entry findEntry(BinaryTuple key, int hashCode) {
        long slot = slot(hashCode);
        long initialSlot = slot;
        Entry entry = readEntryFromIndexFile(slot);

        // Linear probing stops only at an empty slot. Tombstones and hash mismatches are skipped
        // so that keys inserted past a later-removed entry can still be found.
        while (!entry.isEmpty()) {
            // Equal hashes are only a hint. The row is read from the store and compared byte by
            // byte before the entry counts as a match.
            boolean eq = !entry.isTombstone() && hashCode == entry.hash();

            if (eq) {
                BinaryTuple foundRow = rowDataStore.read(entry.rowAddress());

                assert foundRow != null;

                if (keyComparator.compare(key, foundRow) == 0) {
                    break;
                }
            }

            slot = (slot + 1) % capacity;

            // Returning to the start slot means every slot was probed without finding an empty
            // one, so the key is not present.
            if (slot == initialSlot) {
                return null; // Loop
            }

            entry = readEntryFromIndexFile(slot);
        }

        return entry.isEmpty() || entry.isTombstone() ? null : entry;
    }

    private Entry readEntryFromIndexFile(long slot) {
        return readEntryFromIndexFile(slot, fileIo);
    }

    /** Reads the entry from index file by specified slot, if it equals {@code -1} reads entry from current file position. */
    private Entry readEntryFromIndexFile(long slot, FileIo fileCh) {
        try {
            if (slot != -1) {
                gotoSlot(slot);
            } else {
                slot = fileCh.position() / ENTRY_SIZE;
            }

            // A single buffer is shared by all reads and writes, which requires callers to hold
            // the monitor.
            reusableBuff.clear();

            fileCh.readFully(reusableBuff);

            reusableBuff.flip();

            int hashCode = reusableBuff.getInt();
            // Slots hold the address plus one, so a zero-filled (never written) slot decodes to
            // -1, which isEmpty() treats as empty. A row at file position 0 is stored as 1 and
            // reads back as 0.
            long addr = reusableBuff.getLong() - 1;

            return new Entry(hashCode, addr, slot);
        } catch (IOException e) {
            IgniteUtils.closeQuiet(this);

            throw accessFailedException(e);
        }
    }

    /** Writes the entry to the index file at specified slot. */
    private void writeEntryToIndexFile(long slot, int hashCode, long addr) {
        try {
            gotoSlot(slot);

            reusableBuff.clear();
            reusableBuff.putInt(hashCode);
            // Stored with a +1 offset so that the zero bytes of a freshly extended file mean
            // "empty slot". A tombstoned address keeps the +1 and the high flag bit, and the read
            // side undoes both.
            reusableBuff.putLong(addr + 1);

            reusableBuff.flip();

            fileIo.writeFully(reusableBuff);
        } catch (IOException e) {
            IgniteUtils.closeQuiet(this);

            throw accessFailedException(e);
        }
    }

    /** Sets the {@link FileIo} position to the start of the entry from specified slot. */
    private void gotoSlot(long slot) {
        try {
            fileIo.position(slot * ENTRY_SIZE);
        } catch (IOException e) {
            IgniteUtils.closeQuiet(this);

            throw accessFailedException(e);
        }
    }

    /** Ensures capacity to put more elements to the set, and if it needs more space, increase the capacity. */
    private void ensureCapacity() {
        // The table grows once used slots, tombstones included, exceed half the capacity. For
        // example, with capacity 16 the 9th used slot triggers a doubling to 32.
        if (usedSlots <= LOAD_FACTOR * capacity) {
            return;
        }

        FileIo oldFileIo = fileIo;
        File oldIdxFile = file.toFile();
        long oldSize = capacity;

        try {
            // The old file handle is captured before this call replaces fileIo, file and capacity.
            // The finally block then closes and deletes only the old file, even if copying fails.
            initNewIndexFile(oldSize * 2);

            copyDataFromOldFile(oldFileIo, oldSize);
        } finally {
            // Closes old hash set, as it is no longer needed.
            IgniteUtils.closeQuiet(oldFileIo);

            deleteUnusedFile(oldIdxFile);
        }
    }

    /** Halves the capacity if too many entries have been removed. */
    private void shrinkToFit() {
        // Tombstones only leave the table on a rebuild. More than 45% of capacity in removals
        // halves it, for example more than 7.2, so 8 removals at capacity 16. Live entries never
        // exceed the 50% load, so they fit in the halved table.
        if (capacity <= 1 || removedEntries <= SHRINK_FACTOR * capacity) {
            return;
        }

        FileIo oldFileIo = fileIo;
        File oldIdxFile = file.toFile();
        long oldSize = capacity;

        try {
            // Halving 16 gives 8, and repeated shrinks can reach 1. initNewIndexFile only rejects
            // values that are not positive powers of two.
            initNewIndexFile(oldSize / 2);

            copyDataFromOldFile(oldFileIo, oldSize);
        } finally {
            // Closes old hash set, as it is no longer needed.
            IgniteUtils.closeQuiet(oldFileIo);

            deleteUnusedFile(oldIdxFile);
        }
    }

    /** Rehashes live entries of the old index file into the current one. */
    private void copyDataFromOldFile(FileIo oldFile, long oldSize) {
        try {
            // Counters are rebuilt from scratch because only live entries are reinserted. The new
            // table starts with no tombstones.
            usedSlots = 0;
            removedEntries = 0;

            // The old file is read sequentially. Slot -1 makes readEntryFromIndexFile take the
            // slot from the current position instead of seeking on the new file.
            oldFile.position(0);

            // Entries are placed by rehashing against the new capacity, not by copying slot
            // positions, because the mask changes with capacity.
            for (long i = 0; i < oldSize; i++) {
                Entry e = readEntryFromIndexFile(-1, oldFile);

                if (e.isTombstone() || e.isEmpty()) {
                    continue; // Skips removed/empty entries.
                }

                putEntryToFreeSlot(e.hash(), e.rowAddress());
            }
        } catch (IOException e) {
            IgniteUtils.closeQuiet(oldFile);
            IgniteUtils.closeQuiet(this);

            throw accessFailedException(e);
        }
    }

    /**
     * Initialize new index file.
     */
    private void initNewIndexFile(long cap) {
        try {
            // A power of two is required by the mask in slot().
            assert cap > 0 && ((cap & (cap - 1)) == 0) : "cap=" + cap;

            if (cap > MAX_CAPACITY) {
                throw new IllegalArgumentException("Maximum capacity is exceeded [curCapacity=" + cap
                        + ", maxCapacity=" + MAX_CAPACITY + ']');
            }

            Path newFile = workDir.resolve(generateFilename("hashIdx"));

            if (!createParentDirectoriesFor(newFile)) {
                throw new SqlException(RUNTIME_ERR, "Failed to create directory for spill files.");
            }

            synchronized (this) {
                this.capacity = cap;

                file = newFile;

                // Disposed spill file on jvm exit.
                newFile.toFile().deleteOnExit();

                fileIo = fileIoFactory.create(file, CREATE_NEW, READ, WRITE);

                reusableBuff.clear();

                // Writing the empty buffer at offset cap * ENTRY_SIZE extends the file so every
                // slot reads back as zeros, that is, empty. For example, 16 slots take 192 bytes.
                fileIo.write(reusableBuff, cap * ENTRY_SIZE);
            }
        } catch (IOException e) {
            close();

            throw accessFailedException(e);
        }
    }

    /**
     * Checks cancelled state and throws exception if external set has been closed previously.
     */
    private void checkCancelled() {
        if (isClosed) {
            throw new SqlException(RenvanoErrorGroups.MemoryQuota.SPILLING_ERR, "Set row store has been closed.");
        }
    }

    /**
     * Destroys set, closes all it's dependencies and resources.
     */
    @Override
    public void close() {
        // Only the flag is set under the lock. Resources are released outside it and only once,
        // because a repeated close returns early.
        synchronized (this) {
            if (isClosed) {
                return;
            }

            isClosed = true;
        }

        IgniteUtils.closeQuiet(fileIo);
        rowDataStore.close();

        deleteUnusedFile(file.toFile());
    }

    private void deleteUnusedFile(File file) {
        if (!file.delete()) {
            log.info("Failed to remove spill file " + file.getName());
        } else if (log.isDebugEnabled()) {
            log.debug("Spill file removed " + file.getName());
        }
    }

    /**
     * Set entry (table slot) wrapper class. Each entry contains hashCode, rowAddress and slot fields.
     */
    private static class Entry {
        /** Hash code of the key. */
        private final int hashCode;

        /** Address to the key's value stored in the external row store file. The first bit reserved as tombstone flag. */
        private final long rowAddress;

        /** Slot id in the external set. */
        private final long slot;

        Entry(int hashCode, long rowAddress, long slot) {
            this.hashCode = hashCode;
            this.rowAddress = rowAddress;
            this.slot = slot;
        }

        /** Returns the key's hash code. */
        int hash() {
            return hashCode;
        }

        /** Returns the address to access to the binary tuple that is a key of this entry. */
        long rowAddress() {
            // Strips the tombstone bit so that removal and rebuilds can still reach the row behind
            // a tombstoned slot.
            return rowAddress & ~TOMBSTONE_FLAG;
        }

        /** Returns the slot. */
        long slot() {
            return slot;
        }

        /** Returns {@code true} if the entry is a tombstone mark. */
        boolean isTombstone() {
            return (rowAddress & TOMBSTONE_FLAG) != 0;
        }

        /** Returns {@code true} if the entry is empty. */
        boolean isEmpty() {
            // -1 comes only from a slot that was never written, because of the +1 offset.
            return rowAddress == -1;
        }
    }
}
