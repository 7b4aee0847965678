// Stand-in for the host platform's catalog manager.
package org.apache.ignite.internal.catalog;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.manager.IgniteComponent;

public interface CatalogManager extends IgniteComponent {
    CompletableFuture<CatalogApplyResult> execute(List<CatalogCommand> commands);
}
