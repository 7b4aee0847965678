// Stand-in for the host platform's plan that modifies rows by their keys.
package org.apache.ignite.internal.sql.engine.prepare;

import org.apache.ignite.internal.sql.engine.rel.IgniteRel;

public interface KeyValueModifyPlan extends QueryPlan {
    IgniteRel modifyNode();
}
