/*
 * Stand-in for the jsqlite SpatiaLite binding, which is native Android code that no registry
 * serves for the JVM. It hands the work on to SQLite through org.xerial:sqlite-jdbc and loads
 * SpatiaLite (Debian's libsqlite3-mod-spatialite) as an extension for GeomFromText and
 * ST_Intersects.
 */
package jsqlite;

import java.sql.Connection;
import java.sql.SQLException;

import org.sqlite.SQLiteConfig;

public class Database {
    private Connection connection;

    public void open(String path, int mode) throws jsqlite.Exception {
        SQLiteConfig config = new SQLiteConfig();
        config.enableLoadExtension(true);
        config.setReadOnly((mode & Constants.SQLITE_OPEN_READONLY) != 0);
        try {
            connection = config.createConnection("jdbc:sqlite:" + path);
            connection.createStatement().execute("SELECT load_extension('mod_spatialite')");
        } catch (SQLException e) {
            throw new jsqlite.Exception(e.getMessage());
        }
    }

    public Stmt prepare(String sql) throws jsqlite.Exception {
        try {
            return new Stmt(connection.prepareStatement(sql));
        } catch (SQLException e) {
            throw new jsqlite.Exception(e.getMessage());
        }
    }

    public void close() throws jsqlite.Exception {
        try {
            connection.close();
        } catch (SQLException e) {
            throw new jsqlite.Exception(e.getMessage());
        }
    }
}
