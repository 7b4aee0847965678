package org.renvano.internal.dcr.configuration;

import org.apache.ignite.configuration.validation.ValidationContext;
import org.apache.ignite.configuration.validation.ValidationIssue;
import org.apache.ignite.configuration.validation.Validator;
import org.apache.ignite.internal.client.HostAndPort;
import org.apache.ignite.lang.IgniteException;
import org.renvano.internal.dcr.SourceClusterAddressValidator;

/**
 * {@code SourceClusterAddressFormat} annotation validator implementation.
 */
public class SourceClusterAddressFormatValidatorImpl implements
        Validator<SourceClusterAddressFormat, String[]> {
    /** Singleton instance. */
    public static final SourceClusterAddressFormatValidatorImpl INSTANCE =
            new SourceClusterAddressFormatValidatorImpl();

    /** Message prefix for tolerated parsing errors. */
    private static final String PARSE_ERROR_PREFIX = "Invalid source cluster address";

    @Override
    public void validate(SourceClusterAddressFormat annotation, ValidationContext<String[]> ctx) {
        // Every entry is checked, and each bad entry adds its own issue instead of stopping at the
        // first one.
        for (String addr : ctx.getNewValue()) {
            // The blank check runs before trimming, so whitespace-only entries get the blank
            // message rather than the format message.
            if (addr.isBlank()) {
                ctx.addIssue(new ValidationIssue(ctx.currentKey(),
                        "Source cluster address allow-list entry is blank"));
            } else if (!isValidTarget(addr.trim())) {
                ctx.addIssue(new ValidationIssue(ctx.currentKey(),
                        "Source cluster address allow-list entry is not a valid host or host:port: " + addr));
            }
        }
    }

    /**
     * Checks whether {@code target} is a valid target: a bare host or {@code host:port}. An unbracketed multi-colon
     * target is valid only when it is a genuine IPv6 literal and is never passed to {@link HostAndPort#parse}. A
     * bracketed host containing a colon must also be a genuine IPv6 literal.
     *
     * @param target Target to check.
     * @return Whether the target is valid.
     */
    private static boolean isValidTarget(String target) {
        // Unbracketed targets with several colons are judged by IPv6 shape alone, because parsing
        // would read a colon as the port separator.
        if (SourceClusterAddressValidator.isUnbracketedMultiColon(target)) {
            return SourceClusterAddressValidator.isGenuineIpv6Shape(target);
        }

        HostAndPort parsed;

        try {
            // The default port is only needed for parsing to succeed; the parsed port is not
            // checked further.
            parsed = HostAndPort.parse(target, 10800, PARSE_ERROR_PREFIX);
        } catch (IgniteException e) {
            // A parse failure marks the entry invalid instead of propagating.
            return false;
        }

        String host = parsed.host();

        // For a bracketed target such as "[::1]:10800", a host with a colon must be a genuine IPv6
        // literal. A bracketed host without a colon is accepted as parsed.
        if (target.charAt(0) == '[' && host.indexOf(':') >= 0) {
            return SourceClusterAddressValidator.isGenuineIpv6Shape(host);
        }

        return true;
    }
}
