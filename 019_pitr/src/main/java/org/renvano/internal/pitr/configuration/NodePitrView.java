/*
 * Read view of the recovery settings: the thread pool size.
 */
package org.renvano.internal.pitr.configuration;

public interface NodePitrView {
    int threadPoolSize();
}
