// Stand-in for the host platform's failure manager: handles a critical failure of a node component.
package org.apache.ignite.internal.failure;

public interface FailureManager {
    boolean process(FailureContext failureCtx);
}
