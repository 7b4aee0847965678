/*
 * Reads typed license fields from a Typesafe Config tree. Each constant pairs a dotted path with a
 * reader function, and readFrom applies that reader only when the path is present. Callers
 * therefore get null for an absent field rather than a library exception, while dates and feature
 * lists are parsed leniently by the private readers.
 */
package org.renvano.internal.license;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

/**
 * Fields of a license in its JSON (HOCON) form, which JWT and cloud licenses are converted to.
 *
 * @param <T> type of the field
 */
public class JsonLicenseField<T> implements LicenseField<T> {
    /**
     * Four-digit year, two-digit month and two-digit day joined by dashes; text in any other shape
     * makes readDate return null.
     */
    private static final DateTimeFormatter LICENSE_DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /**
     * Keys are the constant names, such as "SNAPSHOTS", so a license lists features by constant
     * name, not by fullName; toMap cannot meet a duplicate key because enum names are unique.
     */
    private static final Map<String, LicenseFeature> FEATURE_BY_NAME = Stream.of(LicenseFeature.values())
            .collect(Collectors.toMap(Enum::name, Function.identity()));

    /**
     * License ID.
     */
    public static final JsonLicenseField<String> ID = new JsonLicenseField<>("id", Config::getString);

    /**
     * License edition.
     */
    public static final JsonLicenseField<Edition> EDITION = new JsonLicenseField<>("edition", (cfg, path) ->
            cfg.getEnum(Edition.class, path));

    // Objects
    public static final JsonLicenseField<ConfigObject> INFOS = new JsonLicenseField<>("infos", Config::getObject);
    public static final JsonLicenseField<ConfigObject> LIMITS = new JsonLicenseField<>("limits", Config::getObject);

    // Common fields
    public static final JsonLicenseField<Set<LicenseFeature>> FEATURES =
            new JsonLicenseField<>("features", JsonLicenseField::readFeatures);

    // Limits
    public static final JsonLicenseField<LocalDate> START_DATE =
            new JsonLicenseField<>("limits.startDate", JsonLicenseField::readDate);
    /**
     * Dotted paths address keys nested under the limits object, so when limits is missing every
     * one of these fields reads as null.
     */
    public static final JsonLicenseField<LocalDate> EXPIRE_DATE =
            new JsonLicenseField<>("limits.expireDate", JsonLicenseField::readDate);
    public static final JsonLicenseField<Integer> MAX_CORES =
            new JsonLicenseField<>("limits.maxCores", Config::getInt);
    public static final JsonLicenseField<Integer> MAX_NODES =
            new JsonLicenseField<>("limits.maxNodes", Config::getInt);
    public static final JsonLicenseField<Integer> MAX_HOSTS =
            new JsonLicenseField<>("limits.maxComputers", Config::getInt);
    /**
     * Sizes are read with getLong and keep the full 64-bit range; a value that is not a number
     * makes the library throw instead of returning null.
     */
    public static final JsonLicenseField<Long> MAX_HEAP_SIZE =
            new JsonLicenseField<>("limits.maxHeapSize", Config::getLong);
    public static final JsonLicenseField<Long> MAX_OFFHEAP_SIZE =
            new JsonLicenseField<>("limits.maxOffHeapSize", Config::getLong);
    public static final JsonLicenseField<Long> MAX_RAM_SIZE =
            new JsonLicenseField<>("limits.maxHostRamSize", Config::getLong);

    public static final JsonLicenseField<Long> MAX_DISK_SIZE =
            new JsonLicenseField<>("limits.maxOnDiskDataSize", Config::getLong);

    public static final JsonLicenseField<String> RELEASE_TYPE = new JsonLicenseField<>("releaseType", Config::getString);

    private final String path;
    private final BiFunction<Config, String, T> fieldReader;

    private JsonLicenseField(String path, BiFunction<Config, String, T> fieldReader) {
        this.path = path;
        this.fieldReader = fieldReader;
    }

    @Override
    public @Nullable T readFrom(Object object) {
        // The argument must be a Config; any other type fails here with a ClassCastException.
        Config hoconObject = (Config) object;

        // hasPath is also false for a key whose value is null, so an explicit null reads the same
        // as an absent field.
        if (!hoconObject.hasPath(path)) {
            return null;
        }

        // A present but wrongly typed value makes the reader throw; readDate is the only reader
        // that turns such errors into null.
        return fieldReader.apply(hoconObject, path);
    }

    private static Set<LicenseFeature> readFeatures(Config hoconObject, String path) {
        // Names that match no constant map to null and are dropped, so ["SNAPSHOTS", "FOO"] yields
        // {SNAPSHOTS}; repeated names collapse in the set.
        return hoconObject.getStringList(path)
                .stream()
                .map(FEATURE_BY_NAME::get)
                .filter(Objects::nonNull)
                .collect(Collectors.toUnmodifiableSet());
    }

    private static @Nullable LocalDate readDate(Config hoconObject, String path) {
        // Every exception is caught, so a wrongly typed value and a badly formatted date both read
        // as null, like an absent field.
        try {
            return LocalDate.parse(hoconObject.getString(path), LICENSE_DATE_FORMAT);
        } catch (Exception ignored) {
            return null;
        }
    }
}
