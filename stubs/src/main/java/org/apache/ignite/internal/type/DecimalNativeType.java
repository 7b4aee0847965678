// Stand-in for the host platform's DECIMAL column type with its precision and scale.
package org.apache.ignite.internal.type;

public class DecimalNativeType extends NativeType {
    private final int precision;

    private final int scale;

    public DecimalNativeType(int precision, int scale) {
        super(NativeTypeSpec.DECIMAL, 0);
        this.precision = precision;
        this.scale = scale;
    }

    public int precision() {
        return precision;
    }

    public int scale() {
        return scale;
    }
}
