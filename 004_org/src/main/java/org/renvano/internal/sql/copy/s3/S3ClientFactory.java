package org.renvano.internal.sql.copy.s3;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URI;
import java.util.Map;

import org.apache.iceberg.io.OutputFile;
import org.renvano.internal.sql.copy.security.LocationGuard;

import software.amazon.awssdk.auth.credentials.AwsCredentials;
import software.amazon.awssdk.auth.credentials.AwsCredentialsProvider;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.S3ClientBuilder;

/**
 * Factory for different S3 clients.
 */
public class S3ClientFactory {
    /**
     * Creates a {@link Reader} implementation that read data from S3.
     *
     * @param path S3 path of the file to read.
     * @param properties Configuration of the client.
     * @param guard Location guard that checks the endpoint of the client.
     * @return Reader instance.
     */
    public static Reader getInputStreamReader(String path, Map<String, String> properties, LocationGuard guard) {
        // The reader decodes bytes with the platform default charset, since InputStreamReader is
        // given none.
        AbortableS3FileIo fileIo = createFileIo(properties, guard);
        // The reader keeps the file IO, whose client is closed once the IO is unreachable, until the reader is closed.
        return new InputStreamReader(fileIo.newInputFile(path).newStream()) {
            @Override
            public void close() throws IOException {
                try {
                    super.close();
                } finally {
                    fileIo.close();
                }
            }
        };
    }

    /**
     * Creates a {@link Writer} implementation that write data to S3.
     *
     * @param path S3 path of the file to write.
     * @param properties Configuration of the client.
     * @param guard Location guard that checks the endpoint of the client.
     * @return Writer instance.
     */
    public static Writer getOutputStreamWriter(String path, Map<String, String> properties, LocationGuard guard) throws IOException {
        AbortableS3FileIo fileIo = createFileIo(properties, guard);
        OutputFile file = fileIo.newOutputFile(path);

        // The write methods refuse to overwrite: an existing object makes the copy fail with
        // IOException before any stream is opened. The check and the later upload are separate
        // requests, so an object created in between is not detected here.
        if (file.toInputFile().exists()) {
            fileIo.close();
            throw new IOException("Key already exists: " + path);
        }

        // The object is uploaded when the writer is closed.
        // The writer keeps the file IO, as the reader does, until the upload on its close is done.
        return new OutputStreamWriter(file.create()) {
            @Override
            public void close() throws IOException {
                try {
                    super.close();
                } finally {
                    fileIo.close();
                }
            }
        };
    }

    /**
     * Creates the file IO of S3 paths; it is an {@link S3FileIoFactory}.
     *
     * @param properties Configuration of the client.
     * @param guard Location guard that checks the endpoint of the client.
     * @return File IO instance.
     */
    public static AbortableS3FileIo createFileIo(Map<String, String> properties, LocationGuard guard) {
        return new AbortableS3FileIo(createS3Client(properties, guard));
    }

    /**
     * Each factory call builds a new client from "s3.client-region"; the client is handed to the
     * file IO it creates and is not shared. A custom "s3.endpoint" must pass
     * the guard, which also requires explicit keys for it.
     */
    private static S3Client createS3Client(Map<String, String> properties, LocationGuard guard) {
        String endpoint = properties.get("s3.endpoint");

        guard.checkS3Access(endpoint, properties.get("s3.access-key-id") != null && properties.get("s3.secret-access-key") != null);

        S3ClientBuilder builder = S3Client.builder()
                .region(Region.of(properties.get("s3.client-region")))
                .credentialsProvider(createCredentialProvider(properties))
                .forcePathStyle(Boolean.parseBoolean(properties.get("s3.path-style-access")));

        if (endpoint != null && !endpoint.isBlank()) {
            builder.endpointOverride(URI.create(endpoint));
        }

        return builder.build();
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
