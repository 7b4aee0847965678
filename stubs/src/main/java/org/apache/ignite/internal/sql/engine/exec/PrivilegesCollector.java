// Stand-in for the host platform's collector of the privileges that a plan's relational nodes need on the tables they read and modify.
package org.apache.ignite.internal.sql.engine.exec;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.apache.calcite.rel.RelNode;
import org.apache.calcite.rel.core.TableModify;
import org.apache.calcite.rel.core.TableScan;
import org.renvano.internal.rbac.privileges.Action;
import org.renvano.internal.rbac.privileges.Privilege;
import org.renvano.internal.rbac.privileges.Selector;

public final class PrivilegesCollector {
    private PrivilegesCollector() {
    }

    /** SELECT on the tables that the plan scans, INSERT, UPDATE or DELETE (MERGE: INSERT and UPDATE) on the table it modifies. */
    public static Set<Privilege> getPrivileges(RelNode root) {
        Set<Privilege> res = new HashSet<>();
        collect(root, res);
        return res;
    }

    private static void collect(RelNode node, Set<Privilege> res) {
        if (node instanceof TableScan) {
            res.add(privilege(Action.SELECT_FROM_TABLE, node));
        } else if (node instanceof TableModify) {
            switch (((TableModify) node).getOperation()) {
                case INSERT: res.add(privilege(Action.INSERT_INTO_TABLE, node)); break;
                case UPDATE: res.add(privilege(Action.UPDATE_TABLE, node)); break;
                case DELETE: res.add(privilege(Action.DELETE_FROM_TABLE, node)); break;
                default:
                    res.add(privilege(Action.INSERT_INTO_TABLE, node));
                    res.add(privilege(Action.UPDATE_TABLE, node));
            }
        }
        for (RelNode input : node.getInputs()) {
            collect(input, res);
        }
    }

    private static Privilege privilege(Action action, RelNode node) {
        List<String> name = node.getTable().getQualifiedName();
        return Privilege.builder().action(action).selector(Selector.table(name.get(name.size() - 2), name.get(name.size() - 1))).build();
    }
}
