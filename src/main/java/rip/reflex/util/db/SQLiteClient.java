/*
 * Holds one JDBC connection to an SQLite file, opened through a jdbc:sqlite: URL of the configured
 * path, and exposes it to queries such as BanImpl's.
 */
package rip.reflex.util.db;

import java.sql.*;

import rip.reflex.api.db.DatabaseClient;
import rip.reflex.util.db.conf.DatabaseConfig;

public class SQLiteClient implements DatabaseClient {

    /**
     * Null until connect0 succeeds, so getConnection returns null before then.
     */
    private Connection connection;

    @Override
    public void connect0(DatabaseConfig config) throws Exception {
        connection = DriverManager.getConnection("jdbc:sqlite:" + config.getFile());
    }

    @Override
    public boolean isConnected0() throws Exception {
        return connection != null && !connection.isClosed();
    }

    @Override
    public void disconnect0() throws Exception {
        connection.close();
    }

    @Override
    public DatabaseType getType() {
        return DatabaseType.SQLITE;
    }

    public Connection getConnection() {
        return connection;
    }

}
