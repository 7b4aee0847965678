package org.renvano.internal.sql.copy.s3;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Map;

import org.apache.parquet.io.InputFile;
import org.apache.parquet.io.OutputFile;
import org.renvano.internal.sql.copy.parquet.s3.S3InputFile;
import org.renvano.internal.sql.copy.parquet.s3.S3OutputFile;

import software.amazon.awssdk.auth.credentials.AwsCredentials;
import software.amazon.awssdk.auth.credentials.AwsCredentialsProvider;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.S3ClientBuilder;
import software.amazon.awssdk.services.s3.model.HeadObjectRequest;
import software.amazon.awssdk.services.s3.model.S3Exception;

/**
 * Factory for different S3 clients.
 */
public class S3ClientFactory {
    /**
     * Creates a {@link Reader} implementation that read data from S3.
     *
     * @param path S3 path of the file to read.
     * @param properties Configuration of the client.
     * @return Reader instance.
     */
    public static Reader getInputStreamReader(String path, Map<String, String> properties) {
        // The reader decodes bytes with the platform default charset, since InputStreamReader is
        // given none.
        S3Client s3Client = createS3Client(properties);
        S3InputStream s3InputStream = new S3InputStream(s3Client, new S3Uri(path));
        return new InputStreamReader(s3InputStream);
    }

    /**
     * Creates a {@link Writer} implementation that write data to S3.
     *
     * @param path S3 path of the file to write.
     * @param properties Configuration of the client.
     * @return Writer instance.
     */
    public static Writer getOutputStreamWriter(String path, Map<String, String> properties) throws IOException {
        S3Client s3Client = createS3Client(properties);

        S3Uri uri = new S3Uri(path);
        // The write methods refuse to overwrite: an existing object makes the copy fail with
        // IOException before any stream is opened. The check and the later upload are separate
        // requests, so an object created in between is not detected here.
        if (keyExist(s3Client, uri)) {
            throw new IOException("Key already exists: " + path);
        }

        S3OutputStream s3OutputStream = new S3OutputStream(s3Client, uri);
        return new OutputStreamWriter(s3OutputStream);
    }

    /**
     * Creates a {@link InputFile} implementation that read data from S3.
     *
     * @param path S3 path of the file to read.
     * @param properties Configuration of the client.
     * @return InputFile instance.
     */
    public static InputFile getS3InputFile(String path, Map<String, String> properties) {
        S3Client s3Client = createS3Client(properties);
        return S3InputFile.fromLocation(path, s3Client);
    }

    /**
     * Creates a {@link OutputFile} implementation that write data to S3.
     *
     * @param path S3 path of the file to write.
     * @param properties Configuration of the client.
     * @return OutputFile instance.
     */
    public static OutputFile getS3OutputFile(String path, Map<String, String> properties) throws IOException {
        S3Client s3Client = createS3Client(properties);

        if (keyExist(s3Client, new S3Uri(path))) {
            throw new IOException("Key already exists: " + path);
        }

        return S3OutputFile.fromLocation(path, s3Client);
    }

    /**
     * Each factory call builds a new client from "s3.client-region"; the client is handed to the
     * stream or file it creates and is not shared or closed here.
     */
    private static S3Client createS3Client(Map<String, String> properties) {
        return S3Client.builder()
                .region(Region.of(properties.get("s3.client-region")))
                .credentialsProvider(createCredentialProvider(properties))
                .build();
    }

    private static boolean keyExist(S3Client client, S3Uri uri) {
        try {
            HeadObjectRequest.Builder requestBuilder = HeadObjectRequest.builder()
                    .bucket(uri.bucket()).key(uri.key());

            return client.headObject(requestBuilder.build()) != null;
        } catch (S3Exception e) {
            // HEAD on a missing key answers 404, which the SDK raises as S3Exception; only that
            // status means "absent". Any other status, such as 403 for missing permission, is
            // rethrown rather than treated as absent.
            if (e.statusCode() == 404) {
                return false;
            }

            throw e;
        }
    }

    private static AwsCredentialsProvider createCredentialProvider(Map<String, String> properties) {
        // The credentials read the property map on every call, so later changes to the map are
        // seen by the client.
        return StaticCredentialsProvider.create(new AwsCredentials() {
            @Override
            public String accessKeyId() {
                return properties.get("s3.access-key-id");
            }

            @Override
            public String secretAccessKey() {
                return properties.get("s3.secret-access-key");
            }
        });
    }
}
