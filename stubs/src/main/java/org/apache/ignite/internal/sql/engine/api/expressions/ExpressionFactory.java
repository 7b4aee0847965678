// Stand-in for the host platform's factory of compiled SQL expressions (the stand-in SQL engine compiles none).
package org.apache.ignite.internal.sql.engine.api.expressions;

public interface ExpressionFactory {
}
