package javax.xml.xquery;

import java.util.Properties;

/**
 * Stand-in for the XQuery API for Java (XQJ) result sequence, which no registry serves: the members
 * that the program calls.
 */
public interface XQResultSequence {

  /**
   * @return <code>true</code> if it moved to the next item, <code>false</code> past the last.
   * @throws XQException The engine failed to read it.
   */
  boolean next() throws XQException;

  /**
   * @param props The serialization properties, may be <code>null</code>.
   * @return The current item serialized.
   * @throws XQException The engine failed to serialize it.
   */
  String getItemAsString(Properties props) throws XQException;
}
