/*
 * Turns a bearer token into a Micronaut Authentication by asking the token manager to validate it
 * and extract the user's name and roles. A request whose path is exactly the login endpoint yields
 * no authentication from this validator, so a client can reach login before it holds a token. Any
 * exception from validation is logged at debug level and returned as an authentication error
 * carrying the exception's message.
 */
package org.renvano.internal.rest.jwt;

import io.micronaut.http.HttpRequest;
import io.micronaut.security.authentication.Authentication;
import io.micronaut.security.authentication.AuthenticationResponse;
import io.micronaut.security.token.validator.TokenValidator;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.rest.ResourceHolder;
import org.apache.ignite.internal.security.authentication.UserDetails;
import org.renvano.internal.security.jwt.TokenManager;
import org.reactivestreams.Publisher;

import reactor.core.publisher.Mono;

/**
 * Token validator for received {@link io.micronaut.security.authentication.AuthenticationRequest}.
 *
 * @see org.renvano.internal.security.jwt.JwtTokenManager
 * @see io.micronaut.security.token.validator.TokenValidator
 */
public class JwtValidator implements TokenValidator, ResourceHolder {

    private static final IgniteLogger LOG = Loggers.forClass(JwtValidator.class);

    /**
     * Matched with equals against the whole request path, so only this exact string is skipped; a
     * variant such as one with a trailing slash is still validated.
     */
    private static final String loginPath = "/management/v1/authentication/login";

    private TokenManager tokenManager;

    public JwtValidator(TokenManager tokenManager) {
        this.tokenManager = tokenManager;
    }

    /** {@inheritDoc} */
    @Override
    public Publisher<Authentication> validateToken(String token, HttpRequest<?> request) {
        // Skip login path to be able to authenticate
        if (loginPath.equals(request.getPath())) {
            return Mono.empty();
        }

        try {
            // Catching Exception below means any failure here, not only a bad signature or expiry,
            // rejects the request.
            UserDetails userDetails = tokenManager.validateAndExtractDetails(token);

            return Mono.just(Authentication.build(userDetails.username(), userDetails.roles()));
        } catch (Exception e) {
            LOG.debug("Failed to validate token", e);
            // Returned as Mono.error rather than thrown, so the failure travels through the
            // reactive stream to the security pipeline.
            return Mono.error(AuthenticationResponse.exception(e.getMessage()));
        }
    }

    @Override
    public void cleanResources() {
        tokenManager = null;
    }
}
