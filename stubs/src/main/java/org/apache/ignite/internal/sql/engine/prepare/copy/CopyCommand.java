// Stand-in for the host platform's prepared COPY statement.
package org.apache.ignite.internal.sql.engine.prepare.copy;

import java.util.Map;
import org.apache.ignite.internal.sql.engine.sql.copy.GridgainSqlCopyFormat;

public record CopyCommand(CopyLocation from, CopyLocation into, GridgainSqlCopyFormat format, Map<String, String> properties) {
}
