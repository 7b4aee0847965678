/*
 * Stores a table row policy for the snapshot meta: its name, a predicate object holding an
 * expression string, and the set of role names it applies to, all bound by Jackson.
 */
package org.renvano.internal.snapshots.meta;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.Set;

/**
 * View of a table's row policy stored in the snapshot meta.
 */
public class TablePolicyDescriptorView extends ObjectDescriptorView {
    private final PredicateView predicate;

    /**
     * Being a set, duplicate role names in the JSON array collapse into one.
     */
    private final Set<String> roles;

    @JsonCreator
    public TablePolicyDescriptorView(
            @JsonProperty("name") String name,
            @JsonProperty("predicate") PredicateView predicate,
            @JsonProperty("roles") Set<String> roles
    ) {
        super(name);
        this.predicate = predicate;
        this.roles = roles;
    }

    @JsonProperty("predicate")
    public PredicateView predicate() {
        return predicate;
    }

    @JsonProperty("roles")
    public Set<String> roles() {
        return roles;
    }

    /** The policy's row predicate. */
    public static class PredicateView {
        /**
         * Written as a JSON object with one expression field; the class is static so Jackson can
         * build it without an enclosing instance.
         */
        private final String expression;

        @JsonCreator
        public PredicateView(@JsonProperty("expression") String expression) {
            this.expression = expression;
        }

        @JsonProperty("expression")
        public String expression() {
            return expression;
        }
    }
}
