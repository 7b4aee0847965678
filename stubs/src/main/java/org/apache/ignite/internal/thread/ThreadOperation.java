// Stand-in for the host platform's allowed-thread-operation markers.
package org.apache.ignite.internal.thread;

public enum ThreadOperation {
    STORAGE_READ,
    STORAGE_WRITE
}
