/*
 * Builds the LICENSE system view, which reads the manager's current license each time it is
 * scanned. Each column looks up one license field and turns dates and enums into strings.
 */
package org.renvano.internal.license;

import java.time.LocalDate;
import java.util.List;
import java.util.function.Function;

import org.apache.ignite.internal.systemview.api.SystemView;

/**
 * The LICENSE system view: one row with the current license's id, edition, dates and limits; no row without a license.
 */
public class LicenseSystemViews {
    private LicenseSystemViews() {
    }

    /** Creates the view over the license of the manager. */
    public static SystemView<License> createLicenseSystemView(GridLicenseManager licenseManager) {
        // The fields and the names in the list below are paired by position, so a column must be
        // added to both lists at the same index.
        List<JsonLicenseField<?>> fields = List.of(JsonLicenseField.ID, JsonLicenseField.EDITION, JsonLicenseField.START_DATE,
                JsonLicenseField.EXPIRE_DATE, JsonLicenseField.MAX_NODES, JsonLicenseField.MAX_CORES, JsonLicenseField.MAX_HOSTS,
                JsonLicenseField.MAX_HEAP_SIZE, JsonLicenseField.MAX_OFFHEAP_SIZE, JsonLicenseField.MAX_RAM_SIZE,
                JsonLicenseField.MAX_DISK_SIZE);
        List<String> names = List.of("ID", "EDITION", "START_DATE", "EXPIRE_DATE", "MAX_NODES", "MAX_CORES", "MAX_HOSTS",
                "MAX_HEAP_SIZE", "MAX_OFFHEAP_SIZE", "MAX_RAM_SIZE", "MAX_DISK_SIZE");

        List<Function<License, ?>> columns = fields.stream()
                .<Function<License, ?>>map(field -> license -> {
                    Object value = license.field(field);

                    // Dates and editions are shown by their toString, such as 2025-12-31 or
                    // ENTERPRISE. Strings, numbers and null values pass through unchanged.
                    return value instanceof LocalDate || value instanceof Enum ? value.toString() : value;
                })
                .toList();

        return new SystemView<>("LICENSE", names, columns, () -> {
            License license = licenseManager.currentLicense();

            // Without a current license the view returns no rows rather than a row of nulls.
            return license == null ? List.of() : List.of(license);
        });
    }
}
