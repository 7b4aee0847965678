/*
 * Builds the JWT validator and reader once in the constructor and exposes them, together with the
 * given authentication manager and token manager, as singleton Micronaut beans. The validator
 * wraps the same JwtTokenManager that tokenManagement() returns, so both beans share one token
 * manager. cleanResources nulls every field, and a bean method called after it returns null.
 */
package org.renvano.internal.rest.jwt;

import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.Factory;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.rest.RestFactory;
import org.apache.ignite.internal.security.authentication.AuthenticationManager;
import org.renvano.internal.security.jwt.JwtTokenManager;
import org.renvano.internal.security.jwt.TokenManager;

/**
 * Factory for Rest components used to extract and validate tokens.
 */
@Factory
public class JwtRestFactory implements RestFactory {

    private AuthenticationManager authenticationManager;
    /**
     * Kept as the concrete JwtTokenManager but published only under the TokenManager type by
     * tokenManagement().
     */
    private JwtTokenManager tokenManagement;
    private JwtValidator jwtValidator;
    private JwtReader jwtReader;

    /**
     * Constructor.
     *
     * @param authenticationManager Authentication manager.
     * @param tokenManager Token manager.
     */
    public JwtRestFactory(AuthenticationManager authenticationManager, JwtTokenManager tokenManager) {
        this.authenticationManager = authenticationManager;
        this.tokenManagement = tokenManager;
        // Created here rather than per bean request, so every injection gets this single instance.
        this.jwtValidator = new JwtValidator(tokenManager);
        this.jwtReader = new JwtReader();
    }

    @Singleton
    @Bean
    public JwtValidator jwtValidator() {
        return jwtValidator;
    }

    @Singleton
    @Bean
    public JwtReader jwtResolver() {
        return jwtReader;
    }

    @Singleton
    @Bean
    public AuthenticationManager authenticationManager() {
        return authenticationManager;
    }

    @Singleton
    @Bean
    public TokenManager tokenManagement() {
        return tokenManagement;
    }

    @Override
    public void cleanResources() {
        authenticationManager = null;
        tokenManagement = null;
        jwtValidator = null;
        jwtReader = null;
    }
}
