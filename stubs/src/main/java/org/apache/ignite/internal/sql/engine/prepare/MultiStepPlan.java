// Stand-in for the host platform's plan of fragments run across the nodes.
package org.apache.ignite.internal.sql.engine.prepare;

import org.apache.ignite.internal.sql.engine.rel.IgniteRel;

public interface MultiStepPlan extends QueryPlan {
    IgniteRel root();
}
