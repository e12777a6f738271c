package ro.dalvetec.exml.serialize;

import java.io.IOException;
import org.w3c.dom.Node;

/**
 * The serializer output.
 */
public interface SerializerOutput {
  /**
   * Write start tag.
   * @param empty The empty.
   * @param elementNode The element node.
   * @param level The level.
   */
  void writeStartTag(boolean empty, Node elementNode, int level) throws IOException;

  /**
   * Close start tag.
   */
  void closeStartTag() throws IOException;

  /**
   * Write end tag.
   * @param preserveSpace The preserve space.
   */
  void writeEndTag(boolean preserveSpace) throws IOException;

  /**
   * Write empty tag end.
   */
  void writeEmptyTagEnd() throws IOException;

  /**
   * Flush.
   */
  void flush() throws IOException;

  /**
   * Flush pending.
   * @param newLine The new line.
   * @param resetPendingBuffer The reset pending buffer.
   */
  void flushPending(boolean newLine, boolean resetPendingBuffer) throws IOException;

  /**
   * Flush buffer.
   * @param b The b.
   */
  void flushBuffer(boolean b) throws IOException;

  /**
   * Get indent chars.
   * @param n The n.
   * @return The indent chars.
   */
  char[] getIndentChars(int n);

  /**
   * Get column.
   * @return The column.
   */
  int getColumn();

  /**
   * Get line length.
   * @return The line length.
   */
  int getLineLength();

  /**
   * Reset.
   */
  void reset();

  /**
   * Get pending text.
   * @return The pending text.
   */
  String getPendingText() throws IOException;

  /**
   * Write node.
   * @param node The node.
   */
  void writeNode(Node node) throws IOException;

  /**
   * Write markup.
   * @param markupString The markup string.
   * @param node The node.
   */
  void writeMarkup(String markupString, Node node) throws IOException;

  /**
   * Write text.
   * @param text The text.
   * @param refs The refs.
   */
  void writeText(StringBuilder text, Node refs) throws IOException;

  /**
   * Write char.
   * @param character The character.
   * @param refs The refs.
   */
  void writeChar(char character, Node refs) throws IOException;

  /**
   * Increase indent.
   * @param amount The amount.
   */
  void increaseIndent(int amount);

  /**
   * Decrease indent.
   */
  void decreaseIndent();

  /**
   * Set indent.
   * @param length The length.
   */
  void setIndent(int length);

  /**
   * Set column.
   * @param length The length.
   */
  void setColumn(int length);

  /**
   * Get current node.
   * @return The current node.
   */
  Node getCurrentNode();

  /**
   * Is filtering.
   * @return The filtering.
   */
  boolean isFiltering();
}
