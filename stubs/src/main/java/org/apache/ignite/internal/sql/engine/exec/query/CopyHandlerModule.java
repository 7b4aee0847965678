// Stand-in for the host platform's SQL engine extension point that runs COPY statements (loaded through ServiceLoader).
package org.apache.ignite.internal.sql.engine.exec.query;

import java.util.Iterator;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.sql.engine.InternalSqlRow;
import org.apache.ignite.internal.sql.engine.prepare.copy.CopyCommand;
import org.apache.ignite.internal.table.distributed.TableManager;
import org.renvano.internal.security.context.SecurityContext;

public interface CopyHandlerModule extends AutoCloseable {
    CompletableFuture<Iterator<InternalSqlRow>> handle(String nodeName, TableManager mgr, CopyCommand cmd,
            SecurityContext securityContext, CopyFileAccessConfig fileAccessConfig);

    @Override
    void close();
}
