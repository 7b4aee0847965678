// Stand-in for the host platform's product version.
package org.apache.ignite.internal.properties;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.jetbrains.annotations.Nullable;

public final class IgniteProductVersion implements Comparable<IgniteProductVersion> {
    private static final Pattern VERSION_PATTERN =
            Pattern.compile("(?<major>\\d+)\\.(?<minor>\\d+)\\.(?<maintenance>\\d+)(?:\\.(?<patch>\\d+))?(?:-(?<snapshot>[0-9A-Za-z.]+))?");

    public static final String CURRENT_PRODUCT = "RenvaNo";

    /**
     * Fixed at 1.0.0 here, while the platform class parses the current version from its build
     * properties.
     */
    public static final IgniteProductVersion CURRENT_VERSION = fromString("1.0.0");

    private final byte major;
    private final byte minor;
    private final byte maintenance;
    private final @Nullable Byte patch;
    private final @Nullable String preRelease;

    public IgniteProductVersion(byte major, byte minor, byte maintenance, @Nullable Byte patch, @Nullable String preRelease) {
        this.major = major;
        this.minor = minor;
        this.maintenance = maintenance;
        this.patch = patch;
        this.preRelease = preRelease;
    }

    public static IgniteProductVersion fromString(String versionStr) {
        Matcher m = VERSION_PATTERN.matcher(versionStr);
        if (!m.matches()) {
            throw new IllegalArgumentException("Invalid version format: " + versionStr);
        }
        String patch = m.group("patch");
        return new IgniteProductVersion(
                Byte.parseByte(m.group("major")),
                Byte.parseByte(m.group("minor")),
                Byte.parseByte(m.group("maintenance")),
                patch == null ? null : Byte.parseByte(patch),
                m.group("snapshot"));
    }

    public byte major() {
        return major;
    }

    public byte minor() {
        return minor;
    }

    public byte maintenance() {
        return maintenance;
    }

    public @Nullable Byte patch() {
        return patch;
    }

    public @Nullable String preRelease() {
        return preRelease;
    }

    @Override
    public int compareTo(IgniteProductVersion o) {
        int c = Byte.compare(major, o.major);
        if (c == 0) {
            c = Byte.compare(minor, o.minor);
        }
        if (c == 0) {
            c = Byte.compare(maintenance, o.maintenance);
        }
        if (c == 0) {
            c = Byte.compare(patch == null ? 0 : patch, o.patch == null ? 0 : o.patch);
        }
        if (c == 0 && !Objects.equals(preRelease, o.preRelease)) {
            // A pre-release comes before the release itself.
            c = preRelease == null ? 1 : o.preRelease == null ? -1 : preRelease.compareTo(o.preRelease);
        }
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IgniteProductVersion && compareTo((IgniteProductVersion) o) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(major, minor, maintenance, patch == null ? 0 : patch, preRelease);
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + maintenance + (patch == null ? "" : "." + patch) + (preRelease == null ? "" : "-" + preRelease);
    }
}
