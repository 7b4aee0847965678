package org.apache.ignite.internal.sql.engine.statistic.collector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Flow;

import org.apache.ignite.internal.catalog.descriptors.CatalogStatisticsColumnGroup;
import org.apache.ignite.internal.catalog.descriptors.CatalogStatisticsDescriptor;
import org.apache.ignite.internal.lang.InternalTuple;
import org.apache.ignite.internal.schema.SchemaDescriptor;
import org.jetbrains.annotations.VisibleForTesting;

/**
 * Feeds rows into the accumulator pipeline built from catalog statistics descriptors.
 *
 * <p>Construction is schema driven: {@link #create(CatalogStatisticsDescriptor, SchemaDescriptor)}
 * walks each {@link CatalogStatisticsColumnGroup}, materialises a deduplicated set of
 * {@link ColumnGroup}, and assembles the accumulator pipeline:
 * <ul>
 *   <li>{@code DISTINCT} sketch per group.</li>
 *   <li>{@code NULL_COUNT} counter for single column groups.</li>
 *   <li>{@code HISTOGRAM} for single column groups of supported types.</li>
 * </ul>
 * </p>
 *
 * <p>The class exposes both imperative ({@link #collect}) and reactive ({@link Flow.Subscriber})
 * ingestion. {@link #getStatistics()} materialises a {@link StatisticsContainer} snapshot of the
 * accumulators' results. </p>
 *
 * <p>Usage sketch: create the collector via {@link #create(CatalogStatisticsDescriptor, SchemaDescriptor)},
 * feed every tuple with {@link #collect(InternalTuple)} (or subscribe through its Flow API),
 * and call {@link #getStatistics()} once ingestion stops to obtain aggregated metrics. </p>
 */
public final class StatisticsCollector implements Flow.Subscriber<InternalTuple> {
    /**
     * Holds accumulators per column group. When built by create(), iteration follows first
     * appearance of each group, and that order fixes the order of groups in getStatistics().
     */
    private final Map<ColumnGroup, List<StatisticAccumulator>> groupAccumulators;
    /**
     * Kept outside the group map so every row is counted even when no column groups are
     * configured.
     */
    private final TotalCountAccumulator countAccumulator = new TotalCountAccumulator();
    /**
     * Completed only by onComplete or onError. It stays pending when rows arrive only through
     * collect().
     */
    private final CompletableFuture<StatisticsContainer> resultFuture = new CompletableFuture<>();

    /**
     * Creates a collector that computes every catalog-described group for the given descriptor.
     */
    public static StatisticsCollector create(CatalogStatisticsDescriptor statisticsDescriptor, SchemaDescriptor schema) {
        return create(List.of(statisticsDescriptor), schema);
    }

    /**
     * Creates a collector capable of computing statistics for multiple catalog descriptors.
     */
    public static StatisticsCollector create(
            Collection<CatalogStatisticsDescriptor> statisticsDescriptors,
            SchemaDescriptor schema
    ) {
        Map<ColumnGroup, List<StatisticAccumulator>> accumulators = buildAccumulatorPipeline(statisticsDescriptors, schema);
        return new StatisticsCollector(accumulators);
    }

    /** Creates a collector with the given accumulators per column group. */
    @VisibleForTesting
    public StatisticsCollector(Map<ColumnGroup, List<StatisticAccumulator>> groupAccumulators) {
        this.groupAccumulators = groupAccumulators;
    }

    /**
     * Builds the accumulator pipeline from catalog-described column groups. For each unique group,
     * includes distinct sketch collection, and for single column groups, null count and histogram
     * for eligible types.
     */
    private static Map<ColumnGroup, List<StatisticAccumulator>> buildAccumulatorPipeline(
            Collection<CatalogStatisticsDescriptor> statisticsDescriptors,
            SchemaDescriptor schema) {
        // LinkedHashMap keeps group order stable across descriptors, so results come out in the
        // order groups were first declared.
        Map<ColumnGroup, List<StatisticAccumulator>> result = new LinkedHashMap<>();
        for (CatalogStatisticsDescriptor statisticsDescriptor : statisticsDescriptors) {
            for (CatalogStatisticsColumnGroup columnGroup : statisticsDescriptor.columnGroups()) {
                ColumnGroup group = ColumnGroup.of(columnGroup.columns().toIntArray());
                // A group declared more than once, in one descriptor or several, gets one set of
                // accumulators. ColumnGroup equality decides what counts as a duplicate.
                if (result.containsKey(group)) {
                    continue;
                }

                // The containsKey check above means this always creates a fresh list.
                List<StatisticAccumulator> groupAccumulators = result.computeIfAbsent(group, k -> new ArrayList<>());

                // One extractor per column, in the group's column order, so the distinct hash
                // covers the whole column combination.
                StatisticsUtils.HashExtractor[] extractors = StatisticsUtils.createHashExtractors(group, schema);
                groupAccumulators.add(DistinctAccumulator.create(extractors));

                if (group.isSingleColumn()) {
                    int[] columnIndices = group.columnIndices();

                    assert columnIndices.length == 1;

                    int columnIndex = columnIndices[0];
                    groupAccumulators.add(new NullCountAccumulator(columnIndex));

                    // A null result means the column type has no long encoding. Such groups get
                    // only distinct and null-count accumulators.
                    HistogramAccumulator histogramAccumulator = HistogramAccumulator.create(schema.column(columnIndex), columnIndex);
                    if (histogramAccumulator != null) {
                        groupAccumulators.add(histogramAccumulator);
                    }
                }
            }
        }

        return result;
    }

    /** Imperative ingestion entry point. */
    public void collect(InternalTuple tuple) {
        // The total is counted before group accumulators run, so each tuple adds exactly one to
        // the row count.
        countAccumulator.accumulate(tuple);

        for (List<StatisticAccumulator> groupAccumulators : this.groupAccumulators.values()) {
            for (StatisticAccumulator accumulator : groupAccumulators) {
                accumulator.accumulate(tuple);
            }
        }
    }

    /**
     * Materializes current accumulator state into a result container.
     */
    public StatisticsContainer getStatistics() {
        List<ColumnGroupStatistics> groupStats = new ArrayList<>();

        for (Map.Entry<ColumnGroup, List<StatisticAccumulator>> entry : groupAccumulators.entrySet()) {
            ColumnGroup group = entry.getKey();
            List<StatisticAccumulator> groupAccumulators = entry.getValue();

            ColumnGroupStatistics.Builder builder = ColumnGroupStatistics.builder(group);
            for (StatisticAccumulator acc : groupAccumulators) {
                // Each cast relies on the accumulator's type() matching its concrete class.
                switch (acc.type()) {
                    case DISTINCT:
                        DistinctAccumulator distinct = (DistinctAccumulator) acc;
                        builder.hll(distinct.result());
                        break;

                    case NULL_COUNT:
                        // Null-count and histogram accumulators are only added for single-column
                        // groups; the assertion guards that invariant.
                        assert !group.isMultiColumn();
                        NullCountAccumulator nulls = (NullCountAccumulator) acc;
                        builder.nullCount(nulls.result());
                        break;

                    case HISTOGRAM:
                        assert !group.isMultiColumn();
                        HistogramAccumulator histogram = (HistogramAccumulator) acc;
                        builder.histogramSketch(histogram.result());
                        break;

                    // Other accumulator types are ignored and leave the builder field unset.
                    default:
                        // No-op.
                }
            }

            groupStats.add(builder.build());
        }

        return new StatisticsContainer(countAccumulator.result(), groupStats);
    }

    /**
     * Returns a future that completes when the upstream Flow publisher finishes (or errors).
     */
    public CompletableFuture<StatisticsContainer> statisticsFuture() {
        return resultFuture;
    }

    @Override
    public void onSubscribe(Flow.Subscription subscription) {
        // Requests an unbounded amount up front, so there is no backpressure. The publisher may
        // push all rows without waiting.
        subscription.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(InternalTuple tuple) {
        collect(tuple);
    }

    @Override
    public void onError(Throwable throwable) {
        // The future fails without partial results. Accumulated state can still be read through
        // getStatistics().
        resultFuture.completeExceptionally(throwable);
    }

    @Override
    public void onComplete() {
        // The snapshot is taken once, when the publisher signals completion.
        resultFuture.complete(getStatistics());
    }
}
