package org.renvano.internal.dcr.metastorage;

import org.jetbrains.annotations.Nullable;

/**
 * Instance token of a DCR entry: an opaque value plus a {@link #gone() gone} flag.
 *
 * <ul>
 *   <li>{@link #gone()} — the instance no longer exists.</li>
 *   <li>{@link #untokened()} — the entry exists but carries no token.</li>
 *   <li>{@link #of(byte[])} — a normal instance token.</li>
 * </ul>
 */
public final class InstanceToken {
    /**
     * Both shared markers hold a null value, and only the gone flag tells them apart. Callers must
     * check isGone before treating a null value as untokened.
     */
    private static final InstanceToken UNTOKENED = new InstanceToken(false, null);

    private static final InstanceToken GONE = new InstanceToken(true, null);

    private final boolean gone;

    private final byte @Nullable [] value;

    private InstanceToken(boolean gone, byte @Nullable [] value) {
        this.gone = gone;
        this.value = value;
    }

    /**
     * Creates a normal instance token carrying the given value.
     *
     * @param value Token bytes.
     * @return Instance token.
     */
    public static InstanceToken of(byte[] value) {
        // The array is stored as given, not copied, so changing it afterwards changes the token.
        return new InstanceToken(false, value);
    }

    /**
     * Returns the untokened marker: the entry carries no token but still exists.
     *
     * @return Shared untokened instance token.
     */
    public static InstanceToken untokened() {
        return UNTOKENED;
    }

    /**
     * Returns the marker of an instance that no longer exists.
     *
     * @return Shared token of a gone instance.
     */
    public static InstanceToken gone() {
        return GONE;
    }

    /**
     * Checks whether the instance is gone.
     *
     * @return Whether the instance is gone.
     */
    public boolean isGone() {
        return gone;
    }

    /**
     * Returns the token bytes, non-{@code null} only for a normal instance token.
     *
     * @return Token bytes or {@code null} for the untokened / gone marker.
     */
    public byte @Nullable [] value() {
        // Returns the stored array itself, not a copy.
        return value;
    }
}
