/*
 * The change view of a key provider; it adds nothing to the read view.
 */
package org.renvano.internal.encryption.provider.configuration;

public interface KeyProviderChange extends KeyProviderView {
}
