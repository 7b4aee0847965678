// Stand-in for the host platform's SQL type factory (Calcite's Java type factory).
package org.apache.ignite.internal.sql.engine.type;

import org.apache.calcite.jdbc.JavaTypeFactoryImpl;

public class IgniteTypeFactory extends JavaTypeFactoryImpl {
}
