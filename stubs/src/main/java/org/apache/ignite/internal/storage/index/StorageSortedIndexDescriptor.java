// Stand-in for the host platform's description of a sorted index storage.
package org.apache.ignite.internal.storage.index;

public class StorageSortedIndexDescriptor {
}
