package ro.dalvetec.outline.html;

import ro.dalvetec.outline.StartCountable;
import ro.dalvetec.outline.TokenItemList;
import ro.dalvetec.outline.xml.EndTagTokenItem;

/**
 * Place holder for missing start tags.
 */
public class LogicalStartTag extends EndTagTokenItem implements StartCountable {
  @Override
  public int getStartCount() {
    // The token list size recorded when the tag was attached, not the current size.
    return tokenCount;
  }

  @Override
  public void setLT(TokenItemList lt) {
    super.setLT(lt);
    // Snapshot taken right after super.setLT attaches the list.
    tokenCount = lt.size();
  }

  /**
   * The size of the token list when this tag was added to it.
   */
  private int tokenCount;

  /**
   * Constructor.
   * @param begOffs The begin offset.
   * @param name The name of the tag.
   */
  public LogicalStartTag(int begOffs, String name) {
    super(begOffs, name);
  }

  /**
   * A logical start tag has length 0.
   */
  @Override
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
