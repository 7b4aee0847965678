/*
 * Component contract for issuing a token for a user, turning a token back into user details, and
 * asynchronously revoking one token or all tokens of a user.
 */
package org.renvano.internal.security.jwt;

import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.manager.IgniteComponent;
import org.apache.ignite.internal.security.authentication.UserDetails;

/**
 * Token manager.
 */
public interface TokenManager extends IgniteComponent {
    String issueToken(UserDetails userDetails);

    UserDetails validateAndExtractDetails(String token);

    CompletableFuture<Void> revokeToken(String token);

    CompletableFuture<Void> revokeAllTokens(String username);
}
