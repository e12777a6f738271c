package javax.xml.xquery;

import javax.xml.namespace.QName;

/**
 * Stand-in for the XQuery API for Java (XQJ) prepared expression, which no registry serves: the
 * members that the program calls.
 */
public interface XQPreparedExpression {

  /**
   * Binds an external variable to a string.
   *
   * @param varName The variable.
   * @param value The value.
   * @param type The type of the value, <code>null</code> for <code>xs:string</code>.
   * @throws XQException The query has no such variable.
   */
  void bindString(QName varName, String value, XQItemType type) throws XQException;

  /**
   * @return The items of the result.
   * @throws XQException The query failed.
   */
  XQResultSequence executeQuery() throws XQException;

  /**
   * Closes the expression.
   *
   * @throws XQException The engine failed to close it.
   */
  void close() throws XQException;
}
