/*
 * Read-only snapshot of the ML settings, holding the prediction pool size.
 */
package org.renvano.internal.ml.configuration;

public interface MlView {
    int threadPoolSize();
}
