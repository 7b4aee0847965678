// Stand-in for the host platform's host-and-port address parser.
package org.apache.ignite.internal.client;

import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.lang.IgniteException;

public class HostAndPort {
    private final String host;

    private final int port;

    private HostAndPort(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** Parses "host", "host:port", "[ipv6]" or "[ipv6]:port". */
    public static HostAndPort parse(String address, int defaultPort, String errorMessagePrefix) {
        String host = address;
        String port = null;

        if (address.startsWith("[")) {
            int end = address.indexOf(']');
            if (end < 0 || (end + 1 < address.length() && address.charAt(end + 1) != ':')) {
                throw error(errorMessagePrefix, address);
            }
            host = address.substring(1, end);
            port = end + 1 < address.length() ? address.substring(end + 2) : null;
        } else if (address.indexOf(':') >= 0) {
            if (address.indexOf(':') != address.lastIndexOf(':')) {
                throw error(errorMessagePrefix, address);
            }
            host = address.substring(0, address.indexOf(':'));
            port = address.substring(address.indexOf(':') + 1);
        }

        if (host.isBlank()) {
            throw error(errorMessagePrefix, address);
        }

        try {
            int p = port == null ? defaultPort : Integer.parseInt(port);
            if (p < 0 || p > 65535) {
                throw error(errorMessagePrefix, address);
            }
            return new HostAndPort(host, p);
        } catch (NumberFormatException e) {
            throw error(errorMessagePrefix, address);
        }
    }

    private static IgniteException error(String prefix, String address) {
        return new IgniteException(ErrorGroups.Client.CONFIGURATION_ERR, prefix + ": " + address);
    }

    public String host() {
        return host;
    }

    public int port() {
        return port;
    }
}
