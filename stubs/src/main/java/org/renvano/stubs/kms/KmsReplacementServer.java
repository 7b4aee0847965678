// Stand-in for AWS KMS (an outside server): answers DescribeKey, Encrypt and Decrypt for symmetric keys held in memory.
package org.renvano.stubs.kms;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Speaks the KMS JSON protocol (POST /, header {@code X-Amz-Target: TrentService.<Operation>}) on 127.0.0.1, without
 * checking request signatures. Each key id given at start gets a new AES key; a ciphertext blob is the key id, an IV and
 * the AES/GCM ciphertext. Point a client at it with the {@code aws.endpoint} setting.
 *
 * <p>Usage: {@code KmsReplacementServer PORT KEY_ID...} (port 0 picks a free one; the port is printed).
 */
public class KmsReplacementServer implements AutoCloseable {
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final String REGION_ACCOUNT = "arn:aws:kms:us-east-1:000000000000:key/";

    private final Map<String, SecretKey> keys = new HashMap<>();

    private final HttpServer server;

    private final Gson gson = new Gson();

    public KmsReplacementServer(int port, String... keyIds) throws IOException, GeneralSecurityException {
        KeyGenerator gen = KeyGenerator.getInstance("AES");
        gen.init(256);

        for (String keyId : keyIds) {
            keys.put(keyId, gen.generateKey());
        }

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
        JsonObject req = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        JsonObject res = new JsonObject();
        int status = 200;

        try {
            String operation = target == null ? "" : target.substring(target.indexOf('.') + 1);

            switch (operation) {
                case "DescribeKey": {
                    // Every key is reported as enabled for ENCRYPT_DECRYPT under a fixed ARN
                    // prefix, while real KMS reports the key's actual state and more metadata.
                    String keyId = keyId(req.get("KeyId").getAsString());
                    JsonObject meta = new JsonObject();
                    meta.addProperty("KeyId", keyId);
                    meta.addProperty("Arn", REGION_ACCOUNT + keyId);
                    meta.addProperty("Enabled", true);
                    meta.addProperty("KeyState", "Enabled");
                    meta.addProperty("KeyUsage", "ENCRYPT_DECRYPT");
                    res.add("KeyMetadata", meta);
                    break;
                }
                case "Encrypt": {
                    String keyId = keyId(req.get("KeyId").getAsString());
                    // Plaintext size is not limited and any EncryptionContext is ignored, unlike
                    // real KMS, which rejects plaintext over 4096 bytes and requires the same
                    // context on Decrypt.
                    byte[] plain = Base64.getDecoder().decode(req.get("Plaintext").getAsString());
                    byte[] iv = new byte[12];
                    RANDOM.nextBytes(iv);
                    byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, keyId, iv).doFinal(plain);
                    byte[] id = keyId.getBytes(StandardCharsets.UTF_8);
                    byte[] blob = ByteBuffer.allocate(4 + id.length + iv.length + encrypted.length)
                            .putInt(id.length).put(id).put(iv).put(encrypted).array();
                    res.addProperty("CiphertextBlob", Base64.getEncoder().encodeToString(blob));
                    res.addProperty("KeyId", REGION_ACCOUNT + keyId);
                    res.addProperty("EncryptionAlgorithm", "SYMMETRIC_DEFAULT");
                    break;
                }
                case "Decrypt": {
                    // Any KeyId in the request is ignored and the key is taken from the blob,
                    // whereas real KMS fails a Decrypt whose KeyId does not match the encrypting
                    // key.
                    ByteBuffer blob = ByteBuffer.wrap(Base64.getDecoder().decode(req.get("CiphertextBlob").getAsString()));
                    byte[] id = new byte[blob.getInt()];
                    blob.get(id);
                    byte[] iv = new byte[12];
                    blob.get(iv);
                    byte[] encrypted = new byte[blob.remaining()];
                    blob.get(encrypted);
                    String keyId = keyId(new String(id, StandardCharsets.UTF_8));
                    res.addProperty("Plaintext", Base64.getEncoder().encodeToString(cipher(Cipher.DECRYPT_MODE, keyId, iv)
                            .doFinal(encrypted)));
                    res.addProperty("KeyId", REGION_ACCOUNT + keyId);
                    res.addProperty("EncryptionAlgorithm", "SYMMETRIC_DEFAULT");
                    break;
                }
                default:
                    throw new KmsError("UnsupportedOperationException", "Not supported: " + target);
            }
        } catch (KmsError e) {
            status = 400;
            res = new JsonObject();
            res.addProperty("__type", e.type);
            res.addProperty("message", e.getMessage());
        } catch (GeneralSecurityException | RuntimeException e) {
            status = 400;
            res = new JsonObject();
            res.addProperty("__type", "InvalidCiphertextException");
            res.addProperty("message", String.valueOf(e.getMessage()));
        }

        byte[] body = res.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/x-amz-json-1.1");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The key id of a key id or ARN, if the key exists. */
    private String keyId(String keyIdOrArn) throws KmsError {
        // Alias names such as alias/NAME are not resolved but are looked up as literal key ids,
        // unlike real KMS.
        String keyId = keyIdOrArn.startsWith("arn:") ? keyIdOrArn.substring(keyIdOrArn.lastIndexOf('/') + 1) : keyIdOrArn;

        if (!keys.containsKey(keyId)) {
            throw new KmsError("NotFoundException", "Key '" + keyIdOrArn + "' does not exist");
        }

        return keyId;
    }

    private Cipher cipher(int mode, String keyId, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, keys.get(keyId), new GCMParameterSpec(128, iv));
        return cipher;
    }

    private static class KmsError extends Exception {
        final String type;

        KmsError(String type, String message) {
            super(message);
            this.type = type;
        }
    }

    public static void main(String[] args) throws Exception {
        String[] keyIds = new String[args.length - 1];
        System.arraycopy(args, 1, keyIds, 0, keyIds.length);

        KmsReplacementServer server = new KmsReplacementServer(Integer.parseInt(args[0]), keyIds);

        System.out.println("KMS replacement listening on http://127.0.0.1:" + server.port() + " with keys " + String.join(", ", keyIds));
    }
}
