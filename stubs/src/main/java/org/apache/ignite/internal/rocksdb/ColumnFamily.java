// Stand-in for the host platform's wrapper of a RocksDB column family.
package org.apache.ignite.internal.rocksdb;

import java.nio.charset.StandardCharsets;
import org.jetbrains.annotations.Nullable;
import org.rocksdb.ColumnFamilyHandle;
import org.rocksdb.ReadOptions;
import org.rocksdb.RocksDB;
import org.rocksdb.RocksDBException;
import org.rocksdb.RocksIterator;
import org.rocksdb.WriteBatch;
import org.rocksdb.WriteOptions;

public class ColumnFamily {
    private final RocksDB db;

    private final ColumnFamilyHandle handle;

    private final String name;

    private ColumnFamily(RocksDB db, ColumnFamilyHandle handle) throws RocksDBException {
        this.db = db;
        this.handle = handle;
        this.name = new String(handle.getName(), StandardCharsets.UTF_8);
    }

    public static ColumnFamily wrap(RocksDB db, ColumnFamilyHandle handle) throws RocksDBException {
        return new ColumnFamily(db, handle);
    }

    public String name() {
        return name;
    }

    public RocksDB db() {
        return db;
    }

    public ColumnFamilyHandle handle() {
        return handle;
    }

    public byte @Nullable [] get(byte[] key) throws RocksDBException {
        return db.get(handle, key);
    }

    public byte @Nullable [] get(ReadOptions readOptions, byte[] key) throws RocksDBException {
        return db.get(handle, readOptions, key);
    }

    public void put(WriteOptions writeOptions, byte[] key, byte[] value) throws RocksDBException {
        db.put(handle, writeOptions, key, value);
    }

    public void put(WriteBatch batch, byte[] key, byte[] value) throws RocksDBException {
        batch.put(handle, key, value);
    }

    public void delete(WriteBatch batch, byte[] key) throws RocksDBException {
        batch.delete(handle, key);
    }

    public void deleteRange(WriteBatch batch, byte[] beginKey, byte[] endKey) throws RocksDBException {
        batch.deleteRange(handle, beginKey, endKey);
    }

    public RocksIterator newIterator(ReadOptions options) {
        return db.newIterator(handle, options);
    }
}
