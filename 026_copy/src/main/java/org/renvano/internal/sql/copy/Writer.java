package org.renvano.internal.sql.copy;

import java.io.IOException;
import java.util.List;

/**
 * Target of a COPY: rows one by one; closing it completes the target.
 */
public interface Writer extends AutoCloseable {
    void write(List<?> item) throws IOException;
}
