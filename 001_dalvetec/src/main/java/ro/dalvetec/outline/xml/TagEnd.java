/*
 * The '>' that ends a start tag's attribute list. update attaches it only to a directly preceding
 * element start, and a StartTag also records it so the tag can report its closing bracket.
 */
package ro.dalvetec.outline.xml;

import ro.dalvetec.outline.TokenItem;
import ro.dalvetec.outline.TokenContext;

/**
 * Tag end.
 *  
 *
 */
public class TagEnd extends XmlTokenItem2 {

  /**
   * Create a new tag end token item.
   * @param col column
   */
  public TagEnd(int col) {
    super(col, ">");
  }

  /**
   * @see ro.dalvetec.outline.TokenItem#update(ro.dalvetec.outline.TokenContext)
   */
  @Override
  public boolean update(TokenContext context) {
    // Only the token immediately before counts, so a '>' that follows text or another tag stays
    // unattached.
    if (context.getPrevious() != null &&
        context.getPrevious().getType() == XmlTokenMaker.ELEMENT_START) {
      parentItem = context.getPrevious();
      if (parentItem instanceof StartTag) {
        ((StartTag) parentItem).setClosingAngleBracket(this);
      }
    } else {
      parentItem = null;
    }
    
    // It is recorded as previous so the next token sees this '>' rather than the start tag.
    context.setPrevious(this);
    
    return true;
  }

  /**
   * @see ro.dalvetec.outline.TokenItem#moveContext(ro.dalvetec.outline.TokenContext)
   */
  @Override
  public void moveContext(TokenContext context) {
    // Only the previous-token slot is advanced, and the parent bound by update is kept.
    context.setPrevious(this);
  }
  
  /**
   * @see ro.dalvetec.outline.TokenItem#unbind()
   */
  @Override
  public void unbind() {
    // Clearing the parent makes StartTag.getClosingAngleBracket return null for this bracket.
    parentItem = null;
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
    return false;
  }
  
  /**
   * @return null
   */
  @Override
  public TokenItem getMatchingTokenItem() {
    return null;
  }
  
  /**
   * @see ro.dalvetec.outline.TokenItem#getType()
   */
  @Override
  public int getType() {
    return XmlTokenMaker.TAG_END_TOKEN;
  }

}
