// Stand-in for the host platform's SQL engine messages, as Calcite resources.
package org.apache.ignite.internal.sql.engine.util;

import org.apache.calcite.runtime.Resources;
import org.apache.calcite.runtime.Resources.BaseMessage;
import org.apache.calcite.sql.validate.SqlValidatorException;

public interface IgniteResource {
    IgniteResource INSTANCE = Resources.create(IgniteResource.class);

    @BaseMessage("Object ''{0}'' is not a table")
    Resources.ExInst<SqlValidatorException> notAtable(String name);
}
