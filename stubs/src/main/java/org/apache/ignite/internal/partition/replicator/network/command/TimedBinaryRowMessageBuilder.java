// Stand-in for the host platform's generated builder of TimedBinaryRowMessage (none of its setters is called here).
package org.apache.ignite.internal.partition.replicator.network.command;

public interface TimedBinaryRowMessageBuilder {
}
