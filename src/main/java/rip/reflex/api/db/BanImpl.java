/*
 * Keeps bans in an SQLite table, one row per ban: UUID text, message, length and start. A ban is
 * active while start plus length is after now. Every statement goes through query, which binds the
 * values in order and wraps SQL errors in a RuntimeException.
 */
package rip.reflex.api.db;

import java.sql.*;
import java.util.UUID;

import rip.reflex.api.BanInfo;
import rip.reflex.util.db.SQLiteClient;

// Times in milliseconds. An ended ban keeps its row, so the counts keep it.
public class BanImpl {

    /**
     * Lets each caller run either executeUpdate or executeQuery on the bound statement.
     */
    private interface Query<T> {
        T run(PreparedStatement statement) throws SQLException;
    }

    private final SQLiteClient client;

    public BanImpl(SQLiteClient client) {
        this.client = client;
        query(PreparedStatement::executeUpdate, "CREATE TABLE IF NOT EXISTS bans (uuid TEXT, message TEXT, ban_time INTEGER, ban_start INTEGER)");
    }

    private <T> T query(Query<T> query, String sql, Object... values) {
        try (PreparedStatement statement = client.getConnection().prepareStatement(sql)) {
            // JDBC parameters are 1-based, hence i + 1; closing the statement afterwards also
            // closes any ResultSet it produced.
            for (int i = 0; i < values.length; i++) statement.setObject(i + 1, values[i]);
            return query.run(statement);
        } catch (SQLException exception) {
            throw new RuntimeException("Error while accessing bans", exception);
        }
    }

    public void ban(UUID uuid, String message, long banTime) {
        query(PreparedStatement::executeUpdate, "INSERT INTO bans VALUES (?, ?, ?, ?)",
                uuid.toString(), message, banTime, System.currentTimeMillis());
    }

    public BanInfo getBanInfo(UUID uuid) {
        return query(statement -> {
            ResultSet result = statement.executeQuery();
            // Newest active ban first, so overlapping bans report the latest; a ban starting at
            // 1000 with length 50 is over at 1050.
            return result.next() ? new BanInfo(result.getString(1), result.getLong(2), result.getLong(3)) : BanInfo.NOT_BANNED;
        }, "SELECT message, ban_time, ban_start FROM bans WHERE uuid = ? AND ban_start + ban_time > ? ORDER BY ban_start DESC",
                uuid.toString(), System.currentTimeMillis());
    }

    /**
     * Sets the length to now minus start, so start plus length equals now and fails the strict
     * greater-than-now test.
     */
    public void unban(UUID uuid) {
        long now = System.currentTimeMillis();
        query(PreparedStatement::executeUpdate, "UPDATE bans SET ban_time = ? - ban_start WHERE uuid = ? AND ban_start + ban_time > ?",
                now, uuid.toString(), now);
    }

    public int countSince(long since) {
        return query(statement -> {
            ResultSet result = statement.executeQuery();
            // COUNT(*) always yields one row, so next() needs no check.
            result.next();
            return result.getInt(1);
        }, "SELECT COUNT(*) FROM bans WHERE ban_start >= ?", since);
    }

}
