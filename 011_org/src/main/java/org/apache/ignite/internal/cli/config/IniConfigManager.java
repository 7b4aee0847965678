/*
 * Stores profiles in an INI file held fully in memory as an ordered map from section name to an
 * ordered key/value map. The constructor either parses the existing file or creates it with one
 * default profile. Every mutating method, including the profile view's setters, rewrites the whole
 * file from that map. The internal section records the current profile name and is kept out of
 * profile lookup, creation and listing. IniProfile objects share the live section maps, so a
 * change made through one view shows in later lookups.
 */
package org.apache.ignite.internal.cli.config;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.ignite.internal.cli.core.exception.IgniteCliException;

/**
 * Config kept in an INI file: one section per profile, and an internal section that names the current profile.
 * Each change is written to the file at once.
 */
public class IniConfigManager implements ConfigManager {
    private static final String INTERNAL_SECTION = "ignitecli_internal";

    private static final String CURRENT_PROFILE = "current_profile";

    private static final String DEFAULT_PROFILE = "default";

    private final File file;

    /**
     * Insertion order is kept so that sections and keys are written back in the order they were
     * read or added.
     */
    private final Map<String, Map<String, String>> sections = new LinkedHashMap<>();

    /** Reads the file; a missing file is made with the given defaults in the default profile. */
    public IniConfigManager(File file, Map<String, String> defaults) {
        this.file = file;
        if (file.exists()) {
            read();
        } else {
            // A new config gets the internal section naming "default" as current and a copy of the
            // given defaults as that profile. It is written at once so that the file exists for
            // the next start.
            Map<String, String> internal = new LinkedHashMap<>();
            internal.put(CURRENT_PROFILE, DEFAULT_PROFILE);
            sections.put(INTERNAL_SECTION, internal);
            sections.put(DEFAULT_PROFILE, new LinkedHashMap<>(defaults));
            write();
        }
    }

    /**
     * Parses the file line by line. Each line is trimmed, and blank lines and lines starting with
     * # or ; are skipped. A [name] line opens a section, and key=value lines are split at the
     * first '=', so "a = b=c" stores key "a" with value "b=c". Pairs before any header and lines
     * without '=' are dropped, and a repeated key keeps its last value.
     */
    private void read() {
        try {
            List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
            Map<String, String> section = null;
            for (String raw : lines) {
                String line = raw.trim();
                if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    // computeIfAbsent merges a repeated header into the section already read
                    // instead of replacing it.
                    section = sections.computeIfAbsent(line.substring(1, line.length() - 1).trim(), k -> new LinkedHashMap<>());
                } else if (section != null && line.contains("=")) {
                    int i = line.indexOf('=');
                    section.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Can't read config file " + file, e);
        }
        // Makes sure the internal section and its current-profile entry exist after reading a file
        // that lacks them. "default" is filled in only when no value was read.
        sections.computeIfAbsent(INTERNAL_SECTION, k -> new LinkedHashMap<>()).putIfAbsent(CURRENT_PROFILE, DEFAULT_PROFILE);
    }

    /**
     * Serializes every section, the internal one included, as a header, "key = value" lines and a
     * blank line. It then creates any missing parent directories and replaces the file contents
     * with one writeString call.
     */
    private synchronized void write() {
        StringBuilder sb = new StringBuilder();
        sections.forEach((name, props) -> {
            sb.append('[').append(name).append(']').append(System.lineSeparator());
            props.forEach((k, v) -> sb.append(k).append(" = ").append(v).append(System.lineSeparator()));
            sb.append(System.lineSeparator());
        });
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Files.writeString(file.toPath(), sb.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Can't write config file " + file, e);
        }
    }

    @Override
    public Profile getCurrentProfile() {
        // The name is read from the internal section on every call, so a setCurrentProfile takes
        // effect at once.
        return getProfile(sections.get(INTERNAL_SECTION).get(CURRENT_PROFILE));
    }

    @Override
    public Profile getProfile(String profileName) {
        if (profileName == null) {
            return getCurrentProfile();
        }
        Map<String, String> props = sections.get(profileName);
        // The internal section is refused by name, so it can't be read or edited as a profile.
        if (props == null || INTERNAL_SECTION.equals(profileName)) {
            throw new IgniteCliException("Profile " + profileName + " not found");
        }
        return new IniProfile(profileName, props);
    }

    @Override
    public Profile createProfile(String profileName) {
        // containsKey also matches the internal section name, so that name can't be created as a
        // profile.
        if (sections.containsKey(profileName)) {
            throw new IgniteCliException("Profile " + profileName + " already exists");
        }
        sections.put(profileName, new LinkedHashMap<>());
        write();
        return new IniProfile(profileName, sections.get(profileName));
    }

    @Override
    public void setCurrentProfile(String profileName) {
        // Called only for its check: it throws for an unknown or internal name before the current
        // pointer changes.
        getProfile(profileName);
        sections.get(INTERNAL_SECTION).put(CURRENT_PROFILE, profileName);
        write();
    }

    @Override
    public Collection<String> getProfileNames() {
        // Keeps file order and leaves out the internal section.
        return sections.keySet().stream().filter(n -> !INTERNAL_SECTION.equals(n)).collect(java.util.stream.Collectors.toList());
    }

    /** Profile backed by a section of the file. */
    private class IniProfile implements Profile {
        private final String name;

        private final Map<String, String> props;

        IniProfile(String name, Map<String, String> props) {
            this.name = name;
            this.props = props;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Map<String, String> getAll() {
            // A read-only view over the live map, so later setProperty calls show through it.
            return java.util.Collections.unmodifiableMap(props);
        }

        @Override
        public String getProperty(String key) {
            return props.get(key);
        }

        @Override
        public void setProperty(String key, String value) {
            // Each change rewrites the whole file through the outer manager's write.
            props.put(key, value);
            write();
        }

        @Override
        public String removeProperty(String key) {
            // The file is rewritten even when the key was absent, in which case null is returned.
            String old = props.remove(key);
            write();
            return old;
        }
    }
}
