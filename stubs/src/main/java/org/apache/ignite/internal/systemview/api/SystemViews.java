// Stand-in for the host platform's system view builders.
package org.apache.ignite.internal.systemview.api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Flow;
import java.util.function.Function;
import org.apache.ignite.internal.type.NativeType;

public final class SystemViews {
    private SystemViews() {
    }

    /** Builder of a view of the whole cluster. */
    public static <T> ClusterViewBuilder<T> clusterViewBuilder() {
        return new ClusterViewBuilder<>();
    }

    /** Name, columns and rows of a view; the rows are read from the publisher on every scan. */
    public static class ClusterViewBuilder<T> {
        private String name;

        private final List<String> columnNames = new ArrayList<>();

        private final List<Function<T, ?>> columns = new ArrayList<>();

        private Flow.Publisher<T> dataProvider;

        public ClusterViewBuilder<T> name(String name) {
            this.name = name;
            return this;
        }

        /**
         * The column type is ignored in this stub, unlike Ignite, whose view keeps each column's
         * declared type; SystemViewManager instead takes the SQL type from each column's first
         * value that is not null.
         */
        public ClusterViewBuilder<T> addColumn(String columnName, NativeType type, Function<T, ?> value) {
            columnNames.add(columnName);
            columns.add(value);
            return this;
        }

        public ClusterViewBuilder<T> dataProvider(Flow.Publisher<T> dataProvider) {
            this.dataProvider = dataProvider;
            return this;
        }

        public SystemView<T> build() {
            Flow.Publisher<T> publisher = dataProvider;

            return new SystemView<>(name, columnNames, columns, () -> {
                List<T> rows = new ArrayList<>();

                publisher.subscribe(new Flow.Subscriber<T>() {
                    @Override
                    public void onSubscribe(Flow.Subscription subscription) {
                        subscription.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(T item) {
                        rows.add(item);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throw new IllegalStateException(throwable);
                    }

                    @Override
                    public void onComplete() {
                    }
                });

                return rows;
            });
        }
    }
}
