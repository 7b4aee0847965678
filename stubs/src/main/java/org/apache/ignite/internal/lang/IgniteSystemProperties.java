// Stand-in for the host platform's system property reader.
package org.apache.ignite.internal.lang;

public final class IgniteSystemProperties {
    private IgniteSystemProperties() {
    }

    /** Reads a system property, then an environment variable of that name; {@code null} if neither is set. */
    public static String getString(String name) {
        return System.getProperty(name, System.getenv(name));
    }

    /** Reads a system property, then an environment variable of that name, else the default. */
    public static int getInteger(String name, int dflt) {
        String val = getString(name);
        return val == null ? dflt : Integer.parseInt(val.trim());
    }

    /** Reads a system property, then an environment variable of that name, else the default. */
    public static long getLong(String name, long dflt) {
        String val = System.getProperty(name, System.getenv(name));

        return val == null ? dflt : Long.parseLong(val.trim());
    }
}
