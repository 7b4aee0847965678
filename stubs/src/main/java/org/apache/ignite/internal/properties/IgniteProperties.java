// Stand-in for the host platform's build properties.
package org.apache.ignite.internal.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Properties of the build, read from {@code ignite.properties} on the classpath; absent ones are empty. */
public class IgniteProperties {
    private static final Properties PROPS = new Properties();

    static {
        try (InputStream in = IgniteProperties.class.getClassLoader().getResourceAsStream("ignite.properties")) {
            if (in != null) {
                PROPS.load(in);
            }
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private IgniteProperties() {
    }

    public static String get(String key) {
        return PROPS.getProperty(key, "");
    }
}
