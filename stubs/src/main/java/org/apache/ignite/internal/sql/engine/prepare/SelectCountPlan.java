// Stand-in for the host platform's plan that counts a table's rows.
package org.apache.ignite.internal.sql.engine.prepare;

import org.apache.ignite.internal.sql.engine.rel.IgniteRel;

public interface SelectCountPlan extends QueryPlan {
    IgniteRel selectCountNode();
}
