/*
 * Defines the connect, status and disconnect lifecycle of a database client. Implementers supply
 * the checked connect0, isConnected0 and disconnect0 steps. Each public default method wraps its
 * step and rethrows any Exception as a RuntimeException that keeps the original as its cause.
 */
package rip.reflex.api.db;

import rip.reflex.util.db.DatabaseType;
import rip.reflex.util.db.conf.DatabaseConfig;

public interface DatabaseClient {

    default void connect(DatabaseConfig config) {
        try {
            connect0(config);
        } catch (Exception exception) {
            throw new RuntimeException("Error while connecting to database!", exception);
        }
    }

    default boolean isConnected() {
        try {
            return isConnected0();
        } catch (Exception exception) {
            throw new RuntimeException("Error while checking database connection status", exception);
        }
    }

    default void disconnect() {
        try {
            disconnect0();
        } catch (Exception exception) {
            throw new RuntimeException("Error while disconnecting from database!", exception);
        }
    }

    /**
     * Receives the config unchanged from connect and may throw any exception.
     */
    void connect0(DatabaseConfig config) throws Exception;

    boolean isConnected0() throws Exception;

    void disconnect0() throws Exception;

    DatabaseType getType();

}
