package ro.dalvetec.db.nxd.result;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The result of an XQuery run through SQL: each row of the JDBC result set is an item, which the
 * kind of database reads from its XML column ({@link #readXmlColumn(ResultSet)}).
 */
public abstract class AbstractXQueryResultSet implements NXDResultSet {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(AbstractXQueryResultSet.class.getName());

  /** The rows of the result. */
  private final ResultSet resultSet;

  /**
   * Constructor.
   *
   * @param resultSet The rows of the result.
   */
  protected AbstractXQueryResultSet(ResultSet resultSet) {
    this.resultSet = resultSet;
  }

  /**
   * Reads the item of the current row.
   *
   * @param rs The rows of the result, on the current row.
   * @return The item, serialized.
   * @throws SQLException The row cannot be read.
   */
  public abstract String readXmlColumn(ResultSet rs) throws SQLException;

  /**
   * @see ro.dalvetec.db.nxd.result.NXDResultSet#next()
   */
  @Override
  public boolean next() throws XQueryExecutionException {
    try {
      return resultSet.next();
    } catch (SQLException e) {
      throw new XQueryExecutionException(e);
    }
  }

  /**
   * @see ro.dalvetec.db.nxd.result.NXDResultSet#getItem()
   */
  @Override
  public String getItem() throws XQueryExecutionException {
    try {
      return readXmlColumn(resultSet);
    } catch (SQLException e) {
      throw new XQueryExecutionException(e);
    }
  }

  /**
   * Closes the rows and their statement.
   *
   * @see ro.dalvetec.db.nxd.result.NXDResultSet#close()
   */
  @Override
  public void close() {
    try {
      resultSet.getStatement().close();
    } catch (SQLException e) {
      logger.warn(e.getMessage(), e);
    }
  }
}
