/*
 * Holds what is known about the caret at an offset: its line, whether it sits inside or after that
 * line's text, the text before it, the character under it and the line's text.
 */
package ro.dalvetec.exml.editor.db;

public class CaretLineInfo {
  protected int lineNumber = -1;
  protected CaretPosition position = CaretPosition.INSIDE;
  protected CharSequence prefix;
  protected Character character;
  protected CharSequence lineText;
  protected int offset = -1;

  public CaretLineInfo(int offset) {
    this.offset = offset;
  }

  public Character getCharacter() {
    return character;
  }

  public int getLineNumber() {
    return lineNumber;
  }

  /**
   * Never returns null; a prefix that was not set reads as an empty sequence.
   */
  public CharSequence getPrefix() {
    return prefix != null ? prefix : "";
  }

  public CaretPosition getPosition() {
    return position;
  }

  public CharSequence getLineText() {
    return lineText;
  }

  public int getOffset() {
    return offset;
  }
  
  public enum CaretPosition {
    INSIDE,
    AFTER
  }
}
