/*
 * Supplies a singleton SecurityService, only when micronaut.security.enabled is false, that
 * answers every query as if no user were signed in.
 */
package org.renvano.node;

import io.micronaut.context.annotation.Factory;
import io.micronaut.context.annotation.Requires;
import io.micronaut.security.authentication.Authentication;
import io.micronaut.security.utils.SecurityService;
import jakarta.inject.Singleton;
import java.util.Optional;

/**
 * While REST is served without authentication, the controllers see no authenticated user (and act as the system).
 */
@Factory
@Requires(property = "micronaut.security.enabled", value = "false")
public class SecurityDisabledFactory {
    @Singleton
    public SecurityService securityService() {
        return new SecurityService() {
            @Override
            public Optional<String> username() {
                // Returns an empty Optional, not null, so callers still get a value they can test.
                return Optional.empty();
            }

            @Override
            public Optional<Authentication> getAuthentication() {
                return Optional.empty();
            }

            @Override
            public boolean isAuthenticated() {
                return false;
            }

            @Override
            public boolean hasRole(String role) {
                // Answers false for any role name, including null, since the argument is never
                // read.
                return false;
            }
        };
    }
}
