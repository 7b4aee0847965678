// Stand-in for the host platform's storage descriptor of a table (its partition count).
package org.apache.ignite.internal.storage.engine;

public class StorageTableDescriptor {
    private final int id;

    private final int partitions;

    public StorageTableDescriptor(int id, int partitions) {
        this.id = id;
        this.partitions = partitions;
    }

    public int getId() {
        return id;
    }

    public int getPartitions() {
        return partitions;
    }
}
