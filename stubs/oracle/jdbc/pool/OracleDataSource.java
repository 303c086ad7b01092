/*
 * STAND-IN, not the Oracle driver: no Oracle server can be had here. It stands in for the Oracle
 * JDBC data source and its server by handing the connection on to java.sql.DriverManager, so the
 * project's database.url names any served JDBC database (H2 for the examples and the tests).
 */
package oracle.jdbc.pool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class OracleDataSource {

    private String _URL;

    public OracleDataSource() throws SQLException {
    }

    public void setURL(String url) {
        _URL = url;
    }

    public Connection getConnection(String user, String password) throws SQLException {
        return DriverManager.getConnection(_URL, user, password);
    }
}
