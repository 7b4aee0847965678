// Stand-in for the host platform's detector of long JVM pauses.
package org.apache.ignite.internal.components;

public class LongJvmPauseDetector {
}
