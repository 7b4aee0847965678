// Stand-in for the host platform's authentication request.
package org.apache.ignite.internal.security.authentication;

/** Identity and secret to authenticate. */
public interface AuthenticationRequest<I, S> {
    I getIdentity();

    S getSecret();
}
