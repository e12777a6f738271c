package javax.xml.xquery;

/**
 * Stand-in for the XQuery API for Java (XQJ) connection, which no registry serves: the members
 * that the program calls.
 */
public interface XQConnection {

  /**
   * @param xquery An XQuery.
   * @return It prepared, to bind its external variables and run.
   * @throws XQException The query does not compile.
   */
  XQPreparedExpression prepareExpression(String xquery) throws XQException;

  /**
   * Closes the connection.
   *
   * @throws XQException The engine failed to close it.
   */
  void close() throws XQException;
}
