// Stand-in for the host platform's "no such node" messaging error.
package org.apache.ignite.internal.network;

public class UnresolvableConsistentIdException extends RuntimeException {
    public UnresolvableConsistentIdException(String consistentId) {
        super("Node not found in the topology: " + consistentId);
    }
}
