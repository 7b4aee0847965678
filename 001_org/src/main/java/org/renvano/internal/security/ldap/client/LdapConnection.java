package org.renvano.internal.security.ldap.client;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.AuthenticationException;
import javax.naming.NamingException;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.util.StringUtils;
import org.apache.ignite.security.exception.InvalidCredentialsException;
import org.renvano.internal.security.ldap.LdapCatalog;
import org.renvano.internal.security.ldap.LdapEntry;
import org.renvano.internal.security.ldap.LdapSearchParams;
import org.renvano.internal.security.ldap.LdapTimeouts;
import org.renvano.internal.security.ldap.exception.LdapAuthenticationException;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * Executes operations over an LDAP client on behalf of an authenticated user.
 */
class LdapConnection implements AutoCloseable {
    private static final IgniteLogger LOG = Loggers.forClass(LdapConnection.class);

    private final LdapSearchParams usersSearch;

    private final LdapSearchParams groupsSearch;

    private final LdapCatalog searchCatalog;

    private final LdapCatalog authCatalog;

    private final Set<String> identifierAttributes;

    private final String user;

    private final AuthenticationFailureReporter failureReporter;

    /** User entry resolved once at construction. */
    private final LdapEntry userEntry;

    private final String canonicalUsername;

    /**
     * Creates a new LDAP connection, resolving the login to a single directory entry and binding as that entry.
     *
     * @param url LDAP URL.
     * @param usersSearch The parameters for searching users.
     * @param groupsSearch The parameters for searching groups.
     * @param bindDn DN to bind to the directory for user lookup.
     * @param bindCredentials Credentials for the bind identity.
     * @param user User to be found in LDAP server.
     * @param password User password for authentication in an LDAP server.
     * @param timeouts Connect and read timeouts.
     * @param failureReporter Reporter of authentication failures.
     * @throws NamingException If failed to create an instance.
     */
    LdapConnection(
            String url,
            LdapSearchParams usersSearch,
            LdapSearchParams groupsSearch,
            String bindDn,
            String bindCredentials,
            String user,
            String password,
            LdapTimeouts timeouts,
            AuthenticationFailureReporter failureReporter
    ) throws NamingException {
        this.usersSearch = usersSearch;
        this.groupsSearch = groupsSearch;
        this.user = user;
        this.failureReporter = failureReporter;
        this.identifierAttributes = usersSearch.filter().identifierAttributes();

        // These checks run before any catalog is opened, so failing here leaves nothing to close.
        // Under the LDAP standard, a simple bind with an empty password is an unauthenticated
        // bind, which a directory may accept.
        if (StringUtils.nullOrBlank(user)) {
            throw new InvalidCredentialsException("Username must not be empty.");
        }
        if (StringUtils.nullOrBlank(password)) {
            throw new InvalidCredentialsException("Password must not be empty.");
        }

        // Without an identity to bind as the search runs anonymously, with one it binds as that identity.
        this.searchCatalog = StringUtils.nullOrBlank(bindDn)
                ? LdapCatalog.anonymous(url, timeouts)
                : LdapCatalog.simpleBind(url, bindDn, bindCredentials, timeouts);

        // If any step below throws, the search catalog opened above is closed here, since close()
        // can never be called on an object that was never built. The auth catalog needs no
        // cleanup: it is assigned last, so it never exists when this catch runs.
        try {
            this.userEntry = findUser();
            // This order is required: the bind below needs the DN of the entry resolved by
            // findUser.
            this.canonicalUsername = resolveCanonicalUsername(userEntry, user, identifierAttributes);

            // Authenticates the user by binding as the resolved entry.
            this.authCatalog = bindAsUser(url, userEntry.dn(), password, timeouts);
        } catch (NamingException | RuntimeException e) {
            closeQuietly(searchCatalog);

            throw e;
        }
    }

    public String username() {
        return canonicalUsername;
    }

    /**
     * Only AuthenticationException becomes InvalidCredentialsException. Other NamingExceptions
     * propagate unchanged. The DEBUG line is logged per request, while the reporter's WARN is
     * rate-limited.
     */
    private LdapCatalog bindAsUser(String url, String userDn, String password, LdapTimeouts timeouts) throws NamingException {
        try {
            return LdapCatalog.simpleBind(url, userDn, password, timeouts);
        } catch (AuthenticationException e) {
            LOG.debug("LDAP bind rejected by the directory [userDn={}].", e, userDn);

            failureReporter.reportBindRejected();

            throw new InvalidCredentialsException("Invalid credentials");
        }
    }

    /**
     * Gets groups by configured search parameters.
     *
     * @return Set of group names.
     */
    public Set<String> groups() throws LdapAuthenticationException {
        // If the user search names an attribute, groups are read from that attribute of the user
        // entry. Otherwise a group search runs.
        if (!StringUtils.nullOrBlank(usersSearch.attribute())) {
            return resolveGroupsFromUserDn();
        } else {
            return resolveGroupsFromGroupDn();
        }
    }

    private Set<String> resolveGroupsFromUserDn() throws LdapAuthenticationException {
        var userDns = extractUserAttribute(usersSearch.attribute());

        return new HashSet<>(userDns);
    }

    private Set<String> resolveGroupsFromGroupDn() throws LdapAuthenticationException {
        List<String> userIdentifiers = extractUserIdentifiers();

        try {
            var result = new HashSet<String>();

            // One group search runs per identifier and the results are unioned. Entries without cn
            // contribute nothing.
            for (var userIdentifier: userIdentifiers) {
                var searchResult = searchCatalog.search(
                        groupsSearch.dn(),
                        groupsSearch.filter().resolve(userIdentifier),
                        groupsSearch.scope()
                );

                for (var attrs: searchResult) {
                    var groupCn = attrs.get("cn");
                    if (groupCn != null) {
                        result.addAll(groupCn);
                    }
                }
            }

            return result;
        } catch (NamingException e) {
            throw new LdapAuthenticationException(RenvanoErrorGroups.Ldap.LDAP_SEARCH_REQUEST_ERR,
                    "Ldap search request failed.", e);
        }
    }

    /**
     * If the group search names no attribute, the DN resolved at construction is the only
     * identifier used in the group filter.
     */
    private List<String> extractUserIdentifiers() throws LdapAuthenticationException {
        var userAttr = groupsSearch.attribute();
        return !StringUtils.nullOrBlank(userAttr) ? extractUserAttribute(userAttr) : List.of(userEntry.dn());
    }

    /**
     * The login must resolve to exactly one entry. No entries and several entries are each
     * reported and then rejected as invalid credentials.
     */
    private LdapEntry findUser() throws LdapAuthenticationException {
        try {
            var entries = searchCatalog.searchEntries(
                    usersSearch.dn(),
                    usersSearch.filter().resolve(user),
                    usersSearch.scope(),
                    identifierAttributes.toArray(new String[0])
            );

            if (entries.isEmpty()) {
                failureReporter.reportUserNotFound();
                throw loginNotResolved("User not found.");
            }
            if (entries.size() > 1) {
                failureReporter.reportAmbiguousLogin();
                throw loginNotResolved("Found more than one user with provided filter.");
            }

            return entries.get(0);
        } catch (NamingException e) {
            throw new LdapAuthenticationException(RenvanoErrorGroups.Ldap.LDAP_SEARCH_REQUEST_ERR,
                    "Ldap search request failed.", e);
        }
    }

    /** Logs the cause at the rate of the input it rejects; the operator-facing line is {@link AuthenticationFailureReporter}'s. */
    private InvalidCredentialsException loginNotResolved(String reason) {
        LOG.debug("LDAP user search did not resolve the login to a single entry [login={}, reason={}].", user, reason);

        return new InvalidCredentialsException(reason);
    }

    /**
     * Returns the identifier attribute value equal to the login, otherwise the only value equal to it ignoring case,
     * otherwise the entry's DN.
     */
    private static String resolveCanonicalUsername(LdapEntry entry, String login, Set<String> identifierAttributes) {
        // LDAP attribute names are case-insensitive, so a configured "uid" still matches an entry
        // attribute named "UID".
        var wanted = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        wanted.addAll(identifierAttributes);

        var matches = new HashSet<String>();

        for (var attribute : entry.attributes().entrySet()) {
            if (!wanted.contains(attribute.getKey())) {
                continue;
            }

            for (var value : attribute.getValue()) {
                // An exact match returns at once. For login "alice" with values "Alice" and
                // "ALICE", there are two case-insensitive matches, so the result is the DN.
                if (login.equals(value)) {
                    return value;
                }
                if (login.equalsIgnoreCase(value)) {
                    matches.add(value);
                }
            }
        }

        // No case-insensitive match or several of them: fall back to the DN.
        return matches.size() == 1 ? matches.iterator().next() : entry.dn();
    }

    /**
     * This reruns the user search and asks only for the given attribute. No entries or several
     * entries give LDAP_USER_NOT_FOUND_ERR. An entry without the attribute gives an empty list,
     * which means no groups.
     */
    private List<String> extractUserAttribute(String attribute) throws LdapAuthenticationException {
        try {
            var searchResult = searchCatalog.search(
                    usersSearch.dn(),
                    usersSearch.filter().resolve(user),
                    usersSearch.scope(),
                    attribute
            );

            if (searchResult.isEmpty()) {
                throw new LdapAuthenticationException(RenvanoErrorGroups.Ldap.LDAP_USER_NOT_FOUND_ERR, "User not found.");
            }
            if (searchResult.size() > 1) {
                throw new LdapAuthenticationException(RenvanoErrorGroups.Ldap.LDAP_USER_NOT_FOUND_ERR,
                        "Found more than one user with provided filter.");
            }

            var values = searchResult.get(0).get(attribute);

            return values == null ? List.of() : values;
        } catch (NamingException e) {
            throw new LdapAuthenticationException(RenvanoErrorGroups.Ldap.LDAP_SEARCH_REQUEST_ERR,
                    "Ldap search request failed.", e);
        }
    }

    private static void closeQuietly(LdapCatalog catalog) {
        try {
            catalog.close();
        } catch (NamingException ignored) {
            // No-op: this runs on the constructor path, where the exception already travelling takes precedence over
            // anything closing throws.
        }
    }

    @Override
    public void close() throws NamingException {
        // The search catalog is closed even if closing the authentication catalog fails.
        try {
            authCatalog.close();
        } finally {
            searchCatalog.close();
        }
    }
}
