// Stand-in for the host platform's row change events: an H2 trigger that logs the key of each changed row of a table.
package org.apache.ignite.internal.client.table;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.h2.api.Trigger;

public class ChangeLogTrigger implements Trigger {
    /** Schema of the change log; it holds no user table. */
    public static final String SCHEMA = "_CQ";

    /** The change log: sequence, canonical table name, operation (0 created, 1 updated, 2 removed), hybrid time, key values. */
    public static final String LOG = '"' + SCHEMA + "\".\"LOG\"";

    private String table;

    private int[] keyIndexes;

    /** Creates the log and the trigger of the table if they do not exist; one at a time, as concurrent creations collide. */
    public static synchronized void install(Connection c, String schema, String table, String sqlName) throws SQLException {
        try (var st = c.createStatement()) {
            st.execute("CREATE SCHEMA IF NOT EXISTS \"" + SCHEMA + '"');
            st.execute("CREATE TABLE IF NOT EXISTS " + LOG
                    + " (SEQ BIGINT AUTO_INCREMENT PRIMARY KEY, TBL VARCHAR, OP TINYINT, TS BIGINT, ROWKEY VARBINARY)");
            st.execute("CREATE TRIGGER IF NOT EXISTS \"" + schema + "\".\"_CQ_" + table + "\" AFTER INSERT, UPDATE, DELETE ON " + sqlName
                    + " FOR EACH ROW CALL '" + ChangeLogTrigger.class.getName() + "'");
        }
    }

    /** Key values as written in the log. */
    public static byte[] serialize(Object[] key) throws SQLException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(key);
        } catch (IOException e) {
            throw new SQLException(e);
        }

        return bytes.toByteArray();
    }

    public static Object[] deserialize(byte[] key) throws SQLException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(key))) {
            return (Object[]) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new SQLException(e);
        }
    }

    @Override
    public void init(Connection c, String schemaName, String triggerName, String tableName, boolean before, int type) throws SQLException {
        table = schemaName + '.' + tableName;

        List<String> columns = new ArrayList<>();
        try (ResultSet rs = c.getMetaData().getColumns(null, schemaName, tableName, null)) {
            while (rs.next()) {
                columns.add(rs.getString("COLUMN_NAME"));
            }
        }

        List<Integer> keys = new ArrayList<>();
        try (ResultSet rs = c.getMetaData().getPrimaryKeys(null, schemaName, tableName)) {
            while (rs.next()) {
                keys.add(columns.indexOf(rs.getString("COLUMN_NAME")));
            }
        }

        keyIndexes = keys.stream().mapToInt(Integer::intValue).toArray();
    }

    @Override
    public void fire(Connection c, Object[] oldRow, Object[] newRow) throws SQLException {
        Object[] row = newRow != null ? newRow : oldRow;
        Object[] key = new Object[keyIndexes.length];

        for (int i = 0; i < key.length; i++) {
            key[i] = row[keyIndexes[i]];
        }

        try (PreparedStatement ps = c.prepareStatement("INSERT INTO " + LOG + " (TBL, OP, TS, ROWKEY) VALUES (?, ?, ?, ?)")) {
            ps.setString(1, table);
            ps.setInt(2, oldRow == null ? 0 : newRow == null ? 2 : 1);
            ps.setLong(3, HybridTimestamp.physicalToLong(System.currentTimeMillis()));
            ps.setBytes(4, serialize(key));
            ps.executeUpdate();
        }
    }
}
