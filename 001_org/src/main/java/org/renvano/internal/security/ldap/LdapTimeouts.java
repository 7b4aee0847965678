package org.renvano.internal.security.ldap;

/** Timeouts bounding a single interaction with the directory. */
public class LdapTimeouts {
    private final long connectMillis;

    private final long readMillis;

    /**
     * Constructor.
     *
     * @param connectMillis Milliseconds within which a connection to the directory must be established.
     * @param readMillis Milliseconds within which a request to the directory must be answered once it was sent.
     */
    public LdapTimeouts(long connectMillis, long readMillis) {
        // Stored as given, without range checks. LdapCatalog passes both to JNDI as decimal
        // millisecond strings.
        this.connectMillis = connectMillis;
        this.readMillis = readMillis;
    }

    /** Milliseconds within which a connection to the directory must be established. */
    public long connectMillis() {
        return connectMillis;
    }

    /** Milliseconds within which a request to the directory must be answered once it was sent. */
    public long readMillis() {
        return readMillis;
    }
}
