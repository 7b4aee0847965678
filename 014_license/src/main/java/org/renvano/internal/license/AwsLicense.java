/*
 * Builds a license from a product's feature names and product code, with no date limits. Names
 * that match a LicenseFeature constant are kept in one set. That set backs both the FEATURES field
 * lookup and the "features" list in the config, which also holds the product code as "id". Field
 * lookups compare the requested field with fixed keys.
 */
package org.renvano.internal.license;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigValueFactory;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.renvano.internal.license.provider.AwsProduct;
import org.jetbrains.annotations.Nullable;

public class AwsLicense implements License {
    private static final IgniteLogger LOG = Loggers.forClass(AwsLicense.class);

    private final Set<LicenseFeature> features = new HashSet<>();

    private final Config config;

    private final String productCode;

    public AwsLicense(AwsProduct product) {
        for (String feature : product.getFeatureSet()) {
            try {
                // valueOf is case-sensitive and throws IllegalArgumentException for a name with no
                // matching constant; such names are logged and skipped, so one unknown name does
                // not stop construction.
                LicenseFeature licenseFeature = LicenseFeature.valueOf(feature);
                features.add(licenseFeature);
            } catch (IllegalArgumentException e) {
                LOG.info("Unknown license feature: " + feature);
            }
        }

        productCode = product.getProductCode();
        // Built after the loop, so "features" lists only recognized names, in HashSet iteration
        // order rather than input order.
        config = ConfigFactory.empty()
                .withValue("id", ConfigValueFactory.fromAnyRef(product.getProductCode()))
                .withValue("features",
                        ConfigValueFactory.fromIterable(features.stream()
                                .map(Enum::name)
                                .collect(Collectors.toList())));
    }

    @Override
    public @Nullable <T> T field(LicenseField<T> field) {
        // Each known key returns a stored or fixed value; any other field gives null.
        if (HoconLicenseField.FEATURES.equals(field)) {
            return (T) features;
        }
        if (HoconLicenseField.ID.equals(field)) {
            return (T) productCode;
        }
        if (HoconLicenseField.START_DATE.equals(field)) {
            // LocalDate.MIN as start and LocalDate.MAX as expiry put every date inside the range,
            // so this license never expires.
            return (T) LocalDate.MIN;
        }
        if (HoconLicenseField.EXPIRE_DATE.equals(field)) {
            return (T) LocalDate.MAX;
        }
        return null;
    }

    /** Any signature is accepted for this license type. */
    @Override
    public boolean verifySignature(byte[] expectedSignature) throws InvalidSignatureException {
        return true;
    }

    @Override
    public Config config() {
        return config;
    }
}
