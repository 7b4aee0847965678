// Stand-in for the host platform's storage operation that a read-only replica request carries marshalled.
package org.apache.ignite.internal.storage.operation;

public interface StorageOptimizedOperation {
}
