package ro.dalvetec.db;

import java.sql.ResultSet;

import ro.dalvetec.db.catalog.JdbcSession;

/**
 * The result set a table model reads its rows from, with the session it was queried on.
 */
public class ResultSetLoader {

  /** The result set. */
  private final ResultSet resultSet;

  /** The session the result set comes from. */
  private final JdbcSession session;

  /**
   * @param resultSet The result set.
   * @param session The session the result set comes from.
   */
  public ResultSetLoader(ResultSet resultSet, JdbcSession session) {
    this.resultSet = resultSet;
    this.session = session;
  }

  /**
   * @return The result set.
   */
  public ResultSet getResultSet() {
    return resultSet;
  }

  /**
   * @return The session the result set comes from.
   */
  public JdbcSession getSession() {
    return session;
  }
}
