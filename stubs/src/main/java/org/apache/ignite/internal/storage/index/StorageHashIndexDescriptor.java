// Stand-in for the host platform's description of a hash index storage.
package org.apache.ignite.internal.storage.index;

public class StorageHashIndexDescriptor {
}
