// Stand-in for the host platform's assertions that the current thread may do storage operations (off unless asserts are on).
package org.apache.ignite.internal.worker;

public final class ThreadAssertions {
    private ThreadAssertions() {
    }

    public static void assertThreadAllowsToRead() {
    }

    public static void assertThreadAllowsToWrite() {
    }
}
