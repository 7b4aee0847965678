// Stand-in for the host platform's plan that reads one row by its key.
package org.apache.ignite.internal.sql.engine.prepare;

import org.apache.ignite.internal.sql.engine.rel.IgniteRel;

public interface KeyValueGetPlan extends QueryPlan {
    IgniteRel lookupNode();
}
