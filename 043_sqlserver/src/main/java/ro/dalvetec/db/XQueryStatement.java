package ro.dalvetec.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ro.dalvetec.db.catalog.JdbcSession;

/**
 * Prepares the statement of a query run on a session: in the catalog it names, with its external
 * parameters bound in order.
 */
public final class XQueryStatement {

  private XQueryStatement() {
  }

  /**
   * Prepares a query on the connection of a session.
   *
   * @param query The query (SQL, or an XQuery in the form the database takes).
   * @param session The session.
   * @param parameters The values of the parameters of the query, bound in order as strings.
   * @param catalogName The catalog to run the query in, <code>null</code> for the one of the
   *          connection.
   * @return The statement, ready to run.
   * @throws SQLException The database refused the query.
   * @throws DBOperationException The session is not connected.
   */
  public static PreparedStatement create(String query, JdbcSession session, String[] parameters, String catalogName)
      throws SQLException, DBOperationException {
    Connection connection = session.getJdbcConnection();
    if (connection == null || connection.isClosed()) {
      throw new DBOperationException("The session " + session.getName() + " is not connected.");
    }
    if (catalogName != null && !catalogName.equals(connection.getCatalog())) {
      connection.setCatalog(catalogName);
    }
    PreparedStatement statement = connection.prepareStatement(query);
    for (int i = 0; i < parameters.length; i++) {
      statement.setString(i + 1, parameters[i]);
    }
    return statement;
  }
}
