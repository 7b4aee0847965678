// Stand-in for the host platform's authentication manager.
package org.apache.ignite.internal.security.authentication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import org.apache.ignite.configuration.notifications.ConfigurationListener;
import org.apache.ignite.internal.event.AbstractEventProducer;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.apache.ignite.internal.security.authentication.basic.BasicAuthenticationProviderView;
import org.apache.ignite.internal.security.authentication.basic.BasicUserView;
import org.apache.ignite.internal.security.authentication.configuration.AuthenticationProviderView;
import org.apache.ignite.internal.security.authentication.event.AuthenticationEvent;
import org.apache.ignite.internal.security.authentication.event.AuthenticationEventParameters;
import org.apache.ignite.internal.security.authentication.event.UserEventParameters;
import org.apache.ignite.internal.security.configuration.SecurityConfiguration;
import org.apache.ignite.internal.security.configuration.SecurityView;
import org.apache.ignite.security.exception.InvalidCredentialsException;
import org.renvano.internal.license.LicenseFeatureChecker;

/**
 * Authenticates through the providers of the security configuration, in their order, and tells whether security is
 * enabled. Rebuilds the authenticators on each change and fires {@link AuthenticationEvent#USER_REMOVED} for the basic
 * users a change removes.
 */
public class AuthenticationManager extends AbstractEventProducer<AuthenticationEvent, AuthenticationEventParameters>
        implements Authenticator, IgniteComponent {
    private final SecurityConfiguration securityConfiguration;

    private final LicenseFeatureChecker licenseFeatureChecker;

    private final Executor executor;

    private final ConfigurationListener<SecurityView> listener = ctx -> {
        refresh(ctx.newValue());

        return fireRemovedUsers(ctx.oldValue(), ctx.newValue());
    };

    private volatile boolean enabled;

    private volatile List<Authenticator> authenticators = List.of();

    public AuthenticationManager(SecurityConfiguration securityConfiguration, LicenseFeatureChecker licenseFeatureChecker,
            Executor executor) {
        this.securityConfiguration = securityConfiguration;
        this.licenseFeatureChecker = licenseFeatureChecker;
        this.executor = executor;
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        refresh(securityConfiguration.value());

        securityConfiguration.listen(listener);

        return CompletableFuture.completedFuture(null);
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        securityConfiguration.stopListen(listener);

        return CompletableFuture.completedFuture(null);
    }

    public boolean authenticationEnabled() {
        return enabled;
    }

    /**
     * Nothing here checks whether security is enabled, so a request with no matching provider
     * fails even while enabled is false. Ignite's authentication manager instead returns an
     * unknown user without authenticating when security is off.
     */
    @Override
    public CompletableFuture<UserDetails> authenticateAsync(AuthenticationRequest<?, ?> authenticationRequest) {
        CompletableFuture<UserDetails> res = CompletableFuture.failedFuture(new InvalidCredentialsException("Authentication failed"));

        for (Authenticator authenticator : authenticators) {
            res = res.exceptionallyCompose(e -> authenticator.authenticateAsync(authenticationRequest));
        }

        return res;
    }

    private void refresh(SecurityView view) {
        List<Authenticator> list = new ArrayList<>();

        for (AuthenticationProviderView provider : view.authentication().providers()) {
            list.add(AuthenticatorFactory.create(provider, view, licenseFeatureChecker, executor));
        }

        authenticators = list;
        enabled = view.enabled();
    }

    private CompletableFuture<?> fireRemovedUsers(SecurityView oldView, SecurityView newView) {
        Set<String> remaining = new HashSet<>();

        basicUsers(newView).forEach(u -> remaining.add(u.get(0) + '/' + u.get(1)));

        List<CompletableFuture<Void>> futures = new ArrayList<>();

        for (List<String> user : basicUsers(oldView)) {
            if (!remaining.contains(user.get(0) + '/' + user.get(1))) {
                futures.add(fireEvent(AuthenticationEvent.USER_REMOVED, new UserEventParameters(user.get(0), user.get(1))));
            }
        }

        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    /** Provider name and username of each basic user. */
    private static List<List<String>> basicUsers(SecurityView view) {
        List<List<String>> res = new ArrayList<>();

        for (AuthenticationProviderView provider : view.authentication().providers()) {
            if (provider instanceof BasicAuthenticationProviderView) {
                for (BasicUserView user : ((BasicAuthenticationProviderView) provider).users()) {
                    res.add(List.of(provider.name(), user.username()));
                }
            }
        }

        return res;
    }
}
