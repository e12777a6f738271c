package ro.dalvetec.outline.xml;

import ro.dalvetec.outline.ITokenItem;

/**
 * The token of an element start tag in the XML outline, which knows the '>' that closes its
 * start tag.
 */
public interface XmlElementToken extends ITokenItem {

  /**
   * @return The '>' item closing the start tag, <code>null</code> while the tag is not closed.
   */
  ITokenItem getClosingAngleBracket();
}
