package org.renvano.internal.security.ldap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.ignite.configuration.NamedListView;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.security.authentication.AuthenticationRequest;
import org.apache.ignite.internal.security.authentication.Authenticator;
import org.apache.ignite.internal.security.authentication.UserDetails;
import org.apache.ignite.internal.security.authentication.UsernamePasswordRequest;
import org.apache.ignite.internal.security.configuration.SecurityView;
import org.apache.ignite.security.exception.UnsupportedAuthenticationTypeException;
import org.renvano.internal.license.LicenseFeature;
import org.renvano.internal.license.LicenseFeatureChecker;
import org.renvano.internal.license.MissingRequiredFeaturesException;
import org.renvano.internal.rbac.configuration.BuiltInRoles;
import org.renvano.internal.rbac.configuration.RoleView;
import org.renvano.internal.security.ldap.client.LdapClient;
import org.renvano.internal.security.ldap.configuration.LdapAuthenticationProviderView;
import org.renvano.internal.security.ldap.configuration.LdapRoleMappingView;

/**
 * {@link Authenticator} implementation for the LDAP authentication provider.
 */
public class LdapAuthenticator implements Authenticator {
    private static final IgniteLogger LOG = Loggers.forClass(LdapAuthenticator.class);

    /** Every accepted LDAP authentication requires one of these features. */
    private static final Set<LicenseFeature> FEATURES = Set.of(LicenseFeature.LDAP, LicenseFeature.SECURITY);

    /** Maximum number of users without any mapped role reported once each; see {@link #reportedUsersWithoutRoles}. */
    private static final int MAX_REPORTED_USERS_WITHOUT_ROLES = 256;

    private final LdapClient client;

    private final LdapAuthenticationProviderView ldapAuthenticationProviderView;

    private final Set<String> configuredRoles;

    /**
     * Role mapping keyed by the case folding of the directory group. Group names are matched case-insensitively,
     * so roleMapping entries that differ only in letter case are merged and their roles granted together.
     */
    private final Map<String, Set<String>> rolesByFoldedGroup;

    /** Mapping problems already reported, so each is logged only once. */
    private final Set<String> reportedMappingProblems = ConcurrentHashMap.newKeySet();

    /**
     * Folded usernames of users that authenticated yet mapped to no role, reported once each. The set is capped
     * at {@link #MAX_REPORTED_USERS_WITHOUT_ROLES} entries.
     */
    private final Set<String> reportedUsersWithoutRoles = ConcurrentHashMap.newKeySet();

    private final LicenseFeatureChecker licenseFeatureChecker;

    private final Executor authenticationExecutor;

    /** Whether a rejection for a missing feature has been reported, so the log names the cause once, not per attempt. */
    private final AtomicBoolean licenseFailureReported = new AtomicBoolean();

    /**
     * Constructor.
     *
     * @param client LDAP client.
     * @param ldapAuthenticationProviderView LDAP authentication provider configuration.
     * @param securityView Security configuration, used to flag group mappings naming a role that is not configured.
     * @param licenseFeatureChecker Checks that the current license grants the features an authentication requires.
     * @param authenticationExecutor Executor used to run the blocking LDAP interaction off the calling thread.
     */
    public LdapAuthenticator(
            LdapClient client,
            LdapAuthenticationProviderView ldapAuthenticationProviderView,
            SecurityView securityView,
            LicenseFeatureChecker licenseFeatureChecker,
            Executor authenticationExecutor
    ) {
        this.client = client;
        this.ldapAuthenticationProviderView = ldapAuthenticationProviderView;
        // Role names and the group mapping are collected once here; later lookups use only these
        // sets.
        this.configuredRoles = new HashSet<>();
        for (RoleView role : securityView.authorization().roles()) {
            configuredRoles.add(role.name());
        }

        NamedListView<? extends LdapRoleMappingView> roleMapping = ldapAuthenticationProviderView.roleMapping();
        this.rolesByFoldedGroup = new HashMap<>();
        for (String groupName : roleMapping.namedListKeys()) {
            String foldedGroup = fold(groupName);
            if (rolesByFoldedGroup.containsKey(foldedGroup)) {
                // The key holds the folded name, so three spellings of one group still produce a
                // single warning, naming the second spelling seen.
                reportOnce("colliding-group:" + foldedGroup,
                        "LDAP roleMapping has more than one entry for group \"{}\" once case is ignored,"
                                + " and the directory does not distinguish them."
                                + " Their roles are granted together. Merge them into one entry.", groupName);
            }
            // Roles of entries that fold to the same group are unioned. The LinkedHashSet drops
            // duplicates and keeps configured order: "Admins" -> [ops, dev] and "ADMINS" -> [dev,
            // audit] give {ops, dev, audit}.
            rolesByFoldedGroup.computeIfAbsent(foldedGroup, group -> new LinkedHashSet<>())
                    .addAll(List.of(roleMapping.get(groupName).roles()));
        }

        this.licenseFeatureChecker = licenseFeatureChecker;
        this.authenticationExecutor = authenticationExecutor;
    }

    @Override
    public CompletableFuture<UserDetails> authenticateAsync(AuthenticationRequest<?, ?> authenticationRequest) {
        // Gate before any network I/O.
        try {
            licenseFeatureChecker.checkAnyFeature(FEATURES);
        } catch (MissingRequiredFeaturesException e) {
            // Name the cause in the log once, not on every attempt.
            if (licenseFailureReported.compareAndSet(false, true)) {
                LOG.info("LDAP authentication is unavailable: the license does not grant the required features.", e);
            }

            // The failure goes through the future rather than being thrown. licenseFailureReported
            // is never reset, so after the first logged rejection later ones are silent.
            return CompletableFuture.<UserDetails>failedFuture(e);
        }

        // This check runs after the license gate, so with a missing feature any request type gets
        // the failed future. An unsupported type is thrown from this call, not delivered through
        // the future.
        if (!(authenticationRequest instanceof UsernamePasswordRequest)) {
            throw new UnsupportedAuthenticationTypeException(
                    "Unsupported authentication type: " + authenticationRequest.getClass().getName());
        }

        // The blocking directory interaction runs on authenticationExecutor. Anything the client
        // throws completes the returned future exceptionally instead of reaching the caller.
        return CompletableFuture.supplyAsync(() -> {
            LdapUserContext userContext = this.client.authenticate(
                    (String) authenticationRequest.getIdentity(), (String) authenticationRequest.getSecret());
            return mapUserContextToUserDetails(userContext);
        }, authenticationExecutor);
    }

    private UserDetails mapUserContextToUserDetails(LdapUserContext userContext) {
        // A role granted through several groups appears once.
        Set<String> roles = new HashSet<>();

        for (String group : userContext.getGroups()) {
            String foldedGroup = fold(group);
            // The lookup uses the folded name, so directory group "ADMINS" matches a roleMapping
            // key "admins".
            Set<String> mappedRoles = this.rolesByFoldedGroup.get(foldedGroup);
            if (mappedRoles == null) {
                // Logged at debug level on every login, not through reportOnce.
                LOG.debug("LDAP group \"{}\" has no roleMapping entry and therefore grants no role.", group);
                continue;
            }

            if (mappedRoles.isEmpty()) {
                reportOnce("empty-mapping:" + foldedGroup,
                        "LDAP roleMapping entry for group \"{}\" names no role, so the group grants none."
                                + " Name the roles it is meant to grant, or remove the entry.", group);
                continue;
            }

            for (String mappedRole : mappedRoles) {
                addGrantableRole(roles, group, mappedRole);
            }
        }

        // This is also true when the user has no groups at all. Authentication still succeeds,
        // with an empty role set.
        if (roles.isEmpty()) {
            reportUserWithoutRolesOnce(userContext.username(), userContext.getGroups());
        }

        return new UserDetails(userContext.username(), this.ldapAuthenticationProviderView.name(), roles);
    }

    /**
     * Adds the mapped role unless it is a built-in role or not in the authorization configuration; either case is
     * reported once and grants nothing.
     */
    private void addGrantableRole(Set<String> roles, String group, String mappedRole) {
        // Checked before configuredRoles, so a built-in role is refused even when it is also
        // listed in the authorization configuration.
        if (BuiltInRoles.isBuiltIn(mappedRole)) {
            // Keys use the folded group, so case variants of one group share a single report per
            // role.
            reportOnce("reserved-role:" + fold(group) + "/" + mappedRole,
                    "LDAP group \"{}\" is mapped to the built-in role \"{}\", which cannot be granted through a"
                            + " directory group, so it grants nothing. Remove it from roleMapping.", group, mappedRole);
            return;
        }

        if (!configuredRoles.contains(mappedRole)) {
            reportOnce("unknown-role:" + fold(group) + "/" + mappedRole,
                    "LDAP group \"{}\" is mapped to role \"{}\", which is not in the authorization configuration,"
                            + " so it grants nothing.", group, mappedRole);
            return;
        }

        roles.add(mappedRole);
    }

    /** Reports a mapping problem once; repeating it for every login would flood the log. */
    private void reportOnce(String problem, String message, Object... args) {
        // Every key derives from a roleMapping group, so the set stays bounded by the configured
        // group and role pairs.
        if (reportedMappingProblems.add(problem)) {
            LOG.warn(message, args);
        }
    }

    /**
     * Reports a user that authenticated yet holds no role, once per user, as long as fewer than
     * {@link #MAX_REPORTED_USERS_WITHOUT_ROLES} users have been reported.
     */
    private void reportUserWithoutRolesOnce(String username, Set<String> groups) {
        // Once the cap is reached, no further user without roles is logged; entries are never
        // removed.
        if (reportedUsersWithoutRoles.size() < MAX_REPORTED_USERS_WITHOUT_ROLES
                && reportedUsersWithoutRoles.add(fold(username))) {
            LOG.warn("LDAP user \"{}\" authenticated with no role, so every authorized operation will be denied."
                            + " Directory groups seen: {}. Map one of them under roleMapping, or check the spelling"
                            + " of the groupName that was meant to match. Reported once per user while this"
                            + " configuration is in effect.", username, groups);
        }
    }

    /** Locale-independent case folding. */
    private static String fold(String name) {
        // Locale.ROOT keeps folding identical under every default locale. In a Turkish locale
        // "TITLE" would lower to a dotless ı and miss "title".
        return name.toLowerCase(Locale.ROOT);
    }
}
