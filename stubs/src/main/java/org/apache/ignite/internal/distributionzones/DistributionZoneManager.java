// Stand-in for the host platform's distribution zone manager (no member is called by the project).
package org.apache.ignite.internal.distributionzones;

public class DistributionZoneManager {
}
