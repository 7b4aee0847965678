// Stand-in for the host platform's pair of values.
package org.apache.ignite.internal.lang;

public record IgniteBiTuple<V1, V2>(V1 get1, V2 get2) {
}
