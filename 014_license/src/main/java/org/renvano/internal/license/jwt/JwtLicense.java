package org.renvano.internal.license.jwt;

import com.typesafe.config.Config;

import org.renvano.internal.license.License;
import org.renvano.internal.license.LicenseField;
import org.jetbrains.annotations.Nullable;

/**
 * {@link License} implementation backed by a parsed JWT token, exposing it as the flat
 * {@link Config} contract the validators and the license storage rely on.
 */
class JwtLicense implements License {
    /** The normalized flat configuration. */
    private final Config licenseObj;

    /**
     * The config is the flat form produced by JwtLicenseParser.toConfig. Fields read through
     * LicenseField depend on the key names used there.
     */
    JwtLicense(Config licenseObj) {
        this.licenseObj = licenseObj;
    }

    /** {@inheritDoc} */
    @Override
    public <T> @Nullable T field(LicenseField<T> licenseField) {
        return licenseField.readFrom(licenseObj);
    }

    /**
     * {@inheritDoc}
     *
     * <p>A JWT carries no detached signature: its signature is embedded and is verified during
     * {@link JwtLicenseParser#parse(String) parsing}, so this method always returns {@code true}.
     */
    @Override
    public boolean verifySignature(byte[] expectedSignature) {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public Config config() {
        return licenseObj;
    }
}
