// Stand-in for the host platform's manager of table schemas (nothing the project calls on it here).
package org.apache.ignite.internal.schema;

public class SchemaManager {
}
