// Stand-in for the host platform's client authenticator configuration change.
package org.apache.ignite.internal.network.configuration;

public interface IgniteClientAuthenticatorChange extends IgniteClientAuthenticatorView {
    IgniteClientAuthenticatorChange changeType(String type);

    IgniteClientAuthenticatorChange changeIdentity(String identity);

    IgniteClientAuthenticatorChange changeSecret(String secret);
}
