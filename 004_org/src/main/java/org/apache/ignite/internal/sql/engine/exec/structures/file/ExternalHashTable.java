package org.apache.ignite.internal.sql.engine.exec.structures.file;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import org.apache.ignite.internal.binarytuple.BinaryTupleParser;
import org.apache.ignite.internal.fileio.FileIo;
import org.apache.ignite.internal.fileio.FileIoFactory;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.schema.BinaryTuple;
import org.apache.ignite.internal.util.IgniteUtils;
import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.sql.SqlException;
import org.renvano.lang.RenvanoErrorGroups;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/**
 * Implements the off-heap version of a hash table using one or more local files to store the table's data.
 * This hash table is used for storing rows (or tuples) or other binary data of various sizes.
 * The rows are always stored along with their hash codes.
 *
 * <p>This collection has the following limitations and features.
 * Hashtable has a capacity, that starts with specified by constructor or {@link #reset()}.
 * Data is grown along with it.
 * <p>
 * You could modify the values that being referenced by collection inside a values, but not the size of them.
 * If you really modifies size of values, this could corrupts collection.
 * </p>
 *
 * <p>For fast lookup, hash table consists of the index file and the file to store the rows.
 * The index file stores the hash code and the address of the row in the data file.
 *
 * <p>The index file is preallocated to store the specified capacity of elements.
 * If the number of used slots in the index file reach the load threshold it's recreated and the double capacity is only supported.
 * During this process the rows are not relocated in the storage file, only the index file's content should be recreated.
 *
 * <p>Removed entries are marked as logically deleted in the index file.
 *
 * @see ExternalFileStore
 * @see #reset()
 */
public class ExternalHashTable implements AutoCloseable {
    private static final IgniteLogger log = Loggers.forClass(ExternalHashTable.class);
    /**
     * Entries are rehashed into a file of double capacity once more than half of the slots are
     * used, so linear probing always finds an empty slot.
     */
    private static final double LOAD_FACTOR = 0.5d;
    /**
     * Upper bound on slot count; with 12-byte entries the index file offset (capacity *
     * ENTRY_SIZE) still fits in a long.
     */
    private static final long MAX_CAPACITY = 1L << 58;
    /**
     * High bit of the stored row address marks a logically deleted slot; rowAddress() masks it off
     * and isTombstone() tests it.
     */
    private static final long TOMBSTONE_FLAG = 1L << 63;
    private static final int DEFAULT_CAPACITY = 16;
    /**
     * Entry consists of a hash value and the data file offset.
     */
    static final int ENTRY_SIZE = Integer.BYTES + Long.BYTES;

    /**
     * Row header (key size, value size) to store in the data file.
     */
    static final int ROW_HEADER_SIZE = Integer.BYTES + Integer.BYTES;

    private final FileIoFactory fileIoFactory;
    /** Temporary dir to store index and data files. */
    private final Path workDir;
    /**
     * Keys are equal only when their serialized tuple bytes are equal, so logically equal tuples
     * with different encodings are distinct keys.
     */
    private final Comparator<BinaryTuple> keyComparator = Comparator.comparing(BinaryTupleParser::byteBuffer);
    private final ToIntFunction<BinaryTuple> hashFunction =
            k -> k.byteBuffer().hashCode();

    private final int columnsCount;
    private final ExternalFileStore rowDataStore;

    /** Reusable row reader whose row reading position can be reset or fixed to the start of key. */
    private final ExternalRowReader tableRowReader = new ExternalRowReader();

    /**
     * Holds exactly one index entry (4-byte hash plus 8-byte address); shared by reads, writes and
     * preallocation, so callers must hold the monitor.
     */
    private final ByteBuffer reusableBuff = ByteBuffer.allocate(ENTRY_SIZE);

    /** Reusable buffer to read and store keys and values. */
    private ByteBuffer rowBuffer = allocateNewBuffer(128);

    private FileIo fileIo;
    /** Storage for the index info. */
    private Path file;
    /** Table capacity. */
    private long capacity = DEFAULT_CAPACITY;
    /**
     * Counts slots written since the last rebuild, tombstones included, because a tombstone slot
     * is still skipped by probing.
     */
    private int usedSlots;
    private boolean isClosed = false;

    /**
     * Constructs new set.
     *
     * @param workDir Directory to store index and data files.
     * @param fileIoFactory Index and data files factory.
     * @param initialCapacity Estimated entry count hint.
     * @param keyColumnCount Number of key columns. Key is stored in {@link BinaryTuple}.
     */
    public ExternalHashTable(Path workDir, FileIoFactory fileIoFactory, int initialCapacity, int keyColumnCount) {
        // Index files go under the tmp/spill subdirectory, while the data store is given the
        // unresolved workDir.
        this.workDir = workDir.resolve("tmp/spill");
        this.fileIoFactory = fileIoFactory;

        columnsCount = keyColumnCount;

        rowDataStore = new ExternalFileStore(fileIoFactory, workDir, keyColumnCount);

        // Capacity must be a positive power of two, so the hint is rounded up to one, and never
        // below the default of 16.
        initNewIndexFile(Math.max(DEFAULT_CAPACITY, Long.highestOneBit(Math.max(initialCapacity - 1L, 1L)) << 1));
    }

    private int getHashCode(BinaryTuple row) {
        return hashFunction.applyAsInt(row);
    }

    /**
     * Checks the specified row presence in the table.
     *
     * @param row Row to be checked.
     * @return {@code true} if specified row present in the collection.
     */
    public synchronized boolean contains(BinaryTuple row) {
        checkCancelled();

        Entry entry = findEntry(row, getHashCode(row));
        return entry != null;
    }

    /**
     * Gets the value associated with the specified row.
     *
     * @param row Row to be checked.
     * @return {@link ByteBuffer} contains value or {@code null} if row is not presents in the table.
     */
    public synchronized @Nullable ByteBuffer get(BinaryTuple row) {
        checkCancelled();

        int hashCode = getHashCode(row);

        // Loads the whole row into rowBuffer so the value can be copied out after the key has
        // matched.
        Entry entry = findEntryAndLoadRow(row, hashCode, true);
        if (entry != null) {
            // Read only value part from the row buffer.
            return copyValueFromRowBuffer(rowBuffer, tableRowReader.rowSize);
        }
        return null;
    }

    /**
     * Stores the value associated with the specified row.
     *
     * @param key Row to be added or updated in the table.
     * @param value Value associated with specified row to be included in table.
     */
    public synchronized void put(BinaryTuple key, ByteBuffer value) {
        checkCancelled();

        int hashCode = getHashCode(key);
        // Loads only the key block, but this still records the stored value block size in
        // tableRowReader for modifyOrReplaceEntry.
        Entry entry = findEntry(key, hashCode);

        ByteBuffer keyBuf = key.byteBuffer();
        if (entry != null) {
            // Modify existing entry.
            modifyOrReplaceEntry(entry, keyBuf, value);
        } else {
            // Insert new entry.
            insertEntry(hashCode, keyBuf, value);
        }
    }

    /**
     * Removes the value associated with the specified row.
     *
     * @param key Key associated with row to be removed.
     * @return {@link ByteBuffer} value associated with specified row from the table.
     */
    public synchronized @Nullable ByteBuffer remove(BinaryTuple key) {
        checkCancelled();

        int hashCode = getHashCode(key);
        Entry entry = findEntryAndLoadRow(key, hashCode, true);
        if (entry == null) {
            return null;
        }

        // The tombstone only touches the index file and the data store; rowBuffer still holds the
        // removed row, so the value is copied afterwards.
        removeEntry(entry, hashCode);

        return copyValueFromRowBuffer(rowBuffer, tableRowReader.rowSize);
    }

    /**
     * If the specified key is not already associated with a value, invokes function to compute value and store to table.
     *
     * @param key The key whose value is to be computed.
     * @param function The function to compute a value.
     * @return The modifiable entry associated with the specified key, with associated value or new one.
     */
    public synchronized ModifiableEntry computeIfAbsent(BinaryTuple key, Function<BinaryTuple, ByteBuffer> function) {
        checkCancelled();

        int hashCode = getHashCode(key);
        Entry entry = findEntryAndLoadRow(key, hashCode, true);

        ByteBuffer keyBuf = key.byteBuffer();

        ByteBuffer valueBuff;
        if (entry != null) {
            valueBuff = copyValueFromRowBuffer(rowBuffer, tableRowReader.rowSize);

            return new ModifiableEntry(this, key, entry, valueBuff);
        }

        valueBuff = function.apply(key);
        entry = insertEntry(hashCode, keyBuf, valueBuff);
        // Rewinds the caller's buffer, which prepareRowBuffer consumed when copying it into the
        // row, so the returned entry sees the whole value.
        valueBuff.flip();

        return new ModifiableEntry(this, key, entry, valueBuff);
    }

    /**
     * Gets the modifiable entry associated with the specified key.
     *
     * @param key The key to look up.
     * @return The modifiable entry or {@code null} if the key is not present in the table.
     */
    public synchronized @Nullable ModifiableEntry getEntry(BinaryTuple key) {
        checkCancelled();

        int hashCode = getHashCode(key);
        Entry entry = findEntryAndLoadRow(key, hashCode, true);
        if (entry == null) {
            return null;
        }

        ByteBuffer valueBuf = copyValueFromRowBuffer(rowBuffer, tableRowReader.rowSize);

        return new ModifiableEntry(this, key, entry, valueBuf);
    }

    /** {@link ByteBuffer} value related to concrete entry associated with specified key in the table. */
    public static class ModifiableEntry {
        private final ExternalHashTable hashTable;
        private final BinaryTuple key;
        private Entry entry;
        private ByteBuffer value;
        private int valueBlockSize;

        ModifiableEntry(ExternalHashTable hashTable, BinaryTuple key, Entry entry, ByteBuffer value) {
            this.hashTable = hashTable;
            this.key = key;
            this.entry = entry;
            this.value = value;
            // Size of the space reserved for the value in the data file; replacements up to this
            // size are written in place.
            this.valueBlockSize = value.limit();
        }

        /** Returns key associated with the entry */
        public BinaryTuple key() {
            checkEntry();
            return key;
        }

        /** Returns value associated with the entry. Changes to the value are allowed, but require {@link #modify()} method call. */
        public ByteBuffer value() {
            checkEntry();
            return value;
        }

        /** Call it if you changed the content of value returned by {@link #value()} without change its size. */
        public void modify() {
            checkEntry();
            hashTable.updateEntry(entry, key.byteBuffer(), value);
        }

        /** Call it if you change the content of the value returned by {@link #value()} to the new buffer. */
        public void replace(ByteBuffer newValue) {
            checkEntry();

            if (newValue == value) {
                modify();
            } else if (newValue.remaining() <= valueBlockSize) {
                hashTable.updateEntry(entry, key.byteBuffer(), newValue.duplicate());
                value = newValue;
            } else {
                int newValueSize = newValue.remaining();
                // A larger value gets a new row and slot, so the entry reference and block size
                // are swapped for the new ones.
                entry = hashTable.removeEntryAndInsertIntoNewSlot(entry, key.byteBuffer(), newValue);
                value = newValue;
                valueBlockSize = newValueSize;
            }
        }

        /** Removes entry from the table. */
        public void remove() {
            checkEntry();
            // Clearing the entry makes any later access through this object throw
            // NoSuchElementException.
            hashTable.removeEntry(entry, entry.hashCode);
            entry = null;
        }

        private void checkEntry() {
            if (entry == null) {
                throw new NoSuchElementException();
            }
        }

        @TestOnly
        long rowAddress() {
            return entry.rowAddress;
        }
    }

    /** Returns iterator over table entries. */
    public synchronized Iterator<Map.Entry<BinaryTuple, ByteBuffer>> entryIterator() {
        checkCancelled();

        // Grows the shared rowBuffer per row; buffers returned by the iterator are therefore only
        // valid until the next call.
        ExternalFileStore.RowReader rowReader = (bytesNeeded, rowLoader) -> {
            allocateRowBuffer(bytesNeeded);

            rowLoader.accept(rowBuffer);
            rowBuffer.flip();
        };

        Iterator<ByteBuffer> it = rowDataStore.rowIterator(rowReader, rowBuffer);

        return new EntryIterator(it, columnsCount);
    }

    /**
     * Reset storage files position, and clean their content.
     */
    public void reset() {
        Path idxFile;

        synchronized (this) {
            checkCancelled();

            idxFile = file;

            // Reset table capacity to minimum.
            capacity = DEFAULT_CAPACITY;
            usedSlots = 0;

            // Clean saved set content.
            reusableBuff.clear();

            try {
                fileIo.clear();
                // Writing one zeroed entry at offset capacity * ENTRY_SIZE extends the file to the
                // full slot range. Every slot reads back as zeroed, meaning address -1, which is
                // treated as empty.
                fileIo.write(reusableBuff, capacity * ENTRY_SIZE);
            } catch (IOException e) {
                close();

                throw ExternalCollectionUtils.accessFailedException(e);
            }

            rowDataStore.reset();
        }

        if (log.isDebugEnabled()) {
            log.debug("External row store file cleaned: " + idxFile.getFileName());
        }
    }

    /**
     * Returns the count of the elements in this set.
     *
     * @return Count of table elements.
     */
    public synchronized int size() {
        checkCancelled();

        return rowDataStore.size();
    }

    private synchronized Entry insertEntry(int hashCode, ByteBuffer key, ByteBuffer value) {
        ByteBuffer rowBuffer = prepareRowBuffer(key, value);

        // Increase capacity if required.
        ensureCapacity();

        long rowAddress = rowDataStore.write(rowBuffer);
        long slot = putEntryToFreeSlot(hashCode, rowAddress);

        return new Entry(hashCode, rowAddress, slot);
    }

    private void modifyOrReplaceEntry(Entry entry, ByteBuffer key, ByteBuffer value) {
        // A strict less-than test, so a value of exactly the old size is still moved to a new row
        // here, while replace() keeps it in place.
        if (value.remaining() < tableRowReader.valueBlockSize) {
            updateEntry(entry, key, value);
        } else {
            removeEntryAndInsertIntoNewSlot(entry, key, value);
        }
    }

    private synchronized void updateEntry(Entry entry, ByteBuffer key, ByteBuffer value) {
        ByteBuffer rowBuffer = prepareRowBuffer(key, value);
        rowDataStore.update(entry.rowAddress, rowBuffer);
    }

    private synchronized Entry removeEntryAndInsertIntoNewSlot(Entry entry, ByteBuffer key, ByteBuffer value) {
        removeEntry(entry, entry.hashCode);

        return insertEntry(entry.hashCode, key, value);
    }

    /**
     * The slot stays occupied as a tombstone so probe chains that pass through it remain intact
     * for later lookups.
     */
    private synchronized void removeEntry(Entry entry, int hashCode) {
        // Set tombstone flag.
        writeEntryToIndexFile(entry.slot(), hashCode, entry.rowAddress() | TOMBSTONE_FLAG);

        rowDataStore.remove(entry.rowAddress);
    }

    /**
     * Finds free slot for row and writes info to index file.
     *
     * @param hashCode Key's hash.
     * @param rowAddr Row address.
     * @return Hash table slot.
     */
    private long putEntryToFreeSlot(int hashCode, long rowAddr) {
        long slot = findFreeSlotForInsert(hashCode);

        writeEntryToIndexFile(slot, hashCode, rowAddr);
        usedSlots++;

        return slot;
    }

    private long findFreeSlotForInsert(int hashCode) {
        long slot = slot(hashCode);
        long startSlot = slot;

        // Looking for first empty slot.
        Entry entry;
        // Tombstones are reused for inserts; the assertion relies on the load factor always
        // leaving at least one empty slot.
        while ((entry = readEntryFromIndexFile(slot)) != null && !entry.isTombstone() && !entry.isEmpty()) {
            slot = (slot + 1) % capacity;
            assert slot != startSlot;
        }

        return slot;
    }

    private long slot(long hashCode) {
        // Folds the 32-bit hash into higher bits before masking. Because hashCode is already a
        // long here, the shifts mix sign-extended bits; the result is masked to capacity - 1,
        // which requires a power-of-two capacity.
        long hc64 = (hashCode << 48) ^ (hashCode << 32) ^ (hashCode << 16) ^ hashCode;
        return hc64 & (capacity - 1);
    }

    private @Nullable Entry findEntry(BinaryTuple row, int hashCode) {
        return findEntryAndLoadRow(row, hashCode, false);
    }

    /**
     * Finds entry with corresponding key in the hashtable.
     *
     * @param row Row to lookup in the table.
     * @param hashCode Hash code value of specified key.
     * @param loadRow Whether to read the row from file to row buffer, false to read key only.
     * @return Table entry which associated with specified key or {@code null} if not present.
     */
    private @Nullable Entry findEntryAndLoadRow(BinaryTuple row, int hashCode, boolean loadRow) {
        long slot = slot(hashCode);
        long initialSlot = slot;

        Entry entry = readEntryFromIndexFile(slot);

        if (loadRow) {
            tableRowReader.init(0);
        } else {
            // Reading rows only key part.
            int keyBlockSize = ROW_HEADER_SIZE + row.byteBuffer().capacity();

            tableRowReader.init(keyBlockSize);
        }

        // Probing stops at the first empty slot. If the probe wraps around the whole table, the
        // result is null.
        while (!entry.isEmpty()) {
            if (!entry.isTombstone() && hashCode == entry.hash()) {
                rowDataStore.read(entry.rowAddress(), tableRowReader);

                BinaryTuple foundRow = tableRowReader.getKey();
                assert foundRow != null;
                if (keyComparator.compare(row, foundRow) == 0) {
                    break;
                }
            }

            slot = (slot + 1) % capacity;

            if (slot == initialSlot) {
                return null;
            }

            entry = readEntryFromIndexFile(slot);
        }

        return entry.isEmpty() || entry.isTombstone() ? null : entry;
    }

    private static ByteBuffer copyValueFromRowBuffer(ByteBuffer rowBuffer, int rowSize) {
        assert rowSize > 0;

        int keySize = rowBuffer.getInt();
        int valueSize = rowBuffer.getInt();
        // The block size may exceed valueSize when a smaller value was written in place, so only
        // valueSize bytes are copied.
        int valueBlockSize = rowSize - ROW_HEADER_SIZE - keySize;

        ByteBuffer value = allocateNewBuffer(valueBlockSize);

        // Skip row header and key and then read value part.
        rowBuffer.position(ROW_HEADER_SIZE + keySize);
        rowBuffer.limit(rowBuffer.position() + valueSize);

        value.put(rowBuffer);
        value.flip();

        return value;
    }

    private ByteBuffer allocateRowBuffer(int size) {
        if (rowBuffer.capacity() < size) {
            // Buffers are replaced rather than grown. Earlier slices of the old buffer keep
            // pointing at stale data.
            rowBuffer = ByteBuffer.allocate(size).order(BinaryTupleParser.ORDER);
        } else {
            rowBuffer.clear();
            rowBuffer.limit(size);
        }

        return rowBuffer;
    }

    private ByteBuffer prepareRowBuffer(ByteBuffer key, ByteBuffer value) {
        ByteBuffer rowBuffer = allocateRowBuffer(ROW_HEADER_SIZE + key.remaining() + value.remaining());

        rowBuffer.putInt(key.remaining());
        rowBuffer.putInt(value.remaining());
        rowBuffer.put(key);
        rowBuffer.put(value);
        rowBuffer.flip();

        return rowBuffer;
    }

    private Entry readEntryFromIndexFile(long slot) {
        return readEntryFromIndexFile(slot, fileIo);
    }

    /**
     * Reads table entry from the given slot.
     *
     * @param slot Slot to read entry from. {@code -1} means read from current position.
     * @return Entry stored in the slot. If slot is empty both hash code and link is {@code -1}.
     */
    private Entry readEntryFromIndexFile(long slot, FileIo fileCh) {
        try {
            if (slot != -1) {
                // Move to slot start offset (only tuple hash and pointer saved on this page).
                gotoSlot(slot);
            } else {
                // Slot -1 reads sequentially from the current position, which is used when
                // scanning the old index during a rebuild.
                slot = fileCh.position() / ENTRY_SIZE;
            }

            reusableBuff.clear();

            fileCh.readFully(reusableBuff);

            // Entries are stored explicitly increased by one. It helps to distinguish default and zero values.
            reusableBuff.flip();

            int hashCode = reusableBuff.getInt();
            // Stored addresses are offset by one, so the zero-filled bytes of an unused slot
            // decode to -1 (empty), while a real address of 0 stays distinct.
            long addr = reusableBuff.getLong() - 1L;

            return new Entry(hashCode, addr, slot);
        } catch (IOException e) {
            IgniteUtils.closeQuiet(this);
            throw ExternalCollectionUtils.accessFailedException(e);
        }
    }

    /**
     * Writes {@link Entry} to the index file.
     *
     * @param slot Slot to store entry.
     * @param hashCode Value's hash code.
     * @param addr Entry "pointer", which is the offset in the data file where value is located.
     */
    private void writeEntryToIndexFile(long slot, int hashCode, long addr) {
        try {
            gotoSlot(slot);

            reusableBuff.clear();
            reusableBuff.putInt(hashCode);
            // Entries are stored explicitly increased by one. It helps to distinguish empty and zero values.
            reusableBuff.putLong(addr + 1L);
            reusableBuff.flip();

            fileIo.writeFully(reusableBuff);
        } catch (IOException e) {
            IgniteUtils.closeQuiet(this);
            throw ExternalCollectionUtils.accessFailedException(e);
        }
    }

    private void gotoSlot(long slot) {
        try {
            fileIo.position(slot * ENTRY_SIZE);
        } catch (IOException e) {
            IgniteUtils.closeQuiet(this);
            throw ExternalCollectionUtils.accessFailedException(e);
        }
    }

    /**
     * Increases the table capacity if it load factor is reached.
     * In this case the new table file with doubled capacity recreated and old one removed.
     * Process is noop, nothing happen, if table capacity is enough.
     */
    private void ensureCapacity() {
        // For example, with capacity 16 the rebuild starts when an insert finds 9 used slots,
        // giving a new capacity of 32.
        if (usedSlots <= LOAD_FACTOR * capacity) {
            return;
        }

        FileIo oldFileIo = this.fileIo;
        File oldIdxFile = this.file.toFile();
        long oldSize = capacity;

        try {
            initNewIndexFile(oldSize * 2);
            // Only live entries are copied, so tombstones are dropped and usedSlots is recounted
            // from zero.
            copyDataFromOldFile(oldFileIo, oldSize);
        } finally {
            // Remove old index file.
            IgniteUtils.closeQuiet(oldFileIo);
            deleteUnusedFile(oldIdxFile);
        }
    }

    /** Move data from the old index file on ensure capacity. */
    private void copyDataFromOldFile(FileIo oldFile, long oldSize) {
        try {
            usedSlots = 0;

            oldFile.position(0);

            for (long i = 0; i < oldSize; ++i) {
                Entry e = readEntryFromIndexFile(-1, oldFile);

                if (!e.isTombstone() && !e.isEmpty()) {
                    putEntryToFreeSlot(e.hash(), e.rowAddress());
                }
            }
        } catch (IOException e) {
            IgniteUtils.closeQuiet(oldFile);
            IgniteUtils.closeQuiet(this);

            throw ExternalCollectionUtils.accessFailedException(e);
        }
    }

    /** Create new index files. */
    private void initNewIndexFile(long cap) {
        try {
            // The capacity must be a power of two because slot() masks with capacity - 1.
            assert cap > 0 && (cap & (cap - 1)) == 0 : "cap=" + cap;

            if (cap > MAX_CAPACITY) {
                // Do not increase internal table capacity anymore.
                throw new IllegalArgumentException("Maximum capacity is exceeded ["
                        + "curCapacity=" + cap
                        + ", maxCapacity=" + MAX_CAPACITY + ']');
            }

            // Create new capacity index file.
            Path newFile = workDir.resolve(ExternalCollectionUtils.generateFilename("hashIdx"));
            if (!ExternalCollectionUtils.createParentDirectoriesFor(newFile)) {
                throw new SqlException(ErrorGroups.Sql.RUNTIME_ERR, "Failed to create directory for spill files.");
            }

            synchronized (this) {
                capacity = cap;
                file = newFile;

                // This file will be cleaned on the shutdown and therefore can be created with deleteOnExit.
                newFile.toFile().deleteOnExit();

                fileIo = fileIoFactory.create(file, StandardOpenOption.CREATE_NEW, StandardOpenOption.READ,
                        StandardOpenOption.WRITE);

                reusableBuff.clear();

                fileIo.write(reusableBuff, cap * ENTRY_SIZE);
            }
        } catch (IOException e) {
            close();

            throw ExternalCollectionUtils.accessFailedException(e);
        }
    }

    private void checkCancelled() {
        if (isClosed) {
            throw new SqlException(RenvanoErrorGroups.MemoryQuota.SPILLING_ERR, "Set row store has been closed.");
        }
    }

    /**
     * Closes this external row store
     * and removes all associated files.
     * After its invocation no methods could be called.
     * Multiple calls are ignored.
     */
    @Override
    public void close() {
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

    /** Row data reader. */
    private class ExternalRowReader implements ExternalFileStore.RowReader {
        private int bufSize;
        private int keyBlockSize;
        private int valueBlockSize;
        private int rowSize;

        void init(int bufSize) {
            this.rowSize = -1;
            this.keyBlockSize = -1;
            this.valueBlockSize = -1;

            // A size of 0 means the buffer is sized per row in readRow so the full row fits.
            if (bufSize != 0) {
                allocateRowBuffer(bufSize);
            }

            this.bufSize = bufSize;
        }

        @Override
        public void readRow(int rowSize, Consumer<ByteBuffer> rowLoader) {
            if (bufSize == 0) {
                allocateRowBuffer(rowSize);
            }

            rowLoader.accept(rowBuffer);
            rowBuffer.flip();

            this.rowSize = rowSize;
        }

        private BinaryTuple getKey() {
            keyBlockSize = rowBuffer.getInt(0);
            valueBlockSize = rowBuffer.getInt(Integer.BYTES);

            // Skip row header and read key part.
            rowBuffer.position(ROW_HEADER_SIZE);
            rowBuffer.limit(ROW_HEADER_SIZE + keyBlockSize);

            ByteBuffer keyBlock = rowBuffer.slice().order(BinaryTupleParser.ORDER);

            // When the whole row was loaded, the buffer is restored to span the full row so
            // copyValueFromRowBuffer can reread its header from position 0.
            if (bufSize == 0) {
                // Move position to the start of the row and limit to the end of the value part.
                rowBuffer.position(0);
                rowBuffer.limit(ROW_HEADER_SIZE + keyBlockSize + valueBlockSize);
            }

            return new BinaryTuple(columnsCount, keyBlock);
        }
    }

    private class EntryIterator implements Iterator<Map.Entry<BinaryTuple, ByteBuffer>> {
        private final Iterator<ByteBuffer> it;
        private final int keyColumnCount;

        private BinaryTuple key;

        private EntryIterator(Iterator<ByteBuffer> it, int keyColumnCount) {
            this.it = it;
            this.keyColumnCount = keyColumnCount;
        }

        @Override
        public boolean hasNext() {
            return it.hasNext();
        }

        @Override
        public Map.Entry<BinaryTuple, ByteBuffer> next() {
            ByteBuffer rowBuff = it.next();

            int keyBlockSize = rowBuff.getInt();
            int valueBlockSize = rowBuff.getInt();

            ByteBuffer keyBuff = allocateNewBuffer(keyBlockSize);
            rowBuff.position(ROW_HEADER_SIZE);
            rowBuff.limit(ROW_HEADER_SIZE + keyBlockSize);
            keyBuff.put(rowBuff);
            keyBuff.flip();

            key =  new BinaryTuple(keyColumnCount, keyBuff);

            ByteBuffer valueBuf = allocateNewBuffer(valueBlockSize);

            rowBuff.position(ROW_HEADER_SIZE + keyBlockSize);
            rowBuff.limit(ROW_HEADER_SIZE + keyBlockSize + valueBlockSize);

            valueBuf.put(rowBuff);
            valueBuf.flip();

            return Map.entry(key, valueBuf);
        }

        @Override
        public void remove() {
            // Removes through the table by the copied key; a second call without next() throws
            // IllegalStateException.
            if (key != null) {
                ExternalHashTable.this.remove(key);
                key = null;
            } else {
                throw new IllegalStateException();
            }
        }
    }

    /** Entry to store in hash table. */
    private static class Entry {
        /** Hash code of the stored key. */
        private final int hashCode;

        /** Absolute address of row in data file. */
        private final long rowAddress;

        /** Slot where entry is stored. */
        private final long slot;

        /** Constructor. */
        Entry(int hashCode, long rowAddress, long slot) {
            this.hashCode = hashCode;
            this.rowAddress = rowAddress;
            this.slot = slot;
        }

        int hash() {
            return hashCode;
        }

        long rowAddress() {
            return rowAddress & ~TOMBSTONE_FLAG;
        }

        long slot() {
            return slot;
        }

        /** Returns {@code true} is instance is deleted table entry. */
        boolean isTombstone() {
            return (rowAddress & TOMBSTONE_FLAG) != 0;
        }

        boolean isEmpty() {
            // Only an address of -1 counts as empty, which is what a zero-filled slot decodes to.
            return rowAddress == -1;
        }
    }

    // Allocates a heap buffer using the binary tuple byte order.
    private static ByteBuffer allocateNewBuffer(int capacity) {
        return ByteBuffer.allocate(capacity).order(BinaryTupleParser.ORDER);
    }
}
