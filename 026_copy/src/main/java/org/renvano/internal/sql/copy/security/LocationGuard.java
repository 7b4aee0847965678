package org.renvano.internal.sql.copy.security;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.sql.engine.exec.query.CopyFileAccessConfig;
import org.renvano.internal.sql.copy.vaildation.PropertyValidationException;
import org.jetbrains.annotations.Nullable;

/**
 * Server-trust boundary for client-supplied COPY locations. Rejects anything not under an operator-configured
 * allow-list.
 *
 * <p>Local paths are confined to the union of {@code importExport.importRoots} (both SOURCE read and WRITE target).
 * Object stores and Iceberg catalogs go through the S3/Iceberg allow-lists, and a custom S3 endpoint requires
 * explicit keys, so the node's ambient credentials are never signed and sent to a caller-chosen endpoint.
 */
public class LocationGuard {

    private static final IgniteLogger LOG = Loggers.forClass(LocationGuard.class);

    /**
     * Dotted-quad IPv4 with each octet limited to 0–255.
     */
    private static final Pattern IPV4 = Pattern.compile("(25[0-5]|2[0-4]\\d|1?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|1?\\d?\\d)){3}");

    private final boolean fileAccessEnabled;

    /** Raw {@code importRoots} entries as configured; canonicalized lazily on first use. */
    private final List<String> rawImportRoots;

    @Nullable
    private List<Path> importRoots;

    private final List<String> allowedS3Endpoints;

    private final List<String> allowedS3Buckets;

    private final List<String> allowedCatalogClasses;

    private final List<String> allowedCatalogUris;

    private final int maxGlobDepth;

    private final int maxGlobFiles;

    public LocationGuard(CopyFileAccessConfig config) {
        fileAccessEnabled = config.fileAccessEnabled();
        rawImportRoots = List.copyOf(config.importRoots());
        allowedS3Endpoints = List.copyOf(config.allowedS3Endpoints());
        allowedS3Buckets = List.copyOf(config.allowedS3Buckets());
        allowedCatalogClasses = List.copyOf(config.allowedIcebergClasses());
        allowedCatalogUris = List.copyOf(config.allowedCatalogUris());
        maxGlobDepth = config.maxGlobDepth();
        maxGlobFiles = config.maxGlobFiles();
    }

    /** Fails fast unless the operator has opted in to server-side file/object-store access. */
    public void requireFileAccessEnabled() {
        if (!fileAccessEnabled) {
            throw new PropertyValidationException(
                    "Server-side file/object-store COPY is disabled on this node. Set importExport.fileAccessEnabled=true "
                            + "and configure importExport.importRoots, then grant COPY_FROM_FILE / COPY_TO_FILE.");
        }
    }

    /**
     * Resolves a source local path against {@code importRoots}: the whole tree under each configured root is readable. The path must
     * exist, and its real path must sit under one of the roots.
     */
    public Path resolveReadPath(String userPath) {
        Path real;
        try {
            // toRealPath follows symlinks and requires the path to exist, so the root check
            // applies to the final target rather than the name the caller typed.
            real = safePath(userPath).toAbsolutePath().normalize().toRealPath();
        } catch (IOException e) {
            throw new PropertyValidationException("COPY location does not exist or is not accessible: " + userPath);
        }
        // Path.startsWith compares whole name elements, so "/data/rootX" is not under root
        // "/data/root".
        if (!underRoot(real)) {
            throw outsideRoots(userPath);
        }
        return real;
    }

    /**
     * Resolves a COPY TO target against {@code importRoots}: the file itself may not exist yet, but its parent directory must exist. The parent's real path is
     * checked against importRoots, which defeats a symlinked parent escaping the roots.
     */
    public Path resolveWritePath(String userPath) {
        // Normalizing before getParent removes "..", so "/r/a/../b.csv" has parent "/r" rather
        // than "/r/a/..".
        Path normalized = safePath(userPath).toAbsolutePath().normalize();
        Path parent = normalized.getParent();
        if (parent == null) {
            throw outsideRoots(userPath);
        }
        Path realParent;
        try {
            realParent = parent.toRealPath();
        } catch (IOException e) {
            throw new PropertyValidationException("COPY target directory does not exist or is not accessible: " + parent);
        }
        if (!underRoot(realParent)) {
            throw outsideRoots(userPath);
        }
        // Re-anchor the final name under the validated real parent. Refuse to overwrite an existing symlink.
        Path target = realParent.resolve(normalized.getFileName());
        // isSymbolicLink does not follow the link, so a link is caught even when it points at a
        // missing file.
        if (Files.isSymbolicLink(target)) {
            throw new PropertyValidationException("COPY target must not be a symbolic link: " + userPath);
        }
        return target;
    }

    /**
     * Re-checks a glob-matched local file against the roots, so a symlink inside the tree pointing outside it is caught.
     *
     * @return The real path of the matched file.
     */
    public Path checkMatchedFile(Path file) {
        // The path is resolved again from its string form, so the returned path is the real one. A
        // match whose real path leaves the roots is rejected.
        return resolveReadPath(file.toString());
    }

    /** Checks an S3 uri against the {@code bucket/prefix} allow-list entries. */
    public void checkS3Location(String s3Uri) {
        String rest = s3Uri;
        int auth = rest.indexOf("://");
        if (auth >= 0) {
            rest = rest.substring(auth + 3);
        }
        int slash = rest.indexOf('/');
        String bucket = slash >= 0 ? rest.substring(0, slash) : rest;
        String key = slash >= 0 ? rest.substring(slash + 1) : "";

        for (String entry : allowedS3Buckets) {
            int es = entry.indexOf('/');
            String allowedBucket = es >= 0 ? entry.substring(0, es) : entry;
            String allowedPrefix = es >= 0 ? entry.substring(es + 1) : "";

            // Prefixes match on a '/' boundary, so entry "bkt/in" allows keys "in" and "in/x" but
            // not "inbox/x". An entry without '/' allows the whole bucket.
            boolean prefixOk = allowedPrefix.isEmpty()
                    || key.equals(allowedPrefix)
                    || key.startsWith(allowedPrefix.endsWith("/") ? allowedPrefix : allowedPrefix + "/");

            if (bucket.equals(allowedBucket) && prefixOk) {
                return;
            }
        }

        throw new PropertyValidationException(
                "COPY S3 location is not in the configured allow-list (importExport.allowedS3Buckets): " + s3Uri);
    }

    /** Validates the S3 {@code endpoint} against the blocked hosts and the allow-list and requires explicit credential keys. */
    public void checkS3Access(@Nullable String endpoint, boolean hasExplicitKeys) {
        // A null or blank endpoint returns before the key check, so explicit keys are only
        // required for a custom endpoint.
        if (endpoint == null || endpoint.isBlank()) {
            return; // Default S3 endpoint.
        }

        String host = hostOf(endpoint);

        // The blocked-host check runs before the allow-list, so a link-local or wildcard literal
        // is rejected even if it is listed.
        if (isBlockedHost(host)) {
            throw new PropertyValidationException(
                    "COPY S3 endpoint targets a blocked internal/link-local address: " + endpoint);
        }

        if (!allowedByHostOrExact(allowedS3Endpoints, endpoint, host)) {
            throw new PropertyValidationException(
                    "COPY S3 endpoint is not in the configured allow-list (importExport.allowedS3Endpoints): " + endpoint);
        }

        if (!hasExplicitKeys) {
            throw new PropertyValidationException(
                    "A custom S3 endpoint requires explicit access/secret keys in the same namespace so the node's "
                            + "ambient credentials are never signed and sent to it: " + endpoint);
        }
    }

    /** Checks the Iceberg {@code catalog-impl} class itself against the loadable-class allow-list. */
    public void checkCatalogClass(@Nullable String impl) {
        if (impl == null || impl.isBlank()) {
            throw new PropertyValidationException("Iceberg COPY requires a 'catalog-impl' class");
        }
        checkAllowedClass(impl);
    }

    /**
     * Checks any class the Iceberg layer will reflectively load (catalog impl, {@code io-impl}, {@code
     * client.factory}) against the {@code allowedIcebergClasses} exact-match allow-list, so a caller-chosen class can't be force-loaded.
     */
    public void checkAllowedClass(@Nullable String className) {
        // A null or blank class passes here. Only catalog-impl is made mandatory, by
        // checkCatalogClass. Matching is exact and case-sensitive.
        if (className == null || className.isBlank()) {
            return;
        }
        if (!allowedCatalogClasses.contains(className)) {
            throw new PropertyValidationException(
                    "Iceberg reflectively-loaded class is not in the configured allow-list "
                            + "(importExport.allowedIcebergClasses): " + className);
        }
    }

    /** Validates an Iceberg catalog {@code uri} against allowedCatalogUris and blocks link-local and wildcard addresses. */
    public void checkCatalogUri(@Nullable String uri) {
        if (uri == null || uri.isBlank()) {
            return;
        }
        String host = catalogUriHost(uri);

        // When no host can be extracted, neither the blocked-host check nor the allow-list check
        // runs.
        if (host == null || host.isEmpty()) {
            return; // No host in the URI – nothing to check here.
        }

        if (isBlockedHost(host)) {
            throw new PropertyValidationException(
                    "Iceberg catalog URI targets a blocked internal/link-local address: " + uri);
        }

        if (!allowedByHostOrExact(allowedCatalogUris, uri, host)) {
            throw new PropertyValidationException(
                    "Iceberg catalog URI is not in the configured allow-list "
                            + "(importExport.allowedCatalogUris): " + uri);
        }
    }

    /**
     * Validates the Iceberg {@code warehouse} location by its scheme: {@code file://} (or scheme-less local) is confined
     * to {@code importRoots}; {@code s3/s3a} is checked against the S3 bucket allow-list. Any other scheme is rejected.
     */
    public void checkWarehouse(@Nullable String warehouse) {
        if (warehouse == null || warehouse.isBlank()) {
            return;
        }
        int authIdx = warehouse.indexOf("://");
        // The scheme is lowercased and taken only when something precedes "://". Any scheme
        // starting with "s3" (s3, s3a) goes to the bucket check.
        String scheme = authIdx > 0 ? warehouse.substring(0, authIdx).toLowerCase(Locale.ROOT) : "";

        if (scheme.startsWith("s3")) {
            checkS3Location(warehouse);
        } else if (scheme.isEmpty() || "file".equals(scheme)) {
            checkLocalWarehouse(warehouse);
        } else {
            throw new PropertyValidationException(
                    "Unsupported COPY warehouse scheme '" + scheme + "://' (only file, s3, s3a are supported): " + warehouse);
        }
    }

    private void checkLocalWarehouse(String warehouse) {
        String path = warehouse;
        int authIdx = warehouse.indexOf("://");
        if (authIdx > 0) {
            try {
                path = URI.create(warehouse).getPath();
            } catch (IllegalArgumentException e) {
                throw new PropertyValidationException("COPY warehouse is not a valid file URI: " + warehouse);
            }
        }
        Path normalized = safePath(path).toAbsolutePath().normalize();

        // Canonicalizing resolves symlinks, so a symlink within a root that escapes it is rejected.
        Path real = canonicalizeExisting(normalized, warehouse);

        if (!underRoot(real)) {
            throw outsideRoots(warehouse);
        }
    }

    /**
     * Canonicalizes the path by resolving symlinks: the nearest existing prefix is replaced by its real path (resolving
     * symbolic links) and the still-missing suffix is appended back as-is. If there is any error resolving the location
     * throws an exception.
     */
    private static Path canonicalizeExisting(Path normalized, String rawForError) {
        Path existing = normalized;
        // NOFOLLOW_LINKS makes a dangling symlink count as existing, so the walk stops at it and
        // toRealPath below fails instead of skipping past it to its parent.
        while (existing != null && !Files.exists(existing, LinkOption.NOFOLLOW_LINKS)) {
            existing = existing.getParent();
        }
        if (existing == null) {
            // This is reached only when not even the filesystem root exists.
            return normalized; // Nothing resolvable – returned as-is for the root check.
        }
        try {
            // For "/r/link/new/wh" where only "/r/link" exists, the result is realPath("/r/link")
            // + "new/wh".
            return existing.toRealPath().resolve(existing.relativize(normalized));
        } catch (IOException e) {
            throw new PropertyValidationException(
                    "COPY location cannot be safely resolved (symbolic link in path): " + rawForError);
        }
    }

    /** Maximum glob recursion depth. */
    public int maxGlobDepth() {
        return maxGlobDepth;
    }

    /** Maximum number of files a single glob may match. */
    public int maxGlobFiles() {
        return maxGlobFiles;
    }

    private boolean underRoot(Path real) {
        for (Path root : importRoots()) {
            if (real.startsWith(root)) {
                return true;
            }
        }
        return false;
    }

    /** Canonicalizes {@code rawImportRoots} on first use. */
    private List<Path> importRoots() {
        if (importRoots == null) {
            importRoots = canonicalizeRoots(rawImportRoots);
        }
        return importRoots;
    }

    private PropertyValidationException outsideRoots(String userPath) {
        return new PropertyValidationException(
                "COPY location is outside the configured import roots (importExport.importRoots): " + userPath);
    }

    private static Path safePath(String userPath) {
        try {
            return Paths.get(userPath);
        } catch (InvalidPathException e) {
            throw new PropertyValidationException("COPY location is not a valid path: " + userPath);
        }
    }

    private static boolean allowedByHostOrExact(List<String> allowList, String value, String host) {
        for (String a : allowList) {
            // The full value must match exactly, while the host matches case-insensitively.
            if (a.equals(value) || a.equalsIgnoreCase(host)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Canonicalizes the configured {@code importRoots}. Each entry must be an absolute path; it is anchored to real path when possible.
     * If an entry cannot be resolved, it is left as normalized with a warning.
     */
    private static List<Path> canonicalizeRoots(List<String> roots) {
        List<Path> result = new ArrayList<>(roots.size());
        for (String r : roots) {
            if (r == null || r.isBlank()) {
                throw new PropertyValidationException("importExport.importRoots entries must be non-blank absolute paths (got a blank entry)");
            }
            Path p = safePath(r);
            // A relative root would resolve against the node working directory instead of an intended directory.
            if (!p.isAbsolute()) {
                throw new PropertyValidationException("importExport.importRoots entries must be absolute paths (a relative entry resolves against the node working "
                        + "directory): " + r);
            }
            p = p.toAbsolutePath().normalize();
            try {
                p = p.toRealPath();
            } catch (IOException e) {
                LOG.warn("Configured importExport.importRoots entry cannot be resolved and will match nothing: {} ({})", r, e.getMessage());
            }
            result.add(p);
        }
        // The canonical roots are returned as an unmodifiable list.
        return List.copyOf(result);
    }

    /** Host of a COPY {@code endpoint} given as a full URL or a bare {@code host[:port]}. */
    private static String hostOf(String endpoint) {
        try {
            URI uri = URI.create(endpoint);
            // A bare "host:9000" parses as scheme "host" with no host, so getHost is null and the
            // authority fallback below extracts "host".
            if (uri.getHost() != null) {
                return uri.getHost();
            }
        } catch (IllegalArgumentException e) {
            // bare authority: fall through to authorityHost below.
        }

        return authorityHost(afterScheme(endpoint));
    }

    /** Host of an Iceberg catalog {@code uri}: either a URL or a {@code user:password@host:port/path} URI. */
    private static @Nullable String catalogUriHost(String uri) {
        try {
            URI parsed = URI.create(uri);
            if (parsed.getHost() != null) {
                return parsed.getHost();
            }
        } catch (IllegalArgumentException e) {
            // Not a parseable URL – fall back to the userinfo@host[:port] form.
        }

        int authIdx = uri.indexOf("://");
        if (authIdx >= 0) {
            return authorityHost(uri.substring(authIdx + 3));
        }

        // For the non-URL form "user:pw@host:5432/db", the text after the first '@' yields "host".
        int at = uri.indexOf('@');
        if (at >= 0) {
            return hostBeforeFirstColon(uri.substring(at + 1));
        }

        return null;
    }

    /** Host from an authority that still carries port/path, e.g. {@code host:port/p}. */
    private static String hostBeforeFirstColon(String authority) {
        String s = authority;
        int slash = s.indexOf('/');
        if (slash >= 0) {
            s = s.substring(0, slash);
        }

        if (s.startsWith("[")) { // IPv6 literal
            int close = s.indexOf(']');
            return close > 0 ? s.substring(1, close) : s;
        }

        int colon = s.indexOf(':');
        return colon >= 0 ? s.substring(0, colon) : s;
    }

    private static String afterScheme(String s) {
        int scheme = s.indexOf("://");
        return scheme >= 0 ? s.substring(scheme + 3) : s;
    }

    private static String authorityHost(String authority) {
        String s = authority;
        // Drop any userinfo (everything up to and including the first '@' in the authority).
        int at = s.indexOf('@');
        if (at >= 0) {
            s = s.substring(at + 1);
        }
        // Drop the path.
        int slash = s.indexOf('/');
        if (slash >= 0) {
            s = s.substring(0, slash);
        }

        if (s.startsWith("[")) { // IPv6 literal: [::1] or [::1]:port
            int close = s.indexOf(']');
            return close > 0 ? s.substring(1, close) : s;
        }
        // Strip a single port.
        int colon = s.indexOf(':');
        // A port is stripped only when there is exactly one colon, so an unbracketed IPv6 literal
        // such as "fe80::1" stays whole.
        if (colon >= 0 && s.indexOf(':', colon + 1) < 0) {
            s = s.substring(0, colon);
        }
        return s;
    }

    /**
     * True for link-local addresses (cloud metadata 169.254.169.254 and IPv6 fe80::/10) and the wildcard address
     * (0.0.0.0) given as IP literals.
     */
    private static boolean isBlockedHost(String host) {
        if (host == null || host.isEmpty()) {
            return false;
        }

        // A bracketed IPv6 host is unwrapped before parsing.
        String h = host.startsWith("[") && host.endsWith("]") ? host.substring(1, host.length() - 1) : host;

        InetAddress addr = parseIpLiteral(h);
        if (addr == null) {
            return false; // A DNS name is left to the allow-list match (not DNS-resolved here).
        }
        return addr.isLinkLocalAddress() || addr.isAnyLocalAddress();
    }

    private static @Nullable InetAddress parseIpLiteral(String host) {
        try {
            // Only host strings shaped like IP literals (dotted IPv4, or anything containing ':')
            // are handed to getByName.
            if (IPV4.matcher(host).matches() || host.indexOf(':') >= 0) {
                return InetAddress.getByName(host);
            }
            if (host.isEmpty() || !host.chars().allMatch(Character::isDigit)) {
                return null;
            }
            // Single 32-bit decimal form of an IPv4 address, e.g. '2852039166'.
            long v = Long.parseLong(host);
            // Values outside the 32-bit unsigned range are not treated as addresses. A digit
            // string too long for a long throws NumberFormatException, which is also caught and
            // gives null.
            if (v < 0L || v > 4294967295L) {
                return null;
            }
            // Octets are taken big-endian, most significant first.
            byte[] octets = {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
            return InetAddress.getByAddress(octets);
        } catch (UnknownHostException | NumberFormatException e) {
            return null;
        }
    }
}
