package ro.dalvetec.document;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Wraps text lines when inserted.
 */
public class WrappingDocument extends BaseDocument{
  
  /**
   * Maximum line length.
   */
  private int maxLineLength = 80;
  
  /**
   * Should we perform auto-wrap or not.
   */
  private boolean autoWrap = false;
  
  /**
   * Creates a wrapping document.
   * 
   * @param threadSafe threadSafe flag.
   */
  public WrappingDocument(boolean threadSafe){
    this(threadSafe, false);
  }
  
  /**
   * Creates a wrapping document.
   * 
   * @param threadSafe threadSafe flag.
   * @param undoable undoable flag.
   */
  public WrappingDocument(boolean threadSafe, boolean undoable){
    super(threadSafe, undoable);
  }
  
  /**
   * Creates a wrapping document.
   */
  protected WrappingDocument(){
    super();
  }
  
  /**
   * Set the maximum allowed line length.
   * 
   * @param length maximum allowed line length.
   */
  public void setMaxLineLength(int length){
    this.maxLineLength = length;
  }
  
  /**
   * Set the auto wrap.
   * 
   * @param enabled auto-wrap state
   */
  public void setAutoWrap(boolean enabled){
    this.autoWrap = enabled;
  }
  
  /* 
   * @see javax.swing.text.AbstractDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
   */
  @Override
  public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
    // Standard insertion.
    super.insertString(offset, text, attributes);
    // Only typing one character that is not a newline triggers wrapping. Multi-character inserts
    // such as pastes are never wrapped.
    if (autoWrap && text.length() == 1 && (text.charAt(0) != '\n')) {
      // Test for wrapping the current line.
      int line = getLineOfOffset(offset);
      CharSequence currentLine = getLineText(line);
      int lineOffset = getOffsetOfLineStart(line);
      // This is the column just after the inserted character. For example, offset 95 on a line
      // starting at 10 gives 86, which exceeds 80.
      int lastPos = offset - lineOffset + 1;
      if (lastPos > maxLineLength) {
        // Current line length is greater then allowed...
        int index = IndentUtils.findBreakIndex(currentLine, maxLineLength);
        // -1 means no break point was found, so the long line is kept.
        if (index != -1) {
          // Try to replace the character with a '\n' letter.
          super.replace(index + lineOffset, 1, "\n", attributes);
        }
      }
    }
  }

  /**
   * @return Returns the maxLineLength.
   */
  public int getMaxLineLength() {
    return maxLineLength;
  }

  /**
   * @return Returns the autoWrap.
   */
  public boolean isAutoWrap() {
    return autoWrap;
  }
}
