// Stand-in for an S3 object store (an outside server): objects kept in memory, path-style requests over HTTP on this machine (put, get with ranges, head, delete).
package org.apache.ignite.internal.s3;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalS3Server implements AutoCloseable {
    /** Objects by "bucket/key". */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    private final HttpServer server;

    /** Starts the server on the loopback address and the port (0: any free one). */
    public LocalS3Server(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Runs the server: {@code LocalS3Server [port]} (default 9000). */
    public static void main(String[] args) throws IOException {
        LocalS3Server s3 = new LocalS3Server(args.length > 0 ? Integer.parseInt(args[0]) : 9000);
        System.out.println("S3 at http://127.0.0.1:" + s3.port() + " (path-style, any bucket, any keys)");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * Signatures are never checked, unlike S3, which rejects a request with a wrong signature.
     */
    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] obj = objects.get(path);

        switch (ex.getRequestMethod()) {
            case "PUT":
                byte[] body = ex.getRequestBody().readAllBytes();
                String sha = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
                if (sha != null && sha.startsWith("STREAMING-")) {
                    body = decodeChunked(body);
                }
                // A PUT of a bare bucket name stores nothing yet answers 200, and buckets need no
                // creation, unlike S3, which answers NoSuchBucket for a missing one.
                if (path.indexOf('/') > 0) {
                    objects.put(path, body);
                }
                ex.getResponseHeaders().add("ETag", etag(body));
                ex.sendResponseHeaders(200, -1);
                break;
            case "HEAD":
            case "GET":
                // A GET of a bare bucket gives NoSuchKey here, unlike S3, which lists the bucket's
                // objects.
                if (obj == null) {
                    byte[] err = "<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message></Error>"
                            .getBytes(StandardCharsets.UTF_8);
                    boolean head = "HEAD".equals(ex.getRequestMethod());
                    ex.sendResponseHeaders(404, head ? -1 : err.length);
                    if (!head) {
                        ex.getResponseBody().write(err);
                    }
                    break;
                }
                int from = 0;
                int to = obj.length - 1;
                String range = ex.getRequestHeaders().getFirst("Range");
                if (range != null && range.startsWith("bytes=")) {
                    String[] r = range.substring(6).split("-", -1);
                    // A suffix range such as bytes=-500 fails to parse here, unlike S3, which
                    // returns the last 500 bytes.
                    from = Integer.parseInt(r[0]);
                    to = r[1].isEmpty() ? to : Math.min(to, Integer.parseInt(r[1]));
                    ex.getResponseHeaders().add("Content-Range", "bytes " + from + '-' + to + '/' + obj.length);
                }
                ex.getResponseHeaders().add("ETag", etag(obj));
                // This is fixed for every object, unlike S3, which reports when the object was
                // written.
                ex.getResponseHeaders().add("Last-Modified", "Thu, 01 Jan 2026 00:00:00 GMT");
                ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
                if ("HEAD".equals(ex.getRequestMethod())) {
                    ex.getResponseHeaders().add("Content-Length", String.valueOf(obj.length));
                    ex.sendResponseHeaders(200, -1);
                } else {
                    ex.sendResponseHeaders(range != null ? 206 : 200, to - from + 1);
                    ex.getResponseBody().write(obj, from, to - from + 1);
                }
                break;
            case "DELETE":
                objects.remove(path);
                ex.sendResponseHeaders(204, -1);
                break;
            default:
                ex.sendResponseHeaders(501, -1);
        }
        ex.close();
    }

    /** The data of an aws-chunked body: {@code size-in-hex[;ext]CRLF data CRLF}, up to a chunk of size 0 and its trailers. */
    private static byte[] decodeChunked(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (true) {
            int eol = indexOfCrlf(body, pos);
            String header = new String(body, pos, eol - pos, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            if (size == 0) {
                return out.toByteArray();
            }
            out.write(body, eol + 2, size);
            pos = eol + 2 + size + 2;
        }
    }

    private static int indexOfCrlf(byte[] b, int from) {
        for (int i = from; i < b.length - 1; i++) {
            if (b[i] == '\r' && b[i + 1] == '\n') {
                return i;
            }
        }
        return b.length;
    }

    private static String etag(byte[] data) {
        try {
            return '"' + HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data)) + '"';
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
