// Stand-in for the host platform's generated factory of the cluster management group's messages (no builder is called here).
package org.apache.ignite.internal.cluster.management.network.messages;

public class CmgMessagesFactory {
}
