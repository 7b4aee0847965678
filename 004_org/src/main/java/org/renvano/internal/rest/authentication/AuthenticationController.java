/*
 * REST endpoints that revoke one token or every token of a username. Each one wraps its
 * TokenManager call in secured(...), which comes from SecurityContextAware. securityService()
 * exposes the SecurityService given to the constructor. cleanResources drops the token manager, so
 * revoke calls must not arrive after cleanup.
 */
package org.renvano.internal.rest.authentication;

import io.micronaut.http.annotation.Controller;
import io.micronaut.security.utils.SecurityService;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.rest.ResourceHolder;
import org.apache.ignite.internal.rest.api.authentication.AuthenticationApi;
import org.renvano.internal.rest.SecurityContextAware;
import org.renvano.internal.security.jwt.TokenManager;

/**
 * REST controller implementation to revoke tokens.
 */
@Controller("/management/v1/authentication")
public class AuthenticationController implements AuthenticationApi, ResourceHolder, SecurityContextAware {
    /**
     * Not final because cleanResources sets it to null when the resource holder is released.
     */
    private TokenManager tokenManager;

    private final SecurityService securityService;

    public AuthenticationController(TokenManager tokenManager, SecurityService securityService) {
        this.tokenManager = tokenManager;
        this.securityService = securityService;
    }

    @Override
    public CompletableFuture<Void> revokeToken(String token) {
        return secured(() -> tokenManager.revokeToken(token));
    }

    @Override
    public CompletableFuture<Void> revokeTokensByUsername(String username) {
        return secured(() -> tokenManager.revokeAllTokens(username));
    }

    @Override
    public void cleanResources() {
        tokenManager = null;
    }

    @Override
    public SecurityService securityService() {
        return securityService;
    }
}
