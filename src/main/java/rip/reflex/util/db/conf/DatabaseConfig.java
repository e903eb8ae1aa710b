/*
 * Carries the database file path; SQLiteClient builds its JDBC URL from it.
 */
package rip.reflex.util.db.conf;

import java.io.File;

public class DatabaseConfig {

    private final File file;

    public DatabaseConfig(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

}
