package org.renvano.internal.encryption.provider.aws;

import java.net.URI;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.lang.IgniteException;
import org.renvano.internal.encryption.DataEncryptionKeySerializer;
import org.renvano.internal.encryption.provider.DataEncryptionKey;
import org.renvano.internal.encryption.provider.KeyProvider;
import org.renvano.lang.RenvanoErrorGroups;
import org.jetbrains.annotations.Nullable;

import software.amazon.awssdk.auth.credentials.DefaultCredentialsProvider;
import software.amazon.awssdk.core.SdkBytes;
import software.amazon.awssdk.services.kms.KmsClient;
import software.amazon.awssdk.services.kms.KmsClientBuilder;
import software.amazon.awssdk.services.kms.model.DecryptRequest;
import software.amazon.awssdk.services.kms.model.DecryptResponse;
import software.amazon.awssdk.services.kms.model.DescribeKeyRequest;
import software.amazon.awssdk.services.kms.model.DescribeKeyResponse;
import software.amazon.awssdk.services.kms.model.EncryptRequest;
import software.amazon.awssdk.services.kms.model.EncryptResponse;
import software.amazon.awssdk.services.kms.model.KmsException;
import software.amazon.awssdk.services.kms.model.NotFoundException;

/**
 * Data encryption key provider that uses AWS KMS to encrypt and decrypt data encryption keys.
 */
public class AwsKmsKeyProvider implements KeyProvider {
    /** Logger. */
    private static final IgniteLogger LOG = Loggers.forClass(AwsKmsKeyProvider.class);

    /** Provider name. */
    private final String providerName;

    /** AWS key id. */
    private final String keyId;

    /** Aws kms client. */
    private final KmsClient kmsClient;

    /** Endpoint URI for AWS KMS service. */
    private URI endpointUri;

    /**
     * Private constructor, use {@link #create(String, String)} method to create an instance.
     *
     * @param providerName Provider name.
     * @param keyId Key id.
     */
    private AwsKmsKeyProvider(String providerName, String keyId) {
        this.providerName = providerName;
        this.keyId = keyId;

        // The endpoint override comes only from the "aws.endpoint" system property; when it is
        // unset or empty the SDK's default endpoint is used. It must be set before
        // createKmsClient(), which reads it.
        String endpoint = System.getProperty("aws.endpoint");
        if (endpoint != null && !endpoint.isEmpty()) {
            this.endpointUri = URI.create(endpoint);
        }

        // The client must exist before verifyKeyId() calls describeKey, so the construction fails
        // fast and create() never returns a provider for a missing or disabled key.
        this.kmsClient = createKmsClient();
        verifyKeyId(keyId);
    }

    /**
     * Creates a new instance of {@code AwsKmsKeyProvider}.
     *
     * @param providerName Provider name.
     * @param keyId Key id.
     * @return New instance of {@code AwsKmsKeyProvider}.
     */
    public static AwsKmsKeyProvider create(String providerName, String keyId) {
        return new AwsKmsKeyProvider(providerName, keyId);
    }

    /**
     * Verifies that the provided KMS key exists and is enabled.
     *
     * @param keyId The KMS key ID to verify
     * @throws IgniteException If the key does not exist or is not enabled
     */
    private void verifyKeyId(String keyId) {
        LOG.info("Verifying KMS key existence [keyId={}]", keyId);
        try {
            DescribeKeyRequest request = DescribeKeyRequest.builder()
                    .keyId(keyId)
                    .build();

            DescribeKeyResponse response = kmsClient.describeKey(request);
            boolean isEnabled = response.keyMetadata().enabled();

            // An existing but disabled key is rejected here, because encrypt and decrypt calls
            // with it would fail later.
            if (!isEnabled) {
                throw new IgniteException(RenvanoErrorGroups.Encryption.AWS_KMS_KEY_DISABLED_ERR,
                        "KMS key is not enabled: " + keyId);
            }

            LOG.info("KMS key is enabled [keyId={}, keyArn={}]", keyId, response.keyMetadata().arn());
        } catch (NotFoundException e) {
            // NotFoundException is a subclass of KmsException, so it must be caught first to get
            // its own error code.
            throw new IgniteException(RenvanoErrorGroups.Encryption.AWS_KMS_KEY_NOT_FOUND_ERR,
                    "Provided KMS key does not exist: " + keyId, e);
        } catch (KmsException e) {
            // Re-throw any other AWS KMS exceptions
            throw new IgniteException(RenvanoErrorGroups.Encryption.AWS_KMS_COMMON_ERR,
                    "Failed to verify key existence", e);
        }
    }

    @Override
    public byte[] encryptKey(DataEncryptionKey key) {
        // The whole serialized data key is sent to KMS as plaintext, and only the returned
        // ciphertext blob is stored by callers.
        byte[] serKey = DataEncryptionKeySerializer.serialize(key);

        EncryptRequest encryptReq = EncryptRequest.builder()
                .keyId(keyId)
                .plaintext(SdkBytes.fromByteArray(serKey))
                .build();

        EncryptResponse encryptRes = kmsClient.encrypt(encryptReq);

        return encryptRes.ciphertextBlob().asByteArray();
    }

    @Override
    public DataEncryptionKey decryptKey(byte[] data, @Nullable String keyIdentifier) {
        // keyIdentifier may be null; for symmetric keys KMS identifies the key from the ciphertext
        // blob itself.
        DecryptRequest decryptReq = DecryptRequest.builder()
                .ciphertextBlob(SdkBytes.fromByteArray(data))
                .keyId(keyIdentifier)
                .build();

        DecryptResponse decryptRes = kmsClient.decrypt(decryptReq);

        byte[] serKey = decryptRes.plaintext().asByteArray();

        return DataEncryptionKeySerializer.deserialize(serKey);
    }

    @Override
    public String getProviderIdentifier() {
        return providerName;
    }

    @Override
    public String getActiveKeyIdentifier() {
        return keyId;
    }

    private KmsClient createKmsClient() {
        // Credentials come from the SDK's default chain (environment, system properties, profile
        // files, instance metadata), never from configuration here.
        DefaultCredentialsProvider defaultCredentialsProvider = DefaultCredentialsProvider.builder().build();

        KmsClientBuilder builder = KmsClient.builder();

        if (endpointUri != null) {
            builder.endpointOverride(endpointUri);
        }

        return builder.credentialsProvider(defaultCredentialsProvider).build();
    }
}
