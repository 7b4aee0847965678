package org.renvano.internal.processors.query.h2.opt;

import java.io.IOException;
import org.apache.lucene.codecs.KnnVectorsFormat;
import org.apache.lucene.codecs.KnnVectorsReader;
import org.apache.lucene.codecs.KnnVectorsWriter;
import org.apache.lucene.index.SegmentReadState;
import org.apache.lucene.index.SegmentWriteState;

/**
 * A vectors format that writes and reads like its delegate but accepts vectors of up to {@code maxDimensions} dimensions
 * (Lucene's formats stop at 1024). It carries the delegate's name, so segments it wrote read back through the delegate.
 */
class HighDimensionKnnVectorsFormat extends KnnVectorsFormat {
    private final KnnVectorsFormat delegate;

    private final int maxDimensions;

    HighDimensionKnnVectorsFormat(KnnVectorsFormat delegate, int maxDimensions) {
        super(delegate.getName());
        this.delegate = delegate;
        this.maxDimensions = maxDimensions;
    }

    @Override
    public KnnVectorsWriter fieldsWriter(SegmentWriteState state) throws IOException {
        return delegate.fieldsWriter(state);
    }

    @Override
    public KnnVectorsReader fieldsReader(SegmentReadState state) throws IOException {
        return delegate.fieldsReader(state);
    }

    @Override
    public int getMaxDimensions(String fieldName) {
        return maxDimensions;
    }

    @Override
    public String toString() {
        return "HighDimensionKnnVectorsFormat(delegate=" + delegate + ", maxDimensions=" + maxDimensions + ')';
    }
}
