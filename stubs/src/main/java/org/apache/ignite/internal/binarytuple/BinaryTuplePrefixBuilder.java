// Stand-in for the host platform's builder of a binary tuple prefix (the first elements of an index key).
package org.apache.ignite.internal.binarytuple;

public class BinaryTuplePrefixBuilder extends BinaryTupleBuilder {
    private final int prefixNumElements;

    public BinaryTuplePrefixBuilder(int prefixNumElements, int fullNumElements, int estimatedSize) {
        super(prefixNumElements, estimatedSize);
        this.prefixNumElements = prefixNumElements;
    }

    public int prefixNumElements() {
        return prefixNumElements;
    }
}
