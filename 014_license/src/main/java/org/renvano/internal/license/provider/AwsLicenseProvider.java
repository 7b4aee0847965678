/*
 * Builds a cloud license for a node running on AWS, once, inside the constructor. It resolves the
 * mapping-file path from a system property or from the config location. It then reads a JSON list
 * of CloudProduct entries and asks the EC2 instance metadata for marketplace product codes,
 * requiring exactly one. The first product carrying that code is wrapped as a signed CloudLicense.
 * The result is cached in a final field, and null there means unavailable. Lookup, AWS client and
 * file read or parse failures are logged and turned into null rather than thrown.
 */
package org.renvano.internal.license.provider;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.apache.ignite.internal.lang.IgniteSystemProperties;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.renvano.internal.license.CloudLicense;
import org.renvano.internal.license.License;
import org.renvano.internal.license.LicenseViolationException;
import org.renvano.internal.license.LicenseWithSignature;
import org.jetbrains.annotations.Nullable;

import software.amazon.awssdk.core.exception.SdkClientException;
import software.amazon.awssdk.regions.internal.util.EC2MetadataUtils;

/**
 * License provider to provide license for running node on AWS.
 *
 * <p>This implementation gets an instance info then uses its product code and (if valid one is provided) determines which
 * product code matches the node being run. This information is mapped to a cloud product from the mapping file
 * and the license is then built from that product.</p>
 */
public class AwsLicenseProvider implements LicenseProvider {

    private static final IgniteLogger LOG = Loggers.forClass(AwsLicenseProvider.class);

    private static final String AWS_PRODUCT_MAPPING_FILENAME = "aws-marketplace-map.json";

    /**
     * Assigned before getLicenseInternal runs, which depends on it; also quoted in the
     * unknown-code error message.
     */
    private final Path mappingFilePath;

    /**
     * Computed once during construction and never refreshed; null makes isAvailable report false.
     */
    private final LicenseWithSignature license;

    public AwsLicenseProvider(Path configPath) {
        // An unset or empty property falls back to the default file beside the config file, e.g.
        // config at /opt/node/node.conf gives /opt/node/aws-marketplace-map.json.
        String awsMappingFilePath = IgniteSystemProperties.getString("GG_AWS_MAPPING_FILE_PATH");

        if (awsMappingFilePath == null || awsMappingFilePath.isEmpty()) {
            mappingFilePath = configPath.resolveSibling(AWS_PRODUCT_MAPPING_FILENAME);

            LOG.info("Using AWS mapping file path from config sibling: {}", mappingFilePath);
        } else {
            mappingFilePath = Path.of(awsMappingFilePath);

            LOG.info("Using AWS mapping file path: {}", awsMappingFilePath);
        }

        // Must stay after the mappingFilePath assignment; runtime exceptions other than the caught
        // types escape the constructor.
        license = getLicenseInternal();
    }

    @Override
    public boolean isAvailable() {
        return license != null;
    }

    @Override
    public LicenseWithSignature getLicense() {
        return license;
    }

    @Override
    public boolean isCloudLicense() {
        return true;
    }

    @Nullable
    private LicenseWithSignature getLicenseInternal() {
        // A missing mapping file yields null without contacting the EC2 metadata service at all.
        if (!Files.exists(mappingFilePath)) {
            return null;
        }

        try {
            String fileContent = Files.readString(mappingFilePath);

            ObjectMapper objectMapper = new ObjectMapper();

            // Expects a JSON array of products; malformed JSON raises an IOException subtype and
            // lands in the parse-failure branch below.
            List<CloudProduct> products = objectMapper.readValue(fileContent, new TypeReference<>() {});

            String marketplaceProductCode = getValidMarketplaceProductCode();

            LOG.info("Using marketplace product code: {}", marketplaceProductCode);

            CloudProduct matchingProduct = findMatchingProduct(products, marketplaceProductCode);

            License newLicense = new CloudLicense(matchingProduct);

            return LicenseWithSignature.fromLicense(newLicense);
        } catch (LicenseViolationException e) {
            // Each caught failure is logged at info level and turns the provider unavailable
            // instead of failing construction.
            LOG.info("AWS License is not available: {}", e);

            return null;
        } catch (SdkClientException e) {
            LOG.info("AWS License is not available: Failed to get license info from AWS: {}", e);

            return null;
        } catch (IOException e) {
            LOG.info("AWS License is not available: Cannot parse AWS mapping file: {}", e);

            return null;
        }
    }

    private String getValidMarketplaceProductCode() {
        // A null instance info is treated as a license violation, so it ends in the first catch
        // branch.
        EC2MetadataUtils.InstanceInfo instanceInfo = EC2MetadataUtils.getInstanceInfo();
        if (instanceInfo == null) {
            throw new LicenseViolationException("Instance identity is not available from the EC2 metadata service");
        }
        String[] marketplaceProductCodes = instanceInfo.getMarketplaceProductCodes();

        LOG.info("Marketplace product codes: {}", Arrays.toString(marketplaceProductCodes));

        // Exactly one code is accepted: ["a"] returns "a", while an empty array, null or ["a","b"]
        // all throw.
        if (marketplaceProductCodes == null || marketplaceProductCodes.length == 0) {
            throw new LicenseViolationException("Marketplace product codes are missing");
        }
        if (marketplaceProductCodes.length > 1) {
            throw new LicenseViolationException("More than one marketplace product code has been specified");
        }
        return marketplaceProductCodes[0];
    }

    private CloudProduct findMatchingProduct(List<CloudProduct> productList, String marketplaceProductCode) {
        // Products are scanned in file order and the first whose code equals the marketplace code
        // wins, so later duplicates are ignored; no match throws with the code and file path.
        return productList.stream()
                .filter(product -> marketplaceProductCode.equals(product.getProductCode()))
                .findFirst()
                .orElseThrow(() -> new LicenseViolationException("Unknown product code '" + marketplaceProductCode
                + "' in " + mappingFilePath));
    }
}
