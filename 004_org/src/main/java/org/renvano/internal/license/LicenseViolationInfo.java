package org.renvano.internal.license;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.Nullable;

/**
 * License violation information carries a collection of license field violations.
 */
class LicenseViolationInfo {
    /**
     * List of license violations.
     */
    private final Collection<LicenseFieldViolationInfo> violations = new ArrayList<>();

    /**
     * Adds license violation entry with detailed information.
     *
     * @param name       Violated license field name.
     * @param value      Actual license field value.
     * @param bound Bound the license field value is checked against.
     * @param errorMessage      Violation description.
     */
    void addViolation(String name, @Nullable Object value, @Nullable Object bound, String errorMessage) {
        // Violations keep insertion order, which is also the order of the formatted message.
        violations.add(new LicenseFieldViolationInfo(name, value, bound, errorMessage));
    }

    /**
     * Adds license violation entry with a provided error message.
     *
     * @param name       Violated license field name.
     * @param value Actual license field value.
     * @param errorMessage      Violation description.
     */
    void addViolation(String name, @Nullable Object value, String errorMessage) {
        violations.add(new LicenseFieldViolationInfo(name, value, null, errorMessage));
    }

    /**
     * Creates a message with error descriptions for all registered licence violations.
     *
     * @return Formatted collection of all registered violations descriptions.
     */
    String formatViolationMessage() {
        // Only error messages are included; names, values and bounds are left out of the text.
        StringBuilder sb = new StringBuilder();

        // The header is always written, even with no violations, so callers should check
        // hasViolations first.
        sb.append("License violation detected:\n");

        int cnt = 0;

        for (var msg : violations) {
            sb.append("  ^-- ").append(msg.errorMessage);

            cnt++;

            // Newline only between entries, so the message has no trailing newline.
            if (cnt < violations.size()) {
                sb.append('\n');
            }
        }

        return sb.toString();
    }

    /**
     * Return {@code true} if there are any registered license violations, {@code false} otherwise.
     *
     * @return {@code true} if there are any registered license violations, {@code false} otherwise.
     */
    boolean hasViolations() {
        return !violations.isEmpty();
    }

    /**
     * Returns the live internal collection, not a copy.
     */
    Collection<LicenseFieldViolationInfo> getViolations() {
        return violations;
    }

    /**
     * License field violation info carries information about a single license field violation.
     */
    static final class LicenseFieldViolationInfo {
        /**
         * License field name.
         */
        private final String name;

        /**
         * Expected license field value.
         */
        @Nullable
        private final Object bound;

        /**
         * Actual license field value.
         */
        @Nullable
        private final Object value;

        /**
         * Violation error message.
         */
        private final String errorMessage;

        private LicenseFieldViolationInfo(
                String name,
                @Nullable Object value,
                @Nullable Object bound,
                String errorMessage
        ) {
            this.name = name;
            this.value = value;
            this.bound = bound;
            this.errorMessage = errorMessage;
        }

        String name() {
            return name;
        }

        @Nullable
        Object bound() {
            return bound;
        }

        @Nullable
        Object value() {
            return value;
        }

        String errorMessage() {
            return errorMessage;
        }
    }
}
