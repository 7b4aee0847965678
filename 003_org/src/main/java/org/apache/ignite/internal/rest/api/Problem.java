/*
 * Models the JSON error body that the REST API returns, and the ways to build it. Jackson rebuilds
 * a Problem from JSON through the annotated constructor. Server code usually starts from
 * fromHttpCode or conflict, adds fields through the mutable ProblemBuilder and then calls build.
 * Under the NON_NULL rule, a nullable field left unset is left out of the JSON rather than written
 * as null.
 */
package org.apache.ignite.internal.rest.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.UUID;
import org.apache.ignite.internal.rest.constants.HttpCode;
import org.apache.ignite.lang.IgniteException;
import org.jetbrains.annotations.Nullable;

/**
 * An error answer of the REST API (RFC 7807 problem details): title and status of the HTTP code, the error code, the
 * detail and the trace id.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Problem {
    @JsonProperty
    private final String title;

    /**
     * Always written to the JSON, because an int can never be null under the NON_NULL rule.
     */
    @JsonProperty
    private final int status;

    /**
     * Set by conflict only when the exception is an IgniteException.
     */
    @JsonProperty
    private final @Nullable String code;

    /**
     * Neither fromHttpCode nor conflict sets it, so it stays out of the JSON unless the builder's
     * type method is called.
     */
    @JsonProperty
    private final @Nullable String type;

    @JsonProperty
    private final @Nullable String detail;

    @JsonProperty
    private final @Nullable UUID traceId;

    /**
     * Jackson matches each argument to its JSON property by name when it reads a Problem back.
     */
    @JsonCreator
    public Problem(
            @JsonProperty("title") String title,
            @JsonProperty("status") int status,
            @JsonProperty("code") @Nullable String code,
            @JsonProperty("type") @Nullable String type,
            @JsonProperty("detail") @Nullable String detail,
            @JsonProperty("traceId") @Nullable UUID traceId
    ) {
        this.title = title;
        this.status = status;
        this.code = code;
        this.type = type;
        this.detail = detail;
        this.traceId = traceId;
    }

    /** A builder with the title and status of the HTTP code. */
    public static ProblemBuilder fromHttpCode(HttpCode httpCode) {
        return new ProblemBuilder().title(httpCode.message()).status(httpCode.code());
    }

    /** A conflict problem told by an exception: its message, and its code and trace id if it has them. */
    public static ProblemBuilder conflict(Throwable e) {
        // An exception with no message gives a null detail, which is then omitted from the JSON.
        ProblemBuilder builder = fromHttpCode(HttpCode.CONFLICT).detail(e.getMessage());

        // Any other throwable yields only title, status and detail, with no code or trace id.
        if (e instanceof IgniteException) {
            builder.code(((IgniteException) e).codeAsString()).traceId(((IgniteException) e).traceId());
        }

        return builder;
    }

    public String title() {
        return title;
    }

    public int status() {
        return status;
    }

    public @Nullable String code() {
        return code;
    }

    public @Nullable String type() {
        return type;
    }

    public @Nullable String detail() {
        return detail;
    }

    public @Nullable UUID traceId() {
        return traceId;
    }

    /** Builder of a {@link Problem}. */
    public static class ProblemBuilder {
        private String title;

        /**
         * Stays 0 unless status or fromHttpCode sets it.
         */
        private int status;

        private String code;

        private String type;

        private String detail;

        private UUID traceId;

        public ProblemBuilder title(String title) {
            this.title = title;
            return this;
        }

        public ProblemBuilder status(int status) {
            this.status = status;
            return this;
        }

        public ProblemBuilder code(String code) {
            this.code = code;
            return this;
        }

        public ProblemBuilder type(String type) {
            this.type = type;
            return this;
        }

        public ProblemBuilder detail(String detail) {
            this.detail = detail;
            return this;
        }

        public ProblemBuilder traceId(UUID traceId) {
            this.traceId = traceId;
            return this;
        }

        /**
         * Each call makes a new Problem from the builder's current values, so one builder can be
         * changed and built again.
         */
        public Problem build() {
            return new Problem(title, status, code, type, detail, traceId);
        }
    }
}
