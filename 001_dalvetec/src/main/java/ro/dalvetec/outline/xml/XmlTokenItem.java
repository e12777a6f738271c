package ro.dalvetec.outline.xml;

import ro.dalvetec.outline.ITokenItem;

/**
 * XML token item that can tell if it is an element.
 *  
 *
 */
public interface XmlTokenItem  extends ITokenItem {
  
  /**
   * @return <code>true</code> if this item is an element.
   */
  public boolean isElement();
}
