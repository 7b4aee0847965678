// Stand-in for the host platform's thin client authenticator.
package org.apache.ignite.client;

public interface IgniteClientAuthenticator {
    String type();

    Object identity();

    Object secret();
}
