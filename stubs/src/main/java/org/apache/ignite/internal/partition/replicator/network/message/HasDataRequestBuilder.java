// Stand-in for the host platform's generated builder of HasDataRequest (none of its setters is called here).
package org.apache.ignite.internal.partition.replicator.network.message;

public interface HasDataRequestBuilder {
}
