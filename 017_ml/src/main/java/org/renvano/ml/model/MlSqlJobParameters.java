/*
 * Job parameters whose inputs come from a SQL query instead of being passed in: the query text,
 * its bind arguments, a row cap and the column that holds each input.
 */
package org.renvano.ml.model;

import org.jetbrains.annotations.Nullable;

/** Predictions for the rows of a SQL query (at most {@code limit}), each from the input column (the first if none). */
public class MlSqlJobParameters extends MlJobParameters {
    private static final long serialVersionUID = 1L;

    private final String sqlQuery;

    /**
     * May be null. The array itself is stored, not copied, so later edits to it by the caller are
     * visible through sqlParams().
     */
    private final Object @Nullable [] sqlParams;

    private final int limit;

    private final @Nullable String inputColumn;

    public MlSqlJobParameters(ModelInfo model, @Nullable String url, long timeoutSeconds, @Nullable Class<?> customJobClass,
            String sqlQuery, Object @Nullable [] sqlParams, int limit, @Nullable String inputColumn) {
        super(model, url, timeoutSeconds, customJobClass);
        this.sqlQuery = sqlQuery;
        this.sqlParams = sqlParams;
        this.limit = limit;
        this.inputColumn = inputColumn;
    }

    public String sqlQuery() {
        return sqlQuery;
    }

    public Object @Nullable [] sqlParams() {
        return sqlParams;
    }

    public int limit() {
        return limit;
    }

    public @Nullable String inputColumn() {
        return inputColumn;
    }
}
