// Stand-in for the host platform's user object in marshalled form.
package org.apache.ignite.internal.network.serialization.marshal;

import it.unimi.dsi.fastutil.ints.IntSet;

public record MarshalledObject(byte[] bytes, IntSet usedDescriptorIds) {
}
