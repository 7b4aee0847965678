// Stand-in for the host platform's catalog command.
package org.apache.ignite.internal.catalog;

public interface CatalogCommand extends UpdateProducer {
}
