// Stand-in for the host platform's runnable that may throw.
package org.apache.ignite.internal.lang;

@FunctionalInterface
public interface RunnableX {
    void run() throws Throwable;
}
