package org.renvano.internal.cdc.source.mariadb;

import com.github.shyiko.mysql.binlog.event.QueryEventData;
import com.github.shyiko.mysql.binlog.event.deserialization.EventDataDeserializer;
import com.github.shyiko.mysql.binlog.io.ByteArrayInputStream;

import java.io.IOException;

/**
 * Reads the EXECUTE_LOAD_QUERY event payload containing LOAD DATA commands as a query event.
 *
 * <p>The payload is read in this order:</p>
 *
 * <pre>{@code
 * +---------------+-----------------+-------------+-------------------+--------------------------+
 * | thread id     | execution time  | schema size | error code        | status variables length  |
 * | 4 bytes       | 4 bytes         | 1 byte      | 2 bytes           | 2 bytes                  |
 * +---------------+-----------------+-------------+-------------------+--------------------------+
 * | load file id  | start position | end position | duplicate policy  | status variables | schema | sql  |
 * | 4 bytes       | 4 bytes        | 4 bytes      | 1 byte            | bytes            | zero-terminated | rest |
 * +---------------+----------------+--------------+-------------------+------------------+--------+------+
 * }</pre>
 */
final class MariaDbExecuteLoadQueryDeserializer implements EventDataDeserializer<QueryEventData> {
    /** {@inheritDoc} */
    @Override public QueryEventData deserialize(ByteArrayInputStream inputStream) throws IOException {
        QueryEventData data = new QueryEventData();
        data.setThreadId(inputStream.readLong(4));
        data.setExecutionTime(inputStream.readLong(4));

        // The schema length is not used, because the schema is read as a zero-terminated string
        // below.
        inputStream.readInteger(1);
        data.setErrorCode(inputStream.readInteger(2));

        int statusVariablesLength = inputStream.readInteger(2);

        // Load file id, start position, end position and duplicate policy are read and discarded,
        // only to move past them.
        inputStream.readInteger(4);
        inputStream.readInteger(4);
        inputStream.readInteger(4);
        inputStream.readInteger(1);

        // Status variables are skipped by the length read above.
        inputStream.read(statusVariablesLength);
        data.setDatabase(inputStream.readZeroTerminatedString());

        // Every remaining byte is taken as the SQL text.
        data.setSql(inputStream.readString(inputStream.available()));
        return data;
    }
}
