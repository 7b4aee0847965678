package org.renvano.internal.processors.query.h2.opt;

import org.apache.ignite.IgniteException;
import org.apache.ignite.IgniteSystemProperties;
import org.apache.ignite.cache.VectorQuantization;
import org.apache.lucene.codecs.Codec;
import org.apache.lucene.codecs.KnnVectorsFormat;
import org.apache.lucene.codecs.lucene104.Lucene104Codec;
import org.apache.lucene.codecs.lucene104.Lucene104HnswScalarQuantizedVectorsFormat;
import org.apache.lucene.codecs.lucene104.Lucene104ScalarQuantizedVectorsFormat;
import org.apache.lucene.codecs.lucene99.Lucene99HnswVectorsFormat;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.LeafReaderContext;
import org.apache.lucene.index.ReaderUtil;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.LRUQueryCache;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.RescoreTopNQuery;
import org.apache.lucene.search.TotalHits;

/**
 * Small single-boundary adapter for Lucene "Lucene 10.4" vector-index support. It contains the Codec/KnnVectorsFormat factory,
 * CE quantization mapping, and full-precision rescoring setup.
 */
final class LuceneVectorCodec {
    /** Lucene version range represented by this factory. */
    static final String LINE = "Lucene 10.4";

    /** Open-source module that needs a matching HNSW-capable variant. */
    static final String CE_MODULE = "ignite-lucene-10 (or ignite-lucene-10-java22)";

    /** Maximum number of cached vector queries. */
    private static final int MAX_CACHED_QUERIES = 1000;

    /** CE caps cached vector-query bytes at the smaller of 32 MB or 5% of heap. */
    private static final long MAX_CACHE_BYTES = 32L * 1024 * 1024;

    /** Skip-cache factor passed to {@link LRUQueryCache}. */
    private static final float SKIP_CACHE_FACTOR = 10.0F;

    /** System property with the minimum segment doc count for vector query-cache admission. */
    private static final String MIN_SEGMENT_DOCS_PROP = "RENVANO_VECTOR_QUERY_CACHE_MIN_SEGMENT_DOCS";

    /**
     * System property with the minimum ratio of a segment's doc count to the average segment doc count
     * for vector query-cache admission.
     */
    private static final String MIN_SEGMENT_SIZE_RATIO_PROP = "RENVANO_VECTOR_QUERY_CACHE_MIN_SEGMENT_SIZE_RATIO";

    /** Default minimum segment doc count; smaller segments are not cached. */
    private static final int DEFAULT_MIN_SEGMENT_DOCS = 10_000;

    /**
     * Default ratio: a segment is cached only when its doc count exceeds half the average segment doc count.
     */
    private static final double DEFAULT_MIN_SEGMENT_SIZE_RATIO = 0.5;

    /** Current admission parameters snapshot, read by {@link #shouldCache} without locks. */
    private volatile static CacheAdmissionParameters cacheAdmissionParams =
            new CacheAdmissionParameters(10_000, 0.5);

    /** No instances. */
    private LuceneVectorCodec() {
        // No-op.
    }

    /**
     * Builds a Lucene codec that resolves every field's KnnVectorsFormat to a {@link HighDimensionKnnVectorsFormat}
     * wrapping the per-index HNSW/quantized format.
     */
    static Codec forVectorIndex(KnnVectorsFormat vectorsFormat, int maxDimensions) {
        return new Lucene104Codec(Lucene104Codec.Mode.BEST_SPEED) {

            @Override public KnnVectorsFormat getKnnVectorsFormatForField(String field) {
                // Every field gets the same wrapped format, and a new wrapper is built on each
                // lookup.
                return new HighDimensionKnnVectorsFormat(vectorsFormat, maxDimensions);
            }
        };
    }

    /**
     * Creates the concrete format for the CE quantization mode.
     */
    static KnnVectorsFormat vectorsFormat(int maxConn, int beamWidth, VectorQuantization quantization) {
        // A null mode throws NullPointerException. Any constant without a case here falls back to
        // the unquantized HNSW format.
        switch (quantization) {
            case BINARY:
                return new Lucene104HnswScalarQuantizedVectorsFormat(
                        Lucene104ScalarQuantizedVectorsFormat.ScalarEncoding.SINGLE_BIT_QUERY_NIBBLE,
                        maxConn,
                        beamWidth);
            case INT8:
                return new Lucene104HnswScalarQuantizedVectorsFormat(
                        Lucene104ScalarQuantizedVectorsFormat.ScalarEncoding.SEVEN_BIT,
                        maxConn,
                        beamWidth);
            case NONE:
            case ENGINE_DEFAULT:
            default:
                return new Lucene99HnswVectorsFormat(maxConn, beamWidth);
        }
    }

    /** Checks whether this "Lucene 10.4" line supports the requested quantization option. */
    static boolean supports(VectorQuantization quantization) {
        // Unlisted constants return false here, whereas vectorsFormat silently falls back to the
        // unquantized format for them.
        switch (quantization) {
            case BINARY:
            case INT8:
            case ENGINE_DEFAULT:
            case NONE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Quantized search with full-precision exact second-stage scoring.
     */
    static Query fullPrecisionRescorer(
            Query knnQry,
            float[] qryVector,
            String field,
            int beam
    ) {
        // The quantized query finds the candidates, and the top beam hits are then rescored
        // against the raw query vector.
        return RescoreTopNQuery.createFullPrecisionRescorerQuery(knnQry, qryVector, field, beam);
    }

    /**
     * Refreshes the cache admission parameters and applies the vector query cache when they are not the defaults.
     */
    static void configureVectorSearcher(IndexSearcher searcher) {
        // The properties are re-read on every call, so a changed value affects searchers
        // configured after the change.
        int minDocs = minSegmentDocs();
        double minSizeRatio = minSegmentSizeRatio();

        // Replace the immutable snapshot if the properties changed.
        CacheAdmissionParameters params = cacheAdmissionParams;

        // The snapshot is static, so the values read most recently apply to the shared cache for
        // all searchers.
        if (params.minDocs != minDocs || params.minSizeRatio != minSizeRatio)
            cacheAdmissionParams = new CacheAdmissionParameters(minDocs, minSizeRatio);

        // With default parameters the searcher keeps its own query cache.
        if (minDocs != DEFAULT_MIN_SEGMENT_DOCS || minSizeRatio != DEFAULT_MIN_SEGMENT_SIZE_RATIO)
            searcher.setQueryCache(VectorQueryCacheHolder.CACHE);
    }

    private static class VectorQueryCacheHolder {
        /**
         * The holder defers building the cache until a searcher first needs it. The byte cap is
         * the smaller of 32 MB and heap/20: a 4 GB heap gives 32 MB, and a 512 MB heap gives about
         * 25.6 MB. This one cache is shared by every configured searcher.
         */
        private static final LRUQueryCache CACHE = new LRUQueryCache(
                MAX_CACHED_QUERIES,
                Math.min(MAX_CACHE_BYTES, Runtime.getRuntime().maxMemory() / 20),
                LuceneVectorCodec::shouldCache,
                SKIP_CACHE_FACTOR);
    }

    /** Returns the relation of the given total hits. */
    static TotalHits.Relation relationOf(TotalHits hits) {
        return hits.relation();
    }

    /** Fails early on invalid property values instead of during searcher configuration. */
    static void validateQueryCacheParameters() {
        // The parsed values are discarded; these calls only raise IgniteException for malformed
        // property values.
        minSegmentDocs();
        minSegmentSizeRatio();
    }

    private static int minSegmentDocs() {
        String val = IgniteSystemProperties.getString(MIN_SEGMENT_DOCS_PROP);

        if (val == null)
            return DEFAULT_MIN_SEGMENT_DOCS;

        try {
            int minDocs = Integer.parseInt(val);

            // Zero is accepted and disables the absolute size check. Negative values fall through
            // to the exception.
            if (minDocs >= 0)
                return minDocs;
        }
        catch (NumberFormatException e) {
            // Handled below as invalid.
        }

        throw new IgniteException("Invalid " + MIN_SEGMENT_DOCS_PROP + "=" + val +
                "; expected a non-negative integer");
    }

    private static double minSegmentSizeRatio() {
        String val = IgniteSystemProperties.getString(MIN_SEGMENT_SIZE_RATIO_PROP);

        if (val == null)
            return DEFAULT_MIN_SEGMENT_SIZE_RATIO;

        try {
            double ratio = Double.parseDouble(val);

            // parseDouble accepts "NaN" and "Infinity", so these are rejected explicitly here.
            if (Double.isFinite(ratio) && ratio >= 0)
                return ratio;
        }
        catch (NumberFormatException e) {
            // Handled below as invalid.
        }

        throw new IgniteException("Invalid " + MIN_SEGMENT_SIZE_RATIO_PROP + "=" + val +
                "; expected a finite non-negative number");
    }

    /**
     * Immutable snapshot of the cache admission parameters used by {@link #shouldCache}.
     */
    private static class CacheAdmissionParameters {
        /** Minimum segment doc count. */
        private final int minDocs;

        /** Minimum ratio of segment doc count to average segment doc count. */
        private final double minSizeRatio;

        /** Constructor. */
        private CacheAdmissionParameters(int minDocs, double minSizeRatio) {
            this.minDocs = minDocs;
            this.minSizeRatio = minSizeRatio;
        }
    }

    /**
     * Cache admission policy: a segment is cached only when its doc count is at least the configured minimum
     * and exceeds the configured ratio of the average segment doc count.
     */
    private static boolean shouldCache(LeafReaderContext ctx) {
        // The volatile field is read once, so both checks use the same snapshot even if the
        // parameters are replaced concurrently.
        CacheAdmissionParameters params = cacheAdmissionParams;

        int maxDoc = ctx.reader().maxDoc();

        // 1. Absolute minimum segment size.
        if (maxDoc < params.minDocs)
            return false;

        // 2. Relative size against the average segment doc count.
        IndexReader topReader = ReaderUtil.getTopLevelContext(ctx).reader();
        // Integer division over every leaf of the top-level reader, which includes ctx, so the
        // divisor is at least one. For example, 100,000 docs over 4 leaves gives an average of
        // 25,000, and with ratio 0.5 a segment needs more than 12,500 docs.
        int avgSegmentDocs = topReader.maxDoc() / topReader.leaves().size();

        // The comparison is strict and done in double. With ratio 0, any segment that passed the
        // absolute minimum and is non-empty is admitted.
        return maxDoc > avgSegmentDocs * params.minSizeRatio;
    }
}
