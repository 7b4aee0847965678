package org.renvano.internal.rest;

import io.micronaut.security.authentication.Authentication;
import io.micronaut.security.utils.SecurityService;
import java.util.HashSet;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import org.renvano.internal.security.context.RenvaNoSecurity;
import org.renvano.internal.security.context.SecurityContext;

/**
 * Runs controller calls under the security context of the authenticated REST user. Without an authenticated user (security
 * disabled) calls run as the system user.
 */
public interface SecurityContextAware {
    SecurityService securityService();

    /** Calls the supplier under the current user's security context. */
    default <T> CompletableFuture<T> secured(Supplier<CompletableFuture<T>> supplier) {
        SecurityContext context = securityService().getAuthentication()
                .map(SecurityContextAware::toContext)
                .orElseGet(RenvaNoSecurity::systemContext);

        return RenvaNoSecurity.getWith(context, supplier);
    }

    private static SecurityContext toContext(Authentication authentication) {
        return new SecurityContext(authentication.getName(), new HashSet<>(authentication.getRoles()));
    }
}
