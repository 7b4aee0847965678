// Stand-in for the host platform's index storage of a partition.
package org.apache.ignite.internal.storage.index;

public interface IndexStorage {
}
