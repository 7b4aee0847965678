package org.renvano.dr.conversion;

import org.apache.ignite.table.Tuple;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable outcome of an EntryTransformer; only the static factories create it, so UPSERT always
 * carries both tuples, REMOVE only a key, SKIP neither.
 */
public class Result {
    public enum Type { UPSERT, REMOVE, SKIP }

    /**
     * Creates a {@link Result} for an {@code UPSERT} operation with the specified key and value.
     *
     * @param key Key tuple to be propagated to the target database with the upsert.
     * @param value Value tuple to be propagated to the target database with the upsert.
     * @return A {@code Result} for an {@code UPSERT} operation with the specified key and value.
     */
    public static Result upsert(Tuple key, Tuple value) {
        // Null checks run here, at creation, so the converter can rely on non-null tuples for
        // UPSERT and REMOVE.
        if (key == null) {
            throw new IllegalArgumentException("Key must not be null.");
        }

        if (value == null) {
            throw new IllegalArgumentException("Value must not be null.");
        }

        return new Result(Type.UPSERT, key, value);
    }

    /**
     * Creates a {@link Result} for a {@code REMOVE} operation with the specified key.
     *
     * @param key Key representing the row to be deleted with the remove.
     * @return A {@code Result} for a {@code REMOVE} operation with the specified key.
     */
    public static Result remove(Tuple key) {
        if (key == null) {
            throw new IllegalArgumentException("Key must not be null.");
        }

        // A remove carries no value; the value stays null.
        return new Result(Type.REMOVE, key, null);
    }

    /**
     * Creates a {@link Result} that does not propagate any events to the target database, e.g. because the transformer
     * was not interested in tracking the source events that are causing this result.
     *
     * @return A {@code Result} that does not propagate any events to the target database.
     */
    public static Result skip() {
        // Key and value stay null; SKIP results are never written to the target.
        return new Result(Type.SKIP, null, null);
    }

    private final Type type;
    private final @Nullable Tuple key;
    private final @Nullable Tuple value;

    private Result(Type type, @Nullable Tuple key, @Nullable Tuple value) {
        this.type = type;
        this.key = key;
        this.value = value;
    }

    public Type type() {
        return type;
    }

    public @Nullable Tuple key() {
        return key;
    }

    public @Nullable Tuple value() {
        return value;
    }
}
