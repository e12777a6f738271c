package ro.dalvetec.outline.xml;

import ro.dalvetec.outline.CollectionTokenItem;
import ro.dalvetec.outline.ITokenItem;

/**
 * An XML token item that opens a structure (a start tag, a comment, a processing instruction):
 * a node of the tree that holds the items up to its matching end item.
 */
public abstract class AbstractTokenItem extends CollectionTokenItem implements XmlTokenItem {

  /**
   * @param column The column where the item starts.
   * @param value The text of the item.
   */
  protected AbstractTokenItem(int column, String value) {
    super(column, value);
  }

  /**
   * @param matchingItem The item that closes this one.
   */
  public void setMatchingItem(ITokenItem matchingItem) {
    setEndItem(matchingItem);
  }

  @Override
  public boolean isElement() {
    return false;
  }

  @Override
  public boolean isStart() {
    return true;
  }

  @Override
  public boolean isEnd() {
    return false;
  }
}
