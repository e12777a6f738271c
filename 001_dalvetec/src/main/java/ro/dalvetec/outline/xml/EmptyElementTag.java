package ro.dalvetec.outline.xml;

import ro.dalvetec.outline.TokenItem;
import ro.dalvetec.outline.TokenContext;

/**
 * Empty element tag.
 *  
 *
 */
public class EmptyElementTag extends XmlTokenItem2 {

  /**
   * Create a new empty element tag.
   * 
   * @param col column
   * @param txt text
   */
  public EmptyElementTag(int col, String txt) {
    super(col, txt);
  }

  /**
   * @see ro.dalvetec.outline.TokenItem#update(ro.dalvetec.outline.TokenContext)
   */
  @Override
  public boolean update(TokenContext context) {
    // A self-closing element hangs under the open parent but never becomes the current parent,
    // because it has no content.
    parentItem = context.getCurrent();
    
    context.setPrevious(this);
    
    // Always reports success.
    return true;
  }

  /**
   * @see ro.dalvetec.outline.TokenItem#canBeNode()
   */
  @Override
  public boolean canBeNode() {
    return true;
  }
  
  /**
   * @see ro.dalvetec.outline.TokenItem#unbind()
   */
  @Override
  public void unbind() {
    parentItem = null;
  }
  
  /**
   * @see ro.dalvetec.outline.TokenItem#moveContext(ro.dalvetec.outline.TokenContext)
   */
  @Override
  public void moveContext(TokenContext context) {
    context.setPrevious(this);
  }
  
  /**
   * @see ro.dalvetec.outline.TokenItem#isStart()
   */
  @Override
  public boolean isStart() {
    // It is both start and end, since one tag opens and closes the element.
    return true;
  }
  
  /**
   * @see ro.dalvetec.outline.TokenItem#isEnd()
   */
  @Override
  public boolean isEnd() {
    return true;
  }
  
  /**
   * @return null
   */
  @Override
  public TokenItem getMatchingTokenItem() {
    // It closes itself, so there is no separate matching item.
    return null;
  }
  
  /**
   * @see ro.dalvetec.outline.TokenItem#getType()
   */
  @Override
  public int getType() {
    return XmlTokenMaker.EMPTY_TAG_TOKEN;
  }

}
