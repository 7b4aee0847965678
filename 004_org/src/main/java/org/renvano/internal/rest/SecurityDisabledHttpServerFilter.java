/*
 * Rejects requests to the authentication and RBAC management endpoints with a 409 Conflict problem
 * when authentication is disabled, and otherwise passes them on down the filter chain. Each
 * request first goes through the license check for the security feature, then reads the enabled
 * flag from the authentication manager. An empty Mono from the flatMap stands for "allowed" and is
 * swapped for the chain's response by switchIfEmpty. cleanResources drops both collaborators, so
 * the filter must not handle requests after it.
 */
package org.renvano.internal.rest;

import io.micronaut.http.HttpRequest;
import io.micronaut.http.MutableHttpResponse;
import io.micronaut.http.annotation.Filter;
import io.micronaut.http.filter.HttpServerFilter;
import io.micronaut.http.filter.ServerFilterChain;

import org.apache.ignite.internal.rest.ResourceHolder;
import org.apache.ignite.internal.rest.api.Problem;
import org.apache.ignite.internal.rest.constants.HttpCode;
import org.apache.ignite.internal.rest.problem.HttpProblemResponse;
import org.apache.ignite.internal.security.authentication.AuthenticationManager;
import org.apache.ignite.lang.ErrorGroups;
import org.renvano.internal.license.LicenseFeature;
import org.renvano.internal.license.LicenseFeatureChecker;
import org.renvano.lang.RenvanoErrorGroups;
import org.reactivestreams.Publisher;

import reactor.core.publisher.Mono;

/**
 * HTTP server filter to prevent access to the security controllers when security is disabled in cluster configuration.
 */
@Filter({
        "/management/v1/authentication/**",
        "/management/v1/rbac/**"
})
public class SecurityDisabledHttpServerFilter implements HttpServerFilter, ResourceHolder {
    // Not final so cleanResources can null it; doFilter dereferences it without a null check.
    private AuthenticationManager authenticationManager;
    private LicenseFeatureChecker licenseFeatureChecker;

    /**
     * Constructor.
     *
     * @param authenticationManager Authentication manager.
     * @param licenseFeatureChecker License feature checker.
     */
    public SecurityDisabledHttpServerFilter(AuthenticationManager authenticationManager, LicenseFeatureChecker licenseFeatureChecker) {
        this.authenticationManager = authenticationManager;
        this.licenseFeatureChecker = licenseFeatureChecker;
    }

    /** {@inheritDoc} */
    @Override
    public Publisher<MutableHttpResponse<?>> doFilter(HttpRequest<?> request, ServerFilterChain chain) {
        // Runs before the enabled check, on every request matching the filter paths, so the
        // license check applies even when security is off.
        licenseFeatureChecker.checkFeature(LicenseFeature.SECURITY);

        // The flag is read once, when doFilter is called, not when the returned publisher is
        // subscribed.
        return Mono.just(authenticationManager.authenticationEnabled())
                .flatMap(enabled -> {
                    if (!enabled) {
                        // The problem code is built as "IGN-", the error group's name, "-", then
                        // the RBAC error code itself.
                        return Mono.<MutableHttpResponse<?>>just(HttpProblemResponse.from(Problem.fromHttpCode(HttpCode.CONFLICT)
                                .code("IGN-" + ErrorGroups.errorGroupByCode(RenvanoErrorGroups.Rbac.COMMON_RBAC_ERR).name()
                                        + "-" + RenvanoErrorGroups.Rbac.COMMON_RBAC_ERR)
                                .title("Security disabled")
                                .detail("Security is not enabled in the cluster configuration. "
                                        + "If you want to enable security, update cluster configuration `security.enabled=true`")
                                .build()));
                    } else {
                        // Emitting nothing here lets switchIfEmpty below substitute the downstream
                        // response.
                        return Mono.empty(); // Authentication is enabled. Continue processing request.
                    }
                }).switchIfEmpty(Mono.from(chain.proceed(request)));
    }

    /** {@inheritDoc} */
    @Override
    public int getOrder() {
        // Micronaut runs filters with lower order values earlier.
        return 100;
    }

    @Override
    public void cleanResources() {
        // After this any doFilter call fails on a null reference.
        authenticationManager = null;
        licenseFeatureChecker = null;
    }
}
