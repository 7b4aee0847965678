package org.renvano.internal.security.ldap;

import java.util.List;
import java.util.Map;

/**
 * A directory entry: its DN and its attribute values by attribute id.
 */
public class LdapEntry {
    private final String dn;

    private final Map<String, List<String>> attributes;

    public LdapEntry(String dn, Map<String, List<String>> attributes) {
        this.dn = dn;
        this.attributes = attributes;
    }

    public String dn() {
        return dn;
    }

    public Map<String, List<String>> attributes() {
        return attributes;
    }
}
