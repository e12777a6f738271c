package ro.dalvetec.outline.xml;

import ro.dalvetec.outline.ITokenItem;

/**
 * Base class for TokenItem of element.
 *  
 *
 */
public abstract class ElementTokenItem extends XmlTokenItem2 {

  /**
   * Create a new XML TokenItem.
   * 
   * @param col column
   * @param txt text
   */
  public ElementTokenItem(int col, String txt) {
    super(col, txt);
  }

  /**
   * @see ro.dalvetec.outline.TokenItem#unbind()
   */
  @Override
  public void unbind() {
    // The link is dropped only when the parent records this item as its end; the cast requires an
    // XmlTokenItemBase parent.
    XmlTokenItemBase base = (XmlTokenItemBase) parentItem;
    if (base != null) {
      if (base.getEndItem() == this) {
        base.setEndItem(null);
        parentItem = null;
      }
    }
  }

  /**
   * @see ro.dalvetec.outline.TokenItem#canBeNode()
   */
  @Override
  public boolean canBeNode() {
    return false;
  }

  /**
   * @see ro.dalvetec.outline.TokenItem#isStart()
   */
  @Override
  public boolean isStart() {
    return false;
  }

  /**
   * @see ro.dalvetec.outline.TokenItem#isEnd()
   */
  @Override
  public boolean isEnd() {
    return true;
  }

  /**
   * Get matching token item.
   * @return The parent item.
   */
  @Override
  public ITokenItem getMatchingTokenItem() {
    // For an end item, the matching item is the element it closes.
    return getParent();
  }

}
