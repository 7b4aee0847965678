/*
 * Builds a one-line summary of the product, build version, license edition and license id, and
 * passes it to the given sink. When the supplier returns no license, nothing is logged.
 */
package org.renvano.internal.license;

import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.ignite.internal.properties.IgniteProductVersion;
import org.apache.ignite.internal.properties.IgniteProperties;
import org.jetbrains.annotations.Nullable;

public class LicenseInfoLogger {
    private final Supplier<@Nullable License> licenseSupplier;
    private final Consumer<String> sink;

    public LicenseInfoLogger(Supplier<@Nullable License> licenseSupplier, Consumer<String> sink) {
        this.licenseSupplier = licenseSupplier;
        this.sink = sink;
    }

    public void log() {
        License license = licenseSupplier.get();

        if (license == null) {
            return;
        }

        String productName = IgniteProductVersion.CURRENT_PRODUCT;
        String version = IgniteProductVersion.CURRENT_VERSION.toString();
        String commitHash = IgniteProperties.get("renvano.release.commit");
        // An empty commit property gives the bare version. Otherwise the hash is appended, so
        // version V and hash H give "V-sha1:H".
        String fullVersion = commitHash.isEmpty() ? version : version + "-sha1:" + commitHash;
        Edition edition = license.field(JsonLicenseField.EDITION);
        String licenseId = license.field(JsonLicenseField.ID);
        // Locale.ROOT keeps the lowercase edition name independent of the JVM's default locale. A
        // missing edition prints as "unknown". A missing id prints as "null" through %s.
        String editionStr = edition == null ? "unknown" : edition.name().toLowerCase(Locale.ROOT);
        String message = String.format("License info [product=%s, version=%s, edition=%s, licenseId=%s]",
                productName, fullVersion, editionStr, licenseId);

        sink.accept(message);
    }
}
