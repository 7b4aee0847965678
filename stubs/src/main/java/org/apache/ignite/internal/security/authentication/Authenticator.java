// Stand-in for the host platform's authenticator.
package org.apache.ignite.internal.security.authentication;

import java.util.concurrent.CompletableFuture;

/** Authenticates requests of one provider. */
public interface Authenticator {
    CompletableFuture<UserDetails> authenticateAsync(AuthenticationRequest<?, ?> authenticationRequest);
}
