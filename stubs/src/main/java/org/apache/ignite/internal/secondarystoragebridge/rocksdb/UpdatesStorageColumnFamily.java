// Stand-in for the host platform's column families of the updates storage's RocksDB.
package org.apache.ignite.internal.secondarystoragebridge.rocksdb;

import org.rocksdb.RocksDB;

final class UpdatesStorageColumnFamily {
    /** Meta data lives in RocksDB's default column family. */
    static final String META_CF_NAME = new String(RocksDB.DEFAULT_COLUMN_FAMILY);

    private UpdatesStorageColumnFamily() {
    }

    enum ColumnFamilyType {
        META(META_CF_NAME),
        DATA("cf-data"),
        COMMITTED("cf-committed"),
        ONGOING("cf-ongoing");

        private final String name;

        ColumnFamilyType(String name) {
            this.name = name;
        }

        static ColumnFamilyType fromCfName(String cfName) {
            for (ColumnFamilyType type : values()) {
                if (type.name.equals(cfName)) {
                    return type;
                }
            }

            throw new IllegalArgumentException("Unidentified column family [name=" + cfName + "]");
        }
    }
}
