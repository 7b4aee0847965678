/*
 * Checks a MariaDB source definition in two stages. First it checks the parsed parameters, the
 * user, the password and the table list, and returns at once if any of these fail, so no
 * connection is attempted. Then, over one JDBC connection, it checks the binlog_format and
 * binlog_row_image server variables, the account's global grants, and each table's storage engine,
 * character sets and column metadata. Problems are collected into one list rather than thrown. A
 * SQLException or RuntimeException in the second stage adds one summary violation and ends the
 * checks, keeping the violations already gathered.
 */
package org.renvano.internal.cdc.source.mariadb;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.renvano.internal.cdc.api.Violation;
import org.renvano.internal.cdc.api.source.CdcSourceValidator;
import org.renvano.internal.cdc.api.source.SourceDefinition;
import org.renvano.internal.cdc.api.source.SourceTableDefinition;

/** Validates a MariaDB source definition against the current MariaDB instance and table metadata. */
public class MariaDbCdcSourceValidator implements CdcSourceValidator {
    /** {@inheritDoc} */
    @Override public List<Violation> validate(SourceDefinition definition) {
        List<Violation> violations = new ArrayList<>();
        MariaDbSourceParameters params;
        try {
            // Parsing failures come back as a RuntimeException. The method returns right away
            // because every later check needs the parsed values.
            params = MariaDbSourceParameters.from(definition.parameters());
        } catch (RuntimeException e) {
            violations.add(violation("MariaDB source parameters are invalid", e.getMessage(),
                "Set database, credentials, positive batch/reconnect values and a port in range 1-65535."));
            return violations;
        }

        // An empty user name counts as missing, the same as null.
        if (params.user == null || params.user.isEmpty()) {
            violations.add(violation("`user` parameter should exist", "The replication user is missing.",
                "Set `user` to a MariaDB account with SELECT, RELOAD, REPLICATION SLAVE and BINLOG MONITOR."));
        }

        // Only null is rejected here, so an empty password passes this check.
        if (params.password == null) {
            violations.add(violation("`password` parameter should exist", "The replication password is missing.",
                "Set `password` for the MariaDB replication account."));
        }

        if (definition.tables() == null || definition.tables().length == 0) {
            violations.add(violation("source should define at least one table", "No tables are configured.",
                "Add one or more MariaDB tables with primary keys."));
        }

        // Stopping here avoids a connection attempt that would only add a vaguer connection
        // violation on top of the specific ones.
        if (!violations.isEmpty())
            return violations;

        // A SQLException thrown by getConnection itself reaches the same catch block as one thrown
        // by the later queries. The connection is closed on every path.
        try (Connection connection = DriverManager.getConnection(params.jdbcUrl(), params.user, params.password)) {
            checkVariable(connection, "binlog_format", "ROW", violations);
            checkVariable(connection, "binlog_row_image", "FULL", violations);
            checkPrivileges(connection, violations);

            if (definition.tables() != null) {
                for (SourceTableDefinition table : definition.tables()) {
                    // A table without its own schema falls back to the configured database. For
                    // example, schema null and name "orders" is looked up in params.database.
                    String database = table.schema() == null ? params.database : table.schema();
                    checkStorageEngine(connection, database, table.name(), violations);
                    for (MariaDbCharacterSet mismatch : MariaDbCharacterSet.mismatches(connection, database,
                        table.name())) {
                        violations.add(mismatch.violation());
                    }

                    // The returned mapper is discarded. The call is made only for the exceptions
                    // it raises on a missing primary key, an unsupported column type or an
                    // invisible table.
                    MariaDbRowMapper.load(connection.getMetaData(), database, table.name());
                }
            }
        }
        catch (SQLException e) {
            // Only the SQL state and the vendor error code are reported, not the exception
            // message.
            violations.add(violation(
                    "MariaDB connection and metadata should be readable",
                    "Connection failed (SQL state " + e.getSQLState() + ", error " + e.getErrorCode() + ").",
                    "Verify host, port, database, TLS settings, credentials and network access."));
        }
        catch (RuntimeException e) {
            // The exception message becomes the details. Any RuntimeException here, for example
            // from the first unsupported table, ends the loop, so later tables are not checked.
            violations.add(violation(
                    "MariaDB table metadata should be supported",
                    e.getMessage(),
                    "Use InnoDB tables with primary keys and signed INT or UTF-8 VARCHAR columns."));
        }

        return violations;
    }

    /** Checks a required replication variable. */
    private static void checkVariable(
            Connection connection,
            String name,
            String required,
            List<Violation> violations
    ) throws SQLException {
        // A null result from the lookup is treated as a match and adds nothing.
        MariaDbBinlogVariable mismatch = MariaDbBinlogVariable.mismatch(connection, name, required);
        if (mismatch != null)
            violations.add(mismatch.violation());
    }

    /** Checks the minimum replication privileges exposed by {@code SHOW GRANTS}. */
    private static void checkPrivileges(Connection connection, List<Violation> violations) throws SQLException {
        // Each SHOW GRANTS row is upper-cased with the root locale and written on its own line, so
        // hasRequiredPrivileges can check one grant per line.
        StringBuilder grants = new StringBuilder();

        try (
                Statement statement = connection.createStatement();
                ResultSet result = statement.executeQuery("SHOW GRANTS")
        ) {
            while (result.next())
                grants.append(result.getString(1).toUpperCase(java.util.Locale.ROOT)).append('\n');
        }

        if (!hasRequiredPrivileges(grants.toString())) {
            violations.add(violation(
                    "MariaDB replication privileges should be granted",
                    "The account does not expose all required grants.",
                    "Grant SELECT, RELOAD, REPLICATION SLAVE and BINLOG MONITOR globally; do not grant broader rights than needed."));
        }
    }

    /** Returns {@code true} if {@code SHOW GRANTS} proves that the connected account can replicate. */
    static boolean hasRequiredPrivileges(String grants) {
        // The four flags build up across lines, because the privileges may be spread over several
        // GRANT statements.
        boolean select = false;
        boolean reload = false;
        boolean replicationSlave = false;
        boolean binlogMonitor = false;

        // The grant text is split on any line break, so each statement is checked on its own.
        for (String grant : grants.toUpperCase(java.util.Locale.ROOT).split("\\R")) {
            // Only global grants count. A line like "GRANT SELECT ON `db`.* TO ..." is skipped
            // because it lacks " ON *.* ".
            if (!grant.contains(" ON *.* "))
                continue;

            // ALL PRIVILEGES on a global line satisfies every requirement at once.
            if (grant.contains("ALL PRIVILEGES"))
                return true;

            select |= containsPrivilege(grant, "SELECT");
            reload |= containsPrivilege(grant, "RELOAD");
            replicationSlave |= containsPrivilege(grant, "REPLICATION SLAVE");
            // REPLICATION CLIENT is accepted in place of BINLOG MONITOR.
            binlogMonitor |= containsPrivilege(grant, "BINLOG MONITOR") || containsPrivilege(grant, "REPLICATION CLIENT");
        }

        return select && reload && replicationSlave && binlogMonitor;
    }

    /** Checks whether the privilege list before {@code ON} contains one exact privilege. */
    private static boolean containsPrivilege(String grant, String privilege) {
        // Takes the text between "GRANT " and the first " ON ", wraps it in ", " on both sides,
        // and looks for ", NAME, ". For "GRANT SELECT, RELOAD ON *.* TO u", the wrapped list ",
        // SELECT, RELOAD, " matches RELOAD. "REPLICATION SLAVE ADMIN" would not match REPLICATION
        // SLAVE.
        int grantStart = grant.indexOf("GRANT ");
        int scopeStart = grant.indexOf(" ON ");

        // The scope must come after the GRANT keyword, otherwise no privilege list can be taken
        // out.
        return grantStart >= 0
            && scopeStart > grantStart
            && (", " + grant.substring(grantStart + "GRANT ".length(), scopeStart) + ", ").contains(", " + privilege + ", ");
    }

    /** Verifies that a snapshot-capable table uses InnoDB. */
    private static void checkStorageEngine(
            Connection connection,
            String database,
            String table,
            List<Violation> violations
    ) throws SQLException {
        // The database and table names are bound as parameters rather than joined into the SQL
        // text.
        String sql = "SELECT ENGINE FROM information_schema.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?";
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, database);
            statement.setString(2, table);
            try (ResultSet result = statement.executeQuery()) {
                // If no row comes back, for example when the table is missing, no violation is
                // added here. The engine name is compared without regard to case.
                if (result.next() && !"INNODB".equalsIgnoreCase(result.getString(1))) {
                    violations.add(violation("MariaDB table should use InnoDB",
                        "Table `" + database + "`.`" + table + "` does not use the InnoDB storage engine.",
                        "Move the table to InnoDB before using snapshot mode."));
                }
            }
        }
    }

    /** Builds a validation violation. */
    private static Violation violation(String name, String details, String hint) {
        return Violation.builder()
            .name(name)
            .errorDetails(details)
            .hint(hint)
            .build();
    }
}
