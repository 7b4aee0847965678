package org.renvano.internal.security.ldap;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An RFC 4515 search filter in which {@code {0}} stands for the login, e.g. {@code (|(uid={0})(mail={0}))}.
 */
public class LdapFilter {
    private static final String PLACEHOLDER = "{0}";

    /** An attribute compared with the placeholder: {@code (attr={0})}. */
    private static final Pattern IDENTIFIER = Pattern.compile("\\(\\s*([^()=~<>\\s]+)\\s*=\\s*\\{0}\\s*\\)");

    private final String filter;

    public LdapFilter(String filter) {
        this.filter = filter;
    }

    /** Puts the value, escaped per RFC 4515, in place of the placeholder. */
    public String resolve(String value) {
        return filter.replace(PLACEHOLDER, escape(value));
    }

    /** Attributes that the filter compares with the login. */
    public Set<String> identifierAttributes() {
        Set<String> attributes = new LinkedHashSet<>();
        Matcher matcher = IDENTIFIER.matcher(filter);
        while (matcher.find()) {
            attributes.add(matcher.group(1));
        }
        return attributes;
    }

    private static String escape(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '\\' -> sb.append("\\5c");
                case '*' -> sb.append("\\2a");
                case '(' -> sb.append("\\28");
                case ')' -> sb.append("\\29");
                case '\0' -> sb.append("\\00");
                default -> sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return filter;
    }
}
