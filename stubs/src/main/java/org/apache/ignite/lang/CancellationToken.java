// Stand-in for the host platform's cancellation token.
package org.apache.ignite.lang;

public interface CancellationToken {
    boolean isCancelled();
}
