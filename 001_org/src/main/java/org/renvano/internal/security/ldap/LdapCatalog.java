package org.renvano.internal.security.ldap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.ignite.internal.util.StringUtils;
import org.renvano.internal.security.ldap.exception.LdapAuthenticationException;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * Wrapper around an LDAP directory context.
 */
public class LdapCatalog {
    /** Static configurations. */
    private static final Map<String, String> BASE_CONFIG = Map.of(
            Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory"
    );

    /** JNDI key for the connection timeout, in milliseconds. */
    private static final String CONNECT_TIMEOUT = "com.sun.jndi.ldap.connect.timeout";

    /** JNDI key for the read timeout of individual requests, in milliseconds. */
    private static final String READ_TIMEOUT = "com.sun.jndi.ldap.read.timeout";

    private final DirContext context;

    private LdapCatalog(Map<String, String> environment) throws NamingException {
        // InitialDirContext takes a Hashtable, so the map is copied. With simple authentication
        // the bind happens here, so wrong credentials surface as a NamingException from the
        // factory method.
        context = new InitialDirContext(new Hashtable<>(environment));
    }

    /**
     * Opens a context that does not authenticate against the directory.
     *
     * @param url LDAP URL.
     * @param timeouts Timeouts bounding the directory interaction.
     * @return LDAP catalog.
     * @throws NamingException If there is a problem connecting to the directory.
     */
    public static LdapCatalog anonymous(String url, LdapTimeouts timeouts) throws NamingException {
        Map<String, String> environment = newEnvironment(url, timeouts);
        // No bind credentials are sent; searches get only what the directory allows anonymous
        // clients.
        environment.put(Context.SECURITY_AUTHENTICATION, "none");

        return new LdapCatalog(environment);
    }

    /**
     * Opens a context that authenticates with the given distinguished name and password, i.e. a simple bind.
     *
     * @param url LDAP URL.
     * @param user Distinguished name to bind as.
     * @param password Password to bind with.
     * @param timeouts Timeouts bounding the directory interaction.
     * @return LDAP catalog.
     * @throws NamingException If there is a problem connecting to the directory.
     */
    public static LdapCatalog simpleBind(String url, String user, String password, LdapTimeouts timeouts)
            throws NamingException {
        // Reject empty credentials before reaching JNDI.
        if (StringUtils.nullOrBlank(user)) {
            throw new LdapAuthenticationException(
                    RenvanoErrorGroups.Ldap.LDAP_CLIENT_INIT_ERR,
                    "Distinguished name must not be empty for a simple bind.");
        }
        // Blank counts as empty too. An LDAP simple bind with a DN and an empty password is an
        // unauthenticated bind, which servers may accept without checking any password.
        if (StringUtils.nullOrBlank(password)) {
            throw new LdapAuthenticationException(
                    RenvanoErrorGroups.Ldap.LDAP_CLIENT_INIT_ERR,
                    "Password must not be empty for a simple bind.");
        }

        Map<String, String> environment = newEnvironment(url, timeouts);
        environment.put(Context.SECURITY_AUTHENTICATION, "simple");
        environment.put(Context.SECURITY_PRINCIPAL, user);
        environment.put(Context.SECURITY_CREDENTIALS, password);

        return new LdapCatalog(environment);
    }

    private static Map<String, String> newEnvironment(String url, LdapTimeouts timeouts) {
        // Copied because BASE_CONFIG is immutable and each context needs its own URL and
        // credentials.
        Map<String, String> environment = new HashMap<>(BASE_CONFIG);
        environment.put(Context.PROVIDER_URL, url);
        // Bound connecting and reading; JNDI applies no timeout by default.
        environment.put(CONNECT_TIMEOUT, Long.toString(timeouts.connectMillis()));
        environment.put(READ_TIMEOUT, Long.toString(timeouts.readMillis()));
        return environment;
    }

    /**
     * Searches LDAP directory by the given filter. A search filter should be encoded according to RFC 4515.
     *
     * @param dn Distinguished name.
     * @param filter Filter in string format.
     * @param scope Search scope type.
     * @param attributes Which attributes should be returned. If empty, all of them will be returned.
     * @return Attribute values.
     * @throws NamingException If there is a problem during search.
     */
    public List<Map<String, List<String>>> search(
            String dn, String filter, ScopeType scope, String... attributes) throws NamingException {
        SearchControls searchControls = new SearchControls();
        // Left unset when empty, so JNDI returns all attributes; an empty array would return none.
        if (attributes.length > 0) {
            searchControls.setReturningAttributes(attributes);
        }
        searchControls.setSearchScope(mapToSearchControls(scope));

        NamingEnumeration<SearchResult> search = context.search(dn, filter, searchControls);

        try {
            return convertResult(search);
        } finally {
            search.close();
        }
    }

    /**
     * Searches the directory by the given filter, keeping each result's full name.
     *
     * @param dn Distinguished name to search under.
     * @param filter Filter in string format.
     * @param scope Search scope type.
     * @param attributes Which attributes should be returned.
     * @return Entries, in the order the directory returned them.
     * @throws NamingException If there is a problem during search.
     */
    public List<LdapEntry> searchEntries(String dn, String filter, ScopeType scope, String... attributes)
            throws NamingException {
        SearchControls searchControls = new SearchControls();
        // Set even when empty, so an empty list returns entries with no attributes, only their
        // full names.
        searchControls.setReturningAttributes(attributes);
        searchControls.setSearchScope(mapToSearchControls(scope));

        NamingEnumeration<SearchResult> search = context.search(dn, filter, searchControls);

        List<LdapEntry> result = new ArrayList<>();
        try {
            while (search.hasMore()) {
                SearchResult next = search.next();
                // getNameInNamespace gives the full DN, not the name relative to dn.
                result.add(new LdapEntry(next.getNameInNamespace(), convertAttributes(next.getAttributes())));
            }
        } finally {
            search.close();
        }
        return result;
    }

    /**
     * Converts search results into maps of attribute ID to its string values, one map per result.
     *
     * @param searchResult Search result.
     * @return Maps of attribute's ID to its String values.
     * @throws NamingException If there is a problem during extracting data.
     */
    private static List<Map<String, List<String>>> convertResult(NamingEnumeration<SearchResult> searchResult)
            throws NamingException {
        List<Map<String, List<String>>> result = new ArrayList<>();

        // One map per result, in the order the directory returned them; entry names are dropped.
        while (searchResult.hasMore()) {
            result.add(convertAttributes(searchResult.next().getAttributes()));
        }

        return result;
    }

    private static Map<String, List<String>> convertAttributes(Attributes attributes) throws NamingException {
        // Starts as null so finally closes the enumeration only if getAll returned one.
        NamingEnumeration<? extends Attribute> all = null;
        try {
            all = attributes.getAll();

            Map<String, List<String>> map = new HashMap<>();
            while (all.hasMore()) {
                Attribute attr = all.next();
                // Keys are attribute IDs exactly as returned, so lookups in this map are
                // case-sensitive. Every value of a multi-valued attribute is kept, in order.
                map.put(attr.getID(), Collections.list(attr.getAll()).stream()
                        .map(Object::toString).collect(Collectors.toList()));
            }

            return map;
        } finally {
            if (all != null) {
                all.close();
            }
        }
    }

    private static int mapToSearchControls(ScopeType scopeType) {
        switch (scopeType) {
            case ONE_LEVEL:
                return SearchControls.ONELEVEL_SCOPE;
            case SUB_TREE:
                return SearchControls.SUBTREE_SCOPE;
            // BASE reads only the entry named by dn itself.
            case BASE:
                return SearchControls.OBJECT_SCOPE;
            default:
                return -1;
        }
    }

    /**
     * Closes this catalog, along with its underlying directory context.
     *
     * @throws NamingException If there is a problem closing the catalog.
     */
    public void close() throws NamingException {
        context.close();
    }
}
