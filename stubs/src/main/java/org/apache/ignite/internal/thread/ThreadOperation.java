// Stand-in for the host platform's thread operation markers.
package org.apache.ignite.internal.thread;

/** Operations a thread is allowed to do. */
public enum ThreadOperation {
    STORAGE_READ,
    STORAGE_WRITE
}
