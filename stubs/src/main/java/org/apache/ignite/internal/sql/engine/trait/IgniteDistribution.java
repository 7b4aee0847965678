// Stand-in for the host platform's distribution trait of the SQL engine's relational nodes.
package org.apache.ignite.internal.sql.engine.trait;

import org.apache.calcite.rel.RelDistribution;

public interface IgniteDistribution extends RelDistribution {
}
