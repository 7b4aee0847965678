// Stand-in for the host platform's relational node of the SQL engine's plans (a Calcite node).
package org.apache.ignite.internal.sql.engine.rel;

import org.apache.calcite.rel.RelNode;

public interface IgniteRel extends RelNode {
}
