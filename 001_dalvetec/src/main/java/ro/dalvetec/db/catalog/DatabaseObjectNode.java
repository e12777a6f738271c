package ro.dalvetec.db.catalog;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import ro.dalvetec.db.core.DbErrorHandler;
import ro.dalvetec.db.core.DbObject;

/**
 * A node of a database tree that belongs to a session: a catalog, a schema, a table or a column.
 */
public abstract class DatabaseObjectNode extends AbstractDbNode {

  /** The session of the node. */
  private final DbContext session;

  /** The parent node. */
  private DbObject parent;

  /** The path of the node, dot separated. */
  private String xPathExpression;

  /** The id of the icon of the node. */
  protected String iconId;

  /**
   * Constructor.
   *
   * @param session The session of the node, which is also its parent until one is set.
   */
  protected DatabaseObjectNode(DbContext session) {
    this.session = session;
    this.parent = session;
    this.connection = session;
  }

  /**
   * @return The session of the node.
   */
  public DbContext getSession() {
    return session;
  }

  /**
   * @see ro.dalvetec.db.core.DbObject#getParent()
   */
  @Override
  public DbObject getParent() {
    return parent;
  }

  /**
   * @param parent The parent node.
   */
  public void setParent(DbObject parent) {
    this.parent = parent;
  }

  /**
   * @see ro.dalvetec.db.core.DbObject#getXPathExpression()
   */
  @Override
  public String getXPathExpression() {
    return xPathExpression;
  }

  /**
   * @param xPathExpression The path of the node, dot separated.
   */
  protected void setXPathExpression(String xPathExpression) {
    this.xPathExpression = xPathExpression;
  }

  /**
   * @see ro.dalvetec.db.catalog.AbstractDbNode#getIconID()
   */
  @Override
  public String getIconID() {
    return iconId;
  }

  /**
   * @see ro.dalvetec.db.catalog.AbstractDbNode#getProperties()
   */
  @Override
  public Map getProperties() {
    Map<String, String> properties = new LinkedHashMap<>();
    properties.put("Name", getName());
    return properties;
  }

  /**
   * Checks that the JDBC connection of the session is open.
   *
   * @see ro.dalvetec.db.catalog.AbstractDbNode#checkRawConnection(java.lang.Object)
   */
  @Override
  public void checkRawConnection(Object connectionObj) throws SchemaException {
    if (connectionObj instanceof JdbcSession) {
      Connection jdbc = ((JdbcSession) connectionObj).getJdbcConnection();
      try {
        if (jdbc == null || jdbc.isClosed()) {
          throw new SQLException("Connection with the database is lost.");
        }
      } catch (SQLException e) {
        throw new SchemaException(e, this);
      }
    }
  }

  /**
   * @see ro.dalvetec.db.catalog.AbstractDbNode#presentMessage(ro.dalvetec.db.core.DbErrorHandler)
   */
  @Override
  public void presentMessage(DbErrorHandler dbObjectException) {
    if (session.getDBMessagePresenter() != null) {
      session.getDBMessagePresenter().report(dbObjectException, true);
    }
  }

  /**
   * Presents the error with the message; the options page is for hosts that can open one.
   *
   * @see ro.dalvetec.db.catalog.AbstractDbNode#presentMessage(DbErrorHandler, String, String, String)
   */
  @Override
  public void presentMessage(DbErrorHandler dbObjectException, String message, String optionsPage,
      String paneTitle) {
    presentMessage(new DbErrorHandler(dbObjectException.getSeverity(),
        message + "\n" + dbObjectException.getMessage(), this));
  }
}
