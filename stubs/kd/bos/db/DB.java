/*
 * Stand-in for the host platform's database access, over JDBC. The URL of a route is the system
 * property "db.<route>.url"; by default an in-memory H2 database that lives as long as the JVM.
 */
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DB {
    public static int update(DBRoute route, SqlBuilder sql) {
        try (Connection connection = connect(route); PreparedStatement statement = prepare(connection, sql)) {
            return statement.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of a select, each as the list of its column values. */
    public static List<List<Object>> query(DBRoute route, SqlBuilder sql) {
        try (Connection connection = connect(route); PreparedStatement statement = prepare(connection, sql);
             ResultSet resultSet = statement.executeQuery()) {
            List<List<Object>> rows = new ArrayList<>();
            while (resultSet.next()) {
                List<Object> row = new ArrayList<>();
                for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                    row.add(resultSet.getObject(i));
                }
                rows.add(row);
            }
            return rows;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Connection connect(DBRoute route) throws SQLException {
        String key = route.getRouteKey();
        return DriverManager.getConnection(System.getProperty("db." + key + ".url", "jdbc:h2:mem:" + key + ";DB_CLOSE_DELAY=-1"));
    }

    private static PreparedStatement prepare(Connection connection, SqlBuilder sql) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql.getSql());
        for (int i = 0; i < sql.getParams().size(); i++) {
            statement.setObject(i + 1, sql.getParams().get(i));
        }
        return statement;
    }
}
