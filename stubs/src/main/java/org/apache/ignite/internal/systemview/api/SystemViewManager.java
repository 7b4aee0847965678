// Stand-in for the host platform's system view manager: keeps the views that providers register, by name, and serves each as a view of schema SYSTEM of the node's database while started.
package org.apache.ignite.internal.systemview.api;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.ignite.internal.client.TcpIgniteClient;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.h2.tools.SimpleResultSet;
import org.h2.value.DataType;
import org.h2.value.Value;
import org.h2.value.ValueToObjectConverter;
import org.jetbrains.annotations.Nullable;

public class SystemViewManager implements IgniteComponent {
    private static volatile SystemViewManager current;

    private final Map<String, SystemView<?>> views = new ConcurrentHashMap<>();

    public void register(SystemViewProvider provider) {
        provider.systemViews().forEach(view -> {
            views.put(view.name(), view);
            if (current == this) {
                expose(view.name());
            }
        });
    }

    /** The view of the given name, {@code null} if none was registered. */
    public @Nullable SystemView<?> view(String name) {
        return views.get(name);
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        current = this;
        views.keySet().forEach(SystemViewManager::expose);
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        current = null;
        return CompletableFuture.completedFuture(null);
    }

    /** Makes the view {@code SYSTEM."name"} of the node's database, whose rows the function {@code SYSTEM."_VIEW"} reads. */
    private static void expose(String name) {
        try (TcpIgniteClient db = TcpIgniteClient.embedded()) {
            db.run(null, c -> {
                try (Statement s = c.createStatement()) {
                    s.execute("CREATE SCHEMA IF NOT EXISTS SYSTEM");
                    s.execute("CREATE ALIAS IF NOT EXISTS SYSTEM.\"_VIEW\" FOR '" + SystemViewManager.class.getName() + ".rows'");
                    return s.execute("CREATE OR REPLACE VIEW SYSTEM.\"" + name.replace("\"", "\"\"")
                            + "\" AS SELECT * FROM SYSTEM.\"_VIEW\"('" + name.replace("'", "''") + "')");
                }
            });
        }
    }

    /** The rows of the registered view from its data provider; a column has the SQL type of its first value that is not null. */
    @SuppressWarnings("unchecked")
    public static ResultSet rows(Connection c, String name) throws SQLException {
        SystemViewManager manager = current;
        SystemView<Object> view = manager == null ? null : (SystemView<Object>) manager.view(name);
        if (view == null) {
            throw new SQLException("System view " + name + " is not registered");
        }

        List<Object[]> rows = new ArrayList<>();
        view.dataProvider().get().forEach(r -> rows.add(view.columns().stream().map(col -> col.apply(r)).toArray()));

        SimpleResultSet rs = new SimpleResultSet();
        for (int k = 0; k < view.columnNames().size(); k++) {
            int col = k;
            Object sample = rows.stream().map(r -> r[col]).filter(Objects::nonNull).findFirst().orElse(null);
            int type = sample == null ? Types.VARCHAR
                    : DataType.convertTypeToSQLType(ValueToObjectConverter.objectToValue(null, sample, Value.UNKNOWN).getType());
            rs.addColumn(view.columnNames().get(k), type, Integer.MAX_VALUE, 0);
        }
        rows.forEach(rs::addRow);
        return rs;
    }
}
