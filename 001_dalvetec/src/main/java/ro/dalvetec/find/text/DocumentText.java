package ro.dalvetec.find.text;

import java.io.IOException;
import java.io.Reader;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.find.engine.FindResultsListener;
import ro.dalvetec.syntaxhighlight.marker.Token;

/**
 * The text of a document being searched, with its lines (1 based) and columns (0 based).
 */
public interface DocumentText {

  /**
   * Replaces the text with what a reader gives.
   *
   * @param reader The text.
   * @throws IOException When it can't be read.
   */
  void load(Reader reader) throws IOException;

  /** Frees the text. */
  void dispose();

  /** @return A reader over the whole text. */
  NonCloseableReader getReader();

  /** @return The length of the text. */
  int getLength();

  /**
   * @param offset The start.
   * @param length The length.
   * @return That part of the text.
   * @throws BadLocationException When the range is outside the text.
   */
  String getText(int offset, int length) throws BadLocationException;

  /**
   * @param start The start.
   * @param end The end, excluded.
   * @return That part of the text.
   */
  FindResultsListener getCharSequence(int start, int end);

  /**
   * @param offset An offset.
   * @return Its 1 based line.
   */
  int getLineOfOffset(int offset) throws BadLocationException;

  /**
   * @param offset An offset.
   * @return Its 0 based column.
   */
  int getColumnOfOffset(int offset) throws BadLocationException;

  /**
   * @param line A 1 based line.
   * @return The offset of its first character.
   */
  int getLineStartOffset(int line) throws BadLocationException;

  /**
   * @param line A 1 based line.
   * @return Its text, without the line end.
   */
  String getLineText(int line);

  /** @return <code>true</code> when matches know where they end. */
  boolean hasEndPositions();

  /**
   * @param lineText The text of a line.
   * @param lineIndex The 0 based line.
   * @return Its syntax tokens.
   */
  Token markTokens(CharSequence lineText, int lineIndex);
}
