/*
 * The read view common to every key provider: its type and name.
 */
package org.renvano.internal.encryption.provider.configuration;

public interface KeyProviderView {
    String type();

    String name();
}
