// Stand-in for the host platform's assignments with their token.
package org.apache.ignite.internal.partitiondistribution;

import java.util.Set;

public interface TokenizedAssignments {
    Set<Assignment> nodes();
}
