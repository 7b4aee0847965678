// Stand-in for the host platform's exponential back-off of retry timeouts.
package org.apache.ignite.internal.util.retry;

public class ExponentialBackoffTimeoutStrategy {
    private final int maxTimeout;

    private final double backoffCoefficient;

    public ExponentialBackoffTimeoutStrategy(int maxTimeout, double backoffCoefficient) {
        this.maxTimeout = maxTimeout;
        this.backoffCoefficient = backoffCoefficient;
    }

    /** The timeout after {@code currentTimeout}: multiplied by the coefficient, capped at the maximum. */
    public int next(int currentTimeout) {
        return (int) Math.min((long) (currentTimeout * backoffCoefficient), maxTimeout);
    }
}
