package org.renvano.internal.license;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;

import java.time.LocalDate;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.ignite.internal.cluster.management.topology.api.LogicalNode;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.properties.IgniteProductVersion;
import org.apache.ignite.internal.util.StringUtils;
import org.apache.ignite.lang.util.IgniteNameUtils;

/**
 * A static utility class for verifying and validating RenvaNo licenses.
 *
 * <p>This class is responsible for two core operations:</p>
 * <ol>
 *     <li><b>Signature Validation:</b> It ensures that a license has not been
 *         altered by verifying its digital signature.</li>
 *     <li><b>Content and Limit Validation:</b> It checks the license identifier, the blocked licenses list,
 *         the validity period and the license limits against the given cluster nodes.</li>
 * </ol>
 *
 * <p>Found violations are collected into a {@link LicenseViolationInfo}.</p>
 */
class LicenseValidator {
    /**
     * Logger
     **/
    private static final IgniteLogger LOG = Loggers.forClass(LicenseValidator.class);

    private static final String BLOCKED_LICENSES_FILE_NAME = "blocked-licenses.conf";
    /**
     * Loaded during class initialization; a missing, unsigned or version-mismatched list throws
     * there, so the class fails to initialize and every later use of it fails.
     */
    private static final Set<String> blockedLicenses = readBlockedLicensesFromResources(BLOCKED_LICENSES_FILE_NAME);

    /**
     * Verifies the signature and content of a given license.
     *
     * @param license         The license to verify.
     * @param digitalSignature The digital signature to check against.
     * @return a {@link LicenseViolationInfo} containing details of any violations found.
     */
    static LicenseViolationInfo verifyLicense(License license, String digitalSignature) {
        LicenseViolationInfo violationInfo = new LicenseViolationInfo();

        // Content is checked before the signature so all violations of both kinds are collected in
        // one result rather than stopping at the first.
        verifyContent(license, violationInfo);
        verifySignature(license, digitalSignature, violationInfo);

        return violationInfo;
    }

    /**
     * Performs a comprehensive license verification, including content, signature, and all numeric limits.
     *
     * @param license          The license to verify.
     * @param digitalSignature The digital signature for {@link #verifySignature(License, String,
     *         LicenseViolationInfo)}.
     * @param nodes            A collection of all nodes in current cluster topology.
     * @return a {@link LicenseViolationInfo} containing details of any violations found.
     */
    static LicenseViolationInfo verifyLicense(
            License license,
            String digitalSignature,
            Collection<LogicalNode> nodes
    ) {
        LicenseViolationInfo violationInfo = verifyLicense(license, digitalSignature);

        // Limits are appended to the same container, so one result lists content, signature and
        // limit violations together.
        LicenseLimitChecker.checkAll(license, violationInfo, nodes);

        return violationInfo;
    }

    /**
     * Verifies numeric license limit only for further join requests.
     *
     * @param license The license to verify.
     * @param nodes            A collection with new nodes topology.
     * @return a {@link LicenseViolationInfo} containing details of any violations found.
     */
    static LicenseViolationInfo verifyLicenseViolation(
            License license,
            Collection<LogicalNode> nodes
    ) {
        // Limits only, with no signature, date or blocklist checks; callers must have verified the
        // license itself earlier.
        LicenseViolationInfo violationInfo = new LicenseViolationInfo();

        LicenseLimitChecker.checkAll(license, violationInfo, nodes);

        return violationInfo;
    }

    /**
     * Reads the signed list of blocked license identifiers from the given resource,
     * checking its signature and product version.
     *
     * @param fileName Resource name.
     * @return Set of blocked license identifiers.
     */
    static Set<String> readBlockedLicensesFromResources(String fileName) {
        try {
            Config blockedLicenses = ConfigFactory.parseResources(fileName);

            // parseResources yields an empty config when the resource is absent, so emptiness is
            // treated as a missing list.
            if (blockedLicenses.isEmpty()) {
                throw new InvalidBlockedLicenseListException("Missing blocked licenses list");
            }

            Config rawContent = blockedLicenses.getConfig("banned-licenses.content");
            License content = new HoconLicense(rawContent);
            String signature = blockedLicenses.getString("banned-licenses.signature");
            LicenseViolationInfo violationInfo = new LicenseViolationInfo();

            // The list is signed like a license, so it is wrapped in a HoconLicense to reuse the
            // same signature check.
            verifySignature(content, signature, violationInfo);

            if (violationInfo.hasViolations()) {
                throw new InvalidSignatureException("The blocked licenses list is invalid or has been tampered with");
            }

            IgniteProductVersion version = IgniteProductVersion.fromString(
                    rawContent.getString(IgniteNameUtils.quote("renvano.version")));
            List<String> ids = rawContent.getStringList("ids");

            // The list must match the running product version exactly; a list from any other
            // version is rejected.
            if (!IgniteProductVersion.CURRENT_VERSION.equals(version)) {
                throw new InvalidBlockedLicenseListException("Blocked licenses list version mismatch [expectedVer="
                        + IgniteProductVersion.CURRENT_VERSION + ", actualVer=" + version + "]");
            }

            // Immutable copy; duplicate ids in the file collapse into one entry.
            return Set.copyOf(ids);
        } catch (InvalidBlockedLicenseListException e) {
            // Rethrown as is so its specific message is not wrapped by the generic handler below.
            throw e;
        } catch (Exception e) {
            // Any parse, missing-key or format error becomes the same list exception, keeping the
            // cause.
            throw new InvalidBlockedLicenseListException("The blocked licenses list is invalid or has been changed", e);
        }
    }

    /**
     * Checks if the license with given {@code licenseId} was included in the black-list.
     *
     * @param   licenseId The ID of license to be checked for.
     * @return {@code true} if the license is in the black-listed licenses, {@code false} otherwise.
     */
    private static boolean isBlockedLicense(String licenseId) throws LicenseViolationException {
        return blockedLicenses.contains(licenseId);
    }

    /**
     * Verifies key string fields and a license validity period.
     *
     * @param license The license to verify.
     * @param violationInfo Violation information container.
     */
    private static void verifyContent(License license, LicenseViolationInfo violationInfo) {
        String id = license.field(HoconLicenseField.ID);

        // A missing id is recorded and checking continues, so dates are still reported in the same
        // result.
        if (id == null) {
            violationInfo.addViolation(
                    "licenseId",
                    null,
                    "License has no identifier field"
            );
        }

        // The blocklist is consulted only when an id is present.
        if (id != null && isBlockedLicense(id)) {
            violationInfo.addViolation(
                    "licenseId",
                    null,
                    "The license is blocked and can't be used: " + id
            );
        }

        LocalDate startDate = license.field(HoconLicenseField.START_DATE);
        LocalDate expireDate = license.field(HoconLicenseField.EXPIRE_DATE);

        if (startDate == null) {
            violationInfo.addViolation(
                    "startDate",
                    null,
                    "License has no valid start date"
            );
        }

        if (expireDate == null) {
            violationInfo.addViolation(
                    "expireDate",
                    null,
                    "License has no valid expiration date"
            );
        }

        // Uses the JVM default time zone; both bounds are inclusive, so the start and expiry days
        // themselves are valid.
        LocalDate currentDate = LocalDate.now();

        if (startDate != null && currentDate.isBefore(startDate)) {
            violationInfo.addViolation(
                    "startDate",
                    startDate,
                    currentDate,
                    "License has not started yet"
            );
        }

        if (expireDate != null && currentDate.isAfter(expireDate)) {
            violationInfo.addViolation(
                    "expireDate",
                    expireDate,
                    currentDate,
                    "License is expired"
            );
        }
    }

    /**
     * Verifies the digital signature of a license.
     *
     * @param license The license to verify.
     * @param digitalSignature Contained digital signature.
     * @param violationInfo Violation information container.
     */
    private static void verifySignature(License license, String digitalSignature, LicenseViolationInfo violationInfo) {
        // Each format check returns early so a malformed signature yields exactly one violation
        // and is never decoded.
        if (StringUtils.nullOrBlank(digitalSignature)) {
            violationInfo.addViolation(
                    "signature",
                    digitalSignature,
                    "License signature is missing from the cluster configuration"
            );

            return;
        }

        // Hex encodes each byte as two characters, so an odd length cannot be decoded.
        if ((digitalSignature.length() & 1) != 0) {
            violationInfo.addViolation(
                    "signature",
                    digitalSignature,
                    "License signature length should be even"
            );

            return;
        }

        if (!isHexadecimal(digitalSignature)) {
            violationInfo.addViolation(
                    "signature",
                    digitalSignature,
                    "License signature should be a hexadecimal string"
            );

            return;
        }

        try {
            // A failed verification and an exception during verification produce the same
            // violation message; only the exception is logged.
            if (!license.verifySignature(StringUtils.fromHexString(digitalSignature))) {
                violationInfo.addViolation(
                        "signature",
                        digitalSignature,
                        "The license is invalid or has been tampered with"
                );
            }
        } catch (InvalidSignatureException e) {
            LOG.error("Unable to verify license signature", e);

            violationInfo.addViolation(
                    "signature",
                    digitalSignature,
                    "The license is invalid or has been tampered with"
            );
        }
    }

    private static boolean isHexadecimal(String str) {
        // Accepts upper and lower case hex digits; an empty string would pass, but blank input is
        // rejected earlier.
        return str.chars().noneMatch(c -> Character.digit(c, 16) == -1);
    }
}
