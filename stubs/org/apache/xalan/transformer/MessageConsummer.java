package org.apache.xalan.transformer;

import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;

/**
 * Receives the messages of xsl:message from Xalan. The interface of the patched Xalan the product
 * was built with; Apache Xalan 2.7.3 does not have it.
 */
public interface MessageConsummer {

  /**
   * @param sl Where the message comes from, <code>null</code> if unknown.
   * @param msg The message.
   * @param terminate <code>true</code> if the transformation ends after it.
   * @throws TransformerException To end the transformation.
   */
  void message(SourceLocator sl, String msg, boolean terminate) throws TransformerException;
}
