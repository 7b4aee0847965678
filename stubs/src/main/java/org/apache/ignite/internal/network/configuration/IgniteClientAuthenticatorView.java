// Stand-in for the host platform's client authenticator configuration view.
package org.apache.ignite.internal.network.configuration;

public interface IgniteClientAuthenticatorView {
    /** Authentication type, empty for none. */
    String type();

    String identity();

    String secret();
}
