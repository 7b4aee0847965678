/*
 * Builds a License from a cloud product descriptor, turning the product's feature names into
 * LicenseFeature constants and using the product code as the license ID. Names with no matching
 * constant are logged and dropped. The ID and the kept features are also rendered into a Typesafe
 * Config under "id" and "features", which config() returns. Field lookups report LocalDate.MIN as
 * the start date and LocalDate.MAX as the expiry date, so no date window limits this license.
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
import org.renvano.internal.license.provider.CloudProduct;
import org.jetbrains.annotations.Nullable;

/**
 * {@link License} implementation for Cloud.
 */
public class CloudLicense implements License {
    private static final IgniteLogger LOG = Loggers.forClass(CloudLicense.class);

    private final Set<LicenseFeature> features = new HashSet<>();
    private final Config config;
    private final String productCode;

    public CloudLicense(CloudProduct product) {
        for (String feature : product.getFeatureSet()) {
            try {
                // valueOf matches constant names exactly and throws IllegalArgumentException for
                // any other name, so one unknown feature is skipped without rejecting the product.
                features.add(LicenseFeature.valueOf(feature));
            } catch (IllegalArgumentException e) {
                LOG.info("Unknown license feature: " + feature);
            }
        }

        this.productCode = product.getProductCode();

        // Built after the loop, so the "features" list holds only recognised names, in the set's
        // iteration order.
        this.config = ConfigFactory.empty()
                .withValue("id", ConfigValueFactory.fromAnyRef(product.getProductCode()))
                .withValue("features", ConfigValueFactory.fromIterable(
                        features.stream()
                                .map(Enum::name)
                                .collect(Collectors.toList())
                ));
    }

    @Override
    public @Nullable <T> T field(LicenseField<T> field) {
        if (JsonLicenseField.FEATURES.equals(field)) {
            return (T) features;
        } else if (JsonLicenseField.ID.equals(field)) {
            return (T) productCode;
        } else if (JsonLicenseField.START_DATE.equals(field)) {
            return (T) LocalDate.MIN;
        } else if (JsonLicenseField.EXPIRE_DATE.equals(field)) {
            return (T) LocalDate.MAX;
        }
        // Any field not listed above yields null, so callers must allow for a missing value.
        return null;
    }

    @Override
    public boolean verifySignature(byte[] expectedSignature) throws InvalidSignatureException {
        return true;
    }

    @Override
    public Config config() {
        return config;
    }
}
