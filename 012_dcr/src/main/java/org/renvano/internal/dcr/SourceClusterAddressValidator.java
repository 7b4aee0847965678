package org.renvano.internal.dcr;

import java.util.Collection;
import java.util.Locale;
import java.util.function.Supplier;

import org.apache.ignite.internal.client.HostAndPort;
import org.apache.ignite.lang.IgniteException;
import org.renvano.internal.dcr.exception.SourceClusterAddressForbiddenException;

/**
 * Checks source cluster addresses against the allow-list {@code dcr.sourceClusterAddressAllowList}: an entry {@code host}
 * allows the host at any port, {@code host:port} only that port. An empty allow-list puts no limit.
 */
public class SourceClusterAddressValidator {
    private static final int DEFAULT_PORT = 10800;

    private final Supplier<String[]> allowList;

    public SourceClusterAddressValidator(Supplier<String[]> allowList) {
        this.allowList = allowList;
    }

    /**
     * Validates the addresses.
     *
     * @throws SourceClusterAddressForbiddenException If an address is not allowed.
     */
    public void validate(Collection<String> addresses) {
        String[] allowed = allowList.get();

        if (allowed == null || allowed.length == 0) {
            return;
        }

        for (String address : addresses) {
            String[] target = hostAndPort(address.trim(), true);

            boolean match = false;

            for (String entry : allowed) {
                String[] allowedTarget = hostAndPort(entry.trim(), false);

                if (allowedTarget != null && target != null && allowedTarget[0].equals(target[0])
                        && (allowedTarget[1] == null || allowedTarget[1].equals(target[1]))) {
                    match = true;

                    break;
                }
            }

            if (!match) {
                throw new SourceClusterAddressForbiddenException("Source cluster address is not in the allow-list: " + address);
            }
        }
    }

    /** Host in lower case and port ({@code null} for none when {@code defaultPort} is off); {@code null} if unparsable. */
    private static String[] hostAndPort(String target, boolean defaultPort) {
        if (isUnbracketedMultiColon(target)) {
            return isGenuineIpv6Shape(target) ? new String[] {target.toLowerCase(Locale.ROOT), defaultPort ? "" + DEFAULT_PORT : null} : null;
        }

        boolean hasPort = target.startsWith("[") ? target.lastIndexOf(':') > target.indexOf(']') : target.indexOf(':') >= 0;

        try {
            HostAndPort parsed = HostAndPort.parse(target, DEFAULT_PORT, "Invalid source cluster address");

            return new String[] {parsed.host().toLowerCase(Locale.ROOT), hasPort || defaultPort ? "" + parsed.port() : null};
        } catch (IgniteException e) {
            return null;
        }
    }

    /** Whether the target is not in brackets and has more than one colon (so it can only be an IPv6 literal). */
    public static boolean isUnbracketedMultiColon(String target) {
        return !target.startsWith("[") && target.indexOf(':') != target.lastIndexOf(':');
    }

    /** Whether the text has the shape of an IPv6 literal: hex groups of up to 4 digits, at most one "::", an optional IPv4 tail. */
    public static boolean isGenuineIpv6Shape(String text) {
        String addr = text.indexOf('%') > 0 ? text.substring(0, text.indexOf('%')) : text;

        if (!addr.matches("[0-9A-Fa-f:.]+") || addr.indexOf("::") != addr.lastIndexOf("::") || addr.contains(":::")) {
            return false;
        }

        String[] groups = addr.split(":", -1);
        int count = 0;

        for (int i = 0; i < groups.length; i++) {
            String g = groups[i];

            if (g.isEmpty()) {
                continue;
            }

            if (i == groups.length - 1 && g.contains(".")) {
                if (!g.matches("(\\d{1,3}\\.){3}\\d{1,3}")) {
                    return false;
                }
                count += 2;
            } else if (g.length() > 4 || g.contains(".")) {
                return false;
            } else {
                count++;
            }
        }

        return addr.contains("::") ? count < 8 : count == 8;
    }
}
