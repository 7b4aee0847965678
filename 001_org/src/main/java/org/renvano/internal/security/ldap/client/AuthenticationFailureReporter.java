package org.renvano.internal.security.ldap.client;

import java.time.Duration;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.LongSupplier;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;

/**
 * Reports LDAP authentication failures that may point to a configuration or directory-state problem.
 *
 * <p>Each cause is logged at {@code WARN} at most once per cooldown window, measured on an injectable clock
 * ({@link System#nanoTime()} by default), so a cause that keeps reappearing stays visible without flooding the log.
 */
class AuthenticationFailureReporter {
    private static final IgniteLogger LOG = Loggers.forClass(AuthenticationFailureReporter.class);

    private static final Duration COOLDOWN = Duration.ofMinutes(15);

    /**
     * Long.MIN_VALUE marks a cause that has never been reported. It is tested on its own because
     * now - Long.MIN_VALUE would overflow.
     */
    private static final long NEVER = Long.MIN_VALUE;

    private final String providerName;

    private final LongSupplier nanoTime;

    /** Each cause's own window, so one cause firing continuously reports without silencing the rest. */
    private final Map<Cause, AtomicLong> lastReportedNanos = new EnumMap<>(Cause.class);

    AuthenticationFailureReporter(String providerName) {
        this(providerName, System::nanoTime);
    }

    /**
     * Every cause is put into the map here, so after construction the map is only read. Concurrent
     * callers touch only the AtomicLong values, never the EnumMap's structure.
     */
    AuthenticationFailureReporter(String providerName, LongSupplier nanoTime) {
        this.providerName = providerName;
        this.nanoTime = nanoTime;

        for (var cause : Cause.values()) {
            lastReportedNanos.put(cause, new AtomicLong(NEVER));
        }
    }

    void reportUserNotFound() {
        report(Cause.USER_NOT_FOUND);
    }

    void reportAmbiguousLogin() {
        report(Cause.AMBIGUOUS_LOGIN);
    }

    void reportBindRejected() {
        report(Cause.BIND_REJECTED);
    }

    private void report(Cause cause) {
        if (!claimCooldownWindow(cause)) {
            return;
        }

        LOG.warn(
                "LDAP authentication is failing: {} [provider={}, cause={}]. Reported at most once every {} minutes for each cause,"
                        + " so a cause that keeps reappearing is a configuration or directory-state problem rather than a rejected password,"
                        + " while one that does not return was a typo. Per-request detail, including the directory's own message,"
                        + " is logged at DEBUG.",
                cause.description, providerName, cause.name(), COOLDOWN.toMinutes()
        );
    }

    /**
     * Returns whether this call is the one that opens the cause's window: every caller arriving inside it sees the
     * window taken and stays silent, so a flood produces one line per window rather than one per request.
     */
    private boolean claimCooldownWindow(Cause cause) {
        long now = nanoTime.getAsLong();
        AtomicLong lastReported = lastReportedNanos.get(cause);

        while (true) {
            long last = lastReported.get();

            // The test compares a difference, not absolute values, because nanoTime can be
            // negative and only differences mean anything. For example, with last = 100 and now =
            // 100 + 15 min - 1 ns, the caller stays silent. One nanosecond later, it reports.
            if (last != NEVER && now - last < COOLDOWN.toNanos()) {
                return false;
            }

            // Only one of several racing callers succeeds for a given last value, so a window
            // produces a single line.
            if (lastReported.compareAndSet(last, now)) {
                return true;
            }
            // Another caller claimed the window between the read and the write; re-read and decide again.
        }
    }

    private enum Cause {
        USER_NOT_FOUND("the user search resolved the login to no entry"),
        AMBIGUOUS_LOGIN("the user search resolved the login to more than one entry"),
        BIND_REJECTED("the directory rejected the bind as the resolved user");

        private final String description;

        Cause(String description) {
            this.description = description;
        }
    }
}
