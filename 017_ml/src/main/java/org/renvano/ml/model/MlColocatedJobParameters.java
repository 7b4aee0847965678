package org.renvano.ml.model;

import org.apache.ignite.table.Tuple;
import org.jetbrains.annotations.Nullable;

/** A prediction for one input, run on the node that holds the given key of the given table. */
public class MlColocatedJobParameters<I> extends MlSimpleJobParameters<I> {
    private static final long serialVersionUID = 1L;

    private final String tableName;

    private final Tuple key;

    public MlColocatedJobParameters(ModelInfo model, @Nullable String url, long timeoutSeconds, @Nullable Class<?> customJobClass,
            I input, String tableName, Tuple key) {
        super(model, url, timeoutSeconds, customJobClass, input);
        this.tableName = tableName;
        this.key = key;
    }

    public String tableName() {
        return tableName;
    }

    public Tuple key() {
        return key;
    }
}
