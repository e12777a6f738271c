package ro.dalvetec.exml.editor.finders;

import ro.dalvetec.basic.xml.BasicXmlUtil;

/**
 * Reference match inside a document.
 *
 */
public class RelativeMatch implements Match {
  /**
   * The matching text.
   */
  private String text;
  /**
   * The beginning of the match.
   */
  private int start;
  /**
   * The relative offset from the beginning of the match.
   */
  private int relativeOffset;
  /**
   * Constructor.
   * 
   * @param text            Text.
   * @param start           Beginning. 
   * @param relativeOffset  The relative offset from the beginning start.
   */
  public RelativeMatch(String text, int start, int relativeOffset) {
    // Only this constructor assigns these fields, so the offsets stay fixed for the match's
    // lifetime.
    this.text = text;
    this.start = start;
    this.relativeOffset = relativeOffset;
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.finders.Match#getText()
   */
  @Override
  public String getText() {
    return this.text;
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.finders.Match#getOffsets(boolean)
   */
  @Override
  public int[] getOffsets(boolean selectLocalName) {
    // Returns {start + relativeOffset, length}. For example, start 100, relative offset 5 and a
    // 3-char text give {105, 3}.
    int[] offsets = null;
    
    if (selectLocalName) {
      // This is the same prefix rule as for attribute matches. Selecting the local name moves the
      // start past the prefix and shortens the length by the same amount.
      int prefix = this.text.length() - BasicXmlUtil.getLocalName(this.text).length();
      offsets = new int[] {start + this.relativeOffset + prefix, this.text.length() - prefix};
    } else {
      offsets = new int[] {start + this.relativeOffset, this.text.length()}; 
    }
    
    return offsets;
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.finders.Match#getRelativeOffset()
   */
  @Override
  public int getRelativeOffset() {
    return this.relativeOffset;
  }
}
