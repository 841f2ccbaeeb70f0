/*
 * Stand-in for the jsqlite SpatiaLite binding: a prepared statement over sqlite-jdbc. Parameters
 * count from 1 and columns from 0, as in jsqlite; the first step runs the query.
 */
package jsqlite;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Wraps one JDBC PreparedStatement: bind sets its parameters before the first step, each step then
 * advances the single ResultSet that step created, and column_string reads the current row.
 */
public class Stmt {
    private final PreparedStatement statement;
    private ResultSet rows;

    Stmt(PreparedStatement statement) {
        this.statement = statement;
    }

    public void bind(int position, String value) throws jsqlite.Exception {
        try {
            statement.setString(position, value);
        } catch (SQLException e) {
            throw new jsqlite.Exception(e.getMessage());
        }
    }

    public void bind(int position, int value) throws jsqlite.Exception {
        try {
            statement.setInt(position, value);
        } catch (SQLException e) {
            throw new jsqlite.Exception(e.getMessage());
        }
    }

    public boolean step() throws jsqlite.Exception {
        try {
            if (rows == null) {
                rows = statement.executeQuery();
            }
            return rows.next();
        } catch (SQLException e) {
            throw new jsqlite.Exception(e.getMessage());
        }
    }

    public String column_string(int column) throws jsqlite.Exception {
        try {
            return rows.getString(column + 1);
        } catch (SQLException e) {
            throw new jsqlite.Exception(e.getMessage());
        }
    }

    public void close() throws jsqlite.Exception {
        try {
            statement.close();
        } catch (SQLException e) {
            throw new jsqlite.Exception(e.getMessage());
        }
    }
}
