package ro.dalvetec.outline.html;

import ro.dalvetec.outline.Countable;
import ro.dalvetec.outline.TokenItemList;
import ro.dalvetec.outline.xml.EndTag;

/**
 * An end "Logical" tag to be inserted inside a document.
 */
public class LogicalEndTag extends EndTag implements Countable {
  
  /**
   * The size of the token list when this tag was added to it.
   */
  private int tokenCount;
  
  /**
   * Constructor.
   * 
   *  @param begOffs The begin offset.
   *  @param name The name of the tag.
   */
  public LogicalEndTag(int begOffs, String name) {
    super(begOffs, name);
  }

  
  /**
   * @see ro.dalvetec.outline.xml.EndTag#setLT(ro.dalvetec.outline.TokenItemList)
   */
  @Override
  public void setLT(TokenItemList lt) {
    super.setLT(lt);
    // Snapshots the list size right after attaching; getCount reports this value, not the current
    // size.
    tokenCount = lt.size();
  }

  /**
   * @see ro.dalvetec.outline.Countable#getCount()
   */
  @Override
  public int getCount() {
    return tokenCount;
  }

  @Override
  /**
   * A logical end tag has length 0.
   */
  public int getLength() {
    // Zero length, so this virtual tag covers no text at its offset.
    return 0;
  }

  /**
   * @see ro.dalvetec.outline.ITokenItem#isVirtual()
   */
  @Override
  public boolean isVirtual() {
    return true;
  }
  
  @Override
  public String toString() {
    return "Logical: " + super.toString();
  }
}
