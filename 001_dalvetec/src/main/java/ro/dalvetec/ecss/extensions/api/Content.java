package ro.dalvetec.ecss.extensions.api;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.swing.text.Segment;

/**
 * The characters of an edited document: the text and one marker character for each node start
 * and end. Positions created on it follow the insertions and removals.
 */
public interface Content {

  /**
   * @return The number of characters.
   */
  int getLength();

  /**
   * @param offset An offset, from 0 to the length.
   * @return A position that moves with the edits made before it.
   * @throws BadLocationException When the offset is outside the content.
   */
  Position createPosition(int offset) throws BadLocationException;

  /**
   * @param offset The start offset.
   * @param length The number of characters.
   * @return The characters of the range.
   * @throws BadLocationException When the range is outside the content.
   */
  String getString(int offset, int length) throws BadLocationException;

  /**
   * Fills a segment with the characters of a range.
   *
   * @param offset The start offset.
   * @param length The number of characters.
   * @param segment The segment to fill.
   * @throws BadLocationException When the range is outside the content.
   */
  void getChars(int offset, int length, Segment segment) throws BadLocationException;

  /**
   * Inserts characters.
   *
   * @param offset Where to insert.
   * @param chars The source array.
   * @param start The first character of the array to insert.
   * @param length The number of characters to insert.
   * @throws BadLocationException When the offset is outside the content.
   */
  void insertChars(int offset, char[] chars, int start, int length) throws BadLocationException;

  /**
   * Removes a range of characters.
   *
   * @param offset The start offset.
   * @param length The number of characters.
   * @throws BadLocationException When the range is outside the content.
   */
  void remove(int offset, int length) throws BadLocationException;
}
