/*
 * Accumulates characters in a growable array and writes them out in one call; the Node arguments
 * are ignored here and only matter to subclasses that override the append methods. Each append
 * grows the array first, so it never overflows.
 */
package ro.dalvetec.exml.serialize;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Node;

/**
 * Character buffer
 */
public class CharBuffer {

  protected char[] buffer = null;
  protected int length = 0;
  private boolean entityAware;

  public CharBuffer(int capacity, boolean entityAware) {
    this.entityAware = entityAware;
    buffer = new char[capacity];
  }

  private void ensureSpace() {
    // Grows once only one free slot is left, by doubling, so capacity 16 with length 15 becomes 32
    // before the char is stored.
    if (length == buffer.length - 1) {
      char[] old = buffer;
      buffer = new char[buffer.length * 2];
      System.arraycopy(old, 0, buffer, 0, old.length);
    }
  }

  private void ensureCapacity(int len) {
    // Grows to the old size plus twice the request: capacity 16, length 10 and 8 new chars gives
    // 18 >= 16, so a 32-char array.
    if (length + len >= buffer.length) {
      char[] old = buffer;
      buffer = new char[buffer.length + len * 2];
      System.arraycopy(old, 0, buffer, 0, old.length);
    }
  }

  public void appendString(String data, Node node) {
    int len = data.length();
    ensureCapacity(len);
    data.getChars(0, len, buffer, length);
    length += len;
  }

  public void appendChar(char data, Node node) {
    ensureSpace();
    buffer[length++] = data;
  }

  public int getLength(){
    return length;
  }

  public String toString(){
    return new String(buffer, 0, length);
  }

  public void appendBuffer(CharBuffer buffer) {
    ensureCapacity(buffer.length);
    System.arraycopy(buffer.buffer, 0, this.buffer, length, buffer.length);
    length += buffer.length;
  }

  public void reset() {
    length = 0;
  }

  public void writeTo(Writer out, NodeTracker nodeTracker) throws IOException {
    out.write(buffer, 0, length);
  }

  protected boolean isSimple(){
    return true;
  }

  public Node getFirstNode() {
    return null;
  }

  /**
   * Counts chars after the last newline, or up to the first newline when whitespace is preserved.
   * In entity-aware mode an '&' skips the next four chars, so "&amp;" counts as 1.
   */
  public int getLineLength(boolean preserveWhitespace) {
    int charsLen = 0;
    for (int j = 0; j < this.length; j++) {
      char ch = buffer[j];
      if (entityAware && ch == '&') {
        j+=4;
      } else {
        if (ch == '\n') {
          if (preserveWhitespace) {
            break;
          } else {
            // A newline resets the count, so "ab\ncd" gives 2 from "cd" without preserved
            // whitespace; with it the loop stops at the first newline and gives 2 from "ab".
            charsLen = 0;
            continue;
          }
        }
      }
      charsLen++;
    }
    return charsLen;
  }
}
