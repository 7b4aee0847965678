// Stand-in for the host platform's column type: its kind and, for fixed-size kinds, its size in bytes.
package org.apache.ignite.internal.type;

public class NativeType {
    private final NativeTypeSpec spec;

    private final int sizeInBytes;

    public NativeType(NativeTypeSpec spec, int sizeInBytes) {
        this.spec = spec;
        this.sizeInBytes = sizeInBytes;
    }

    public NativeTypeSpec spec() {
        return spec;
    }

    public int sizeInBytes() {
        return sizeInBytes;
    }

    @Override
    public String toString() {
        return spec.name();
    }
}
