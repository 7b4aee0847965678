/*
 * Checks how Privilege.builder turns an action and a raw or typed selector into a privilege. It
 * shows how raw selectors are parsed according to the action's object type, which selector and
 * action pairings are refused, and how PrivilegeAlias expands into the privileges that fit its
 * selector.
 */
package org.renvano.internal.rbac.privileges;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Set;
import org.junit.jupiter.api.Test;
import org.renvano.internal.rbac.privileges.exception.IllegalPrivilegeException;
import org.renvano.internal.rbac.privileges.exception.IllegalPrivilegeSelectorException;

class PrivilegeTest {
    /**
     * Builds a privilege from an action and a raw selector string. It throws whatever the builder
     * throws.
     */
    private static Privilege build(Action action, String rawSelector) {
        return Privilege.builder().action(action).selector(rawSelector).build();
    }

    @Test
    void rawSelectorIsParsedByTheActionsObjectType() {
        // The unquoted schema "s" becomes "S", while the quoted table name "t" keeps its case.
        assertEquals(Selector.table("S", "t"), build(Action.SELECT_FROM_TABLE, "s.\"t\"").selector());
        // A one-part raw selector on a table action yields a schema selector, not a table.
        assertEquals(Selector.schema("S"), build(Action.SELECT_FROM_TABLE, "s").selector());
        assertEquals(Selector.deploymentUnit("unit"), build(Action.EXEC_JOB, "unit").selector());
        // format prints the upper-cased schema and re-quotes the lower-case table name.
        assertEquals("SELECT_FROM_TABLE on S.\"t\"", build(Action.SELECT_FROM_TABLE, "s.\"t\"").format());
        // With no selector given, fromAction falls back to the cluster selector.
        assertEquals(Selector.cluster(), Privilege.fromAction(Action.CREATE_ROLE).selector());
    }

    @Test
    void rawSelectorIsRejectedWhereItDoesNotFit() {
        // Each case is refused: a raw selector on a cluster-level action, two parts for a schema
        // action, three parts for a table action, a selector set twice, and no action at all.
        assertThrows(IllegalPrivilegeException.class, () -> build(Action.READ_CLUSTER_CONFIG, "s"));
        assertThrows(IllegalPrivilegeException.class, () -> build(Action.READ_SCHEMA, "s.t"));
        assertThrows(IllegalPrivilegeException.class, () -> build(Action.SELECT_FROM_TABLE, "a.b.c"));
        assertThrows(IllegalPrivilegeException.class,
                () -> Privilege.builder().action(Action.SELECT_FROM_TABLE).selector("s.t").selector(Selector.schema("S")).build());
        assertThrows(IllegalPrivilegeException.class, () -> Privilege.builder().selector("s").build());
    }

    @Test
    void selectorMustBeTheActionsTypeOrAnAncestorOrSelfUser() {
        Privilege.builder().action(Action.SELECT_FROM_TABLE).selector(Selector.cluster()).build();
        assertThrows(IllegalPrivilegeException.class,
                () -> Privilege.builder().action(Action.READ_SCHEMA).selector(Selector.table("S", "T")).build());
        assertThrows(IllegalPrivilegeException.class,
                () -> Privilege.builder().action(Action.CREATE_USER).selector(Selector.user("bob")).build());
        // EDIT_USER accepts a user selector and keeps it as given.
        assertEquals(Selector.user("bob"),
                Privilege.builder().action(Action.EDIT_USER).selector(Selector.user("bob")).build().selector());
        // A TABLE selector without a table name fails inside Selector.builder, before any
        // privilege is built.
        assertThrows(IllegalPrivilegeSelectorException.class, () -> Selector.builder().objectType(ObjectType.TABLE).schemaName("S").build());
    }

    @Test
    void aliasKeepsOnlyActionsThatFitItsSelector() {
        // ALL on the table S.T keeps table actions and drops actions whose object type does not
        // fit a table, such as schema reads and role creation.
        Set<Privilege> onTable = PrivilegeAlias.builder().alias(ActionAlias.ALL).selector("S.T").build().toPrivileges();
        assertEquals(true, onTable.contains(build(Action.SELECT_FROM_TABLE, "S.T")));
        assertEquals(false, onTable.stream().anyMatch(p -> p.action() == Action.READ_SCHEMA || p.action() == Action.CREATE_ROLE));
        // Without a selector, ALL expands to exactly one privilege per value of Action.
        assertEquals(Action.values().length, PrivilegeAlias.fromAction(ActionAlias.ALL).toPrivileges().size());
    }
}
