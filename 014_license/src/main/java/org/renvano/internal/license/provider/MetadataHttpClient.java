/*
 * Performs one HTTP request to a metadata URL with a single custom header and returns the body as
 * UTF-8 text. It returns only for status 200 with a non-blank body; every failure becomes a
 * LicenseViolationException. Connection is bounded at two seconds, each socket read by the
 * response timeout, and body reading overall by a deadline taken when read starts.
 */
package org.renvano.internal.license.provider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.renvano.internal.license.LicenseViolationException;

/**
 * Minimal HTTP client for reading cloud metadata services.
 */
public class MetadataHttpClient {
    private static final int OK = 200;
    private static final Duration CONNECT_TIMEOUT = Duration.ofSeconds(2);
    private static final Duration RESPONSE_TIMEOUT = Duration.ofSeconds(5);
    private static final int BUFFER_SIZE = 1024;

    /**
     * Serves both as the per-read socket timeout and as the overall deadline for reading the body.
     */
    private final Duration responseTimeout;

    public MetadataHttpClient() {
        this(RESPONSE_TIMEOUT);
    }

    /**
     * Package-private so a different timeout can be supplied without changing the public default.
     */
    MetadataHttpClient(Duration responseTimeout) {
        this.responseTimeout = responseTimeout;
    }

    String read(String url, String headerName, String headerValue) {
        // Taken before opening, so time spent connecting and waiting for headers also counts
        // against body reading.
        long deadline = System.nanoTime() + responseTimeout.toNanos();
        HttpURLConnection connection = open(url, headerName, headerValue);

        try {
            // This call actually connects and sends the request; a connect or read timeout here
            // reaches the timeout branch.
            int status = connection.getResponseCode();

            if (status != OK) {
                throw new LicenseViolationException("Unexpected response code " + status + " from " + url + ", body: "
                                + errorBody(connection, deadline));
            }

            String body = readBody(connection.getInputStream(), deadline);

            // A whitespace-only body is rejected like an empty one.
            if (body.isBlank()) {
                throw new LicenseViolationException("Metadata service answered with an empty body: " + url);
            }

            return body;
        } catch (SocketTimeoutException e) {
            throw new LicenseViolationException("Metadata service did not answer " + url + " within " + responseTimeout, e);
        } catch (IOException e) {
            throw new LicenseViolationException("Cannot read " + url + ": " + e, e);
        } finally {
            connection.disconnect();
        }
    }

    private HttpURLConnection open(String url, String headerName, String headerValue) {
        try {
            HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();

            connection.setConnectTimeout((int) CONNECT_TIMEOUT.toMillis());
            connection.setReadTimeout((int) responseTimeout.toMillis());
            // Redirects are not followed, so a 3xx answer fails the status check instead.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty(headerName, headerValue);
            connection.setRequestProperty("Connection", "close");

            return connection;
        } catch (IOException | IllegalArgumentException e) {
            throw new LicenseViolationException("Cannot read " + url + ": " + e, e);
        }
    }

    private static String errorBody(HttpURLConnection connection, long deadline) {
        InputStream errorStream = connection.getErrorStream();

        if (errorStream == null) {
            return "";
        }

        try {
            return readBody(errorStream, deadline);
        } catch (IOException e) {
            return "";
        }
    }

    private static String readBody(InputStream in, long deadline) throws IOException {
        var body = new ByteArrayOutputStream();
        var buffer = new byte[BUFFER_SIZE];

        while (true) {
            // The subtraction form stays correct if nanoTime wraps. With a 5 s timeout, a server
            // sending one byte every 4 s passes each socket read timeout but fails here after
            // about 5 s.
            if (System.nanoTime() - deadline >= 0) {
                throw new SocketTimeoutException("Response body was not read within the timeout");
            }

            int read = in.read(buffer);

            if (read < 0) {
                // End of stream returns everything collected, decoded as UTF-8.
                return body.toString(StandardCharsets.UTF_8);
            }

            body.write(buffer, 0, read);
        }
    }
}
