package javax.xml.xquery;

/**
 * Stand-in for the XQuery API for Java (XQJ, JSR 225) data source, which no registry serves: the
 * members that the program calls. An XQJ engine's own data source class implements it.
 */
public interface XQDataSource {

  /**
   * Sets a property of the data source, such as its server name or port.
   *
   * @param name The property name.
   * @param value The value.
   * @throws XQException The engine has no such property.
   */
  void setProperty(String name, String value) throws XQException;

  /**
   * @return A new connection to the engine.
   * @throws XQException The engine refused the connection.
   */
  XQConnection getConnection() throws XQException;

  /**
   * @param user The user.
   * @param password The password.
   * @return A new connection to the engine, as that user.
   * @throws XQException The engine refused the connection.
   */
  XQConnection getConnection(String user, String password) throws XQException;
}
