/*
 * The database backends available; SQLiteClient reports SQLITE.
 */
package rip.reflex.util.db;

public enum DatabaseType {

    SQLITE

}
