package ro.dalvetec.exml.serialize;

import java.util.Hashtable;

/**
 * Holder class for keeping state of nodes written out during serialization. This information
 * is used by the serializer method to determine what action to take
 *
 */
public class OutputState {

  /**
   * Fields are public and read and written directly by the serializer; no accessor guards them.
   */
  public String rawName;
  public boolean afterElement;
  public boolean empty;
  //has breaklines during writing children elements?
  public boolean breakLine = false;
  //is after whitespace preserving element?
  public boolean preserveSpace;
  //is current node after comment?
  public boolean afterComment;
  //is current node after cdata section?
  public boolean afterCData;
  //should not escape contents of this node?
  public boolean unescaped;
  //is writing an cdata section?
  public boolean inCData;
  public boolean startElement;
  //namespace prefixes if any
  public Hashtable prefixes;
  //false when the content is mixed
  public boolean formatted = true;

  public OutputState() {
  }

  public boolean getBreakLine() {
    return breakLine;
  }

  /**
   * Only the bit of value 2 counts: a mask of 3 or 2 sets breakLine, while a mask of 1 or 4 clears
   * it.
   */
  public void setBreakLine(int mask) {
    // bit 2 of the mask requests a line break
    breakLine = (mask & 2) != 0;
  }

  /**
   * Debug dump; formatted is shown inverted as "Mixed content".
   */
  public String toString() {
    StringBuilder retBuff = new StringBuilder();
    retBuff.append("After comment: " + this.afterComment).append("\n")
    .append("After CData: " + this.afterCData).append("\n")
    .append("After element: " + this.afterElement).append("\n")
    .append("Empty: " + this.empty).append("\n")
    .append("In CData: " + this.inCData).append("\n")
    .append("Mixed content: " + !this.formatted).append("\n")
    .append("Prefixes: " + this.prefixes).append("\n")
    .append("Preserve space: " + this.preserveSpace).append("\n")
    .append("Raw name:" + this.rawName).append("\n")
    .append("Unescaped: " + this.unescaped).append("\n")
    .append("Break line: " + this.breakLine);
    return retBuff.toString();
  }
}
