package org.apache.ignite.internal.cli.config;

import java.util.Map;

/** One profile of the config: a named set of properties. */
public interface Profile {
    String getName();

    Map<String, String> getAll();

    String getProperty(String key);

    void setProperty(String key, String value);

    String removeProperty(String key);
}
