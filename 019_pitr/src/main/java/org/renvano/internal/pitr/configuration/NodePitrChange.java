/*
 * Writable side of the recovery settings: sets the thread pool size.
 */
package org.renvano.internal.pitr.configuration;

public interface NodePitrChange extends NodePitrView {
    NodePitrChange changeThreadPoolSize(int val);
}
