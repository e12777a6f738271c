package ro.dalvetec.find.text;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.find.engine.FindResultsListener;
import ro.dalvetec.lexer.text.TextLexerTokenMarker;
import ro.dalvetec.lexer.xml.XMLLexerTokenMarker;
import ro.dalvetec.syntaxhighlight.marker.Token;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;

/**
 * The text of a searched document held in memory, with an index of its line starts. XML
 * documents are tokenized with the XML lexer, the others as plain text.
 */
public class DocumentBuffer implements DocumentWorkingCopy {

  private String text = "";
  /** The offset where each line starts; line 1 is at index 0. */
  private int[] lineStarts = {0};
  private final boolean xml;
  private final boolean endPositions;
  private TokenMarker marker;

  /**
   * @param xml <code>true</code> for XML content.
   * @param endPositions <code>true</code> when matches keep their end positions.
   * @param large <code>true</code> for a large document (held the same way).
   */
  public DocumentBuffer(boolean xml, boolean endPositions, boolean large) {
    this.xml = xml;
    this.endPositions = endPositions;
  }

  @Override
  public void load(Reader reader) throws IOException {
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[8192];
    int n;
    while ((n = reader.read(buf)) != -1) {
      sb.append(buf, 0, n);
    }
    text = sb.toString();
    index();
  }

  /**
   * Finds the line starts of the text.
   */
  private void index() {
    int count = 1;
    int[] starts = new int[16];
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '\n') {
        if (count == starts.length) {
          starts = Arrays.copyOf(starts, count * 2);
        }
        starts[count++] = i + 1;
      }
    }
    lineStarts = Arrays.copyOf(starts, count);
    marker = null;
  }

  @Override
  public void dispose() {
    text = "";
    lineStarts = new int[] {0};
    marker = null;
  }

  @Override
  public NonCloseableReader getReader() {
    return new NonCloseableStringReader(text);
  }

  @Override
  public int getLength() {
    return text.length();
  }

  @Override
  public String getText(int offset, int length) throws BadLocationException {
    if (offset < 0 || length < 0 || offset + length > text.length()) {
      throw new BadLocationException("Outside the text", offset);
    }
    return text.substring(offset, offset + length);
  }

  @Override
  public FindResultsListener getCharSequence(int start, int end) {
    final CharSequence chars = text.subSequence(start, end);
    return new FindResultsListener() {
      @Override
      public int length() {
        return chars.length();
      }

      @Override
      public char charAt(int index) {
        return chars.charAt(index);
      }

      @Override
      public CharSequence subSequence(int from, int to) {
        return chars.subSequence(from, to);
      }

      @Override
      public String toString() {
        return chars.toString();
      }
    };
  }

  @Override
  public void remove(int offset, int length) {
    text = text.substring(0, offset) + text.substring(offset + length);
    index();
  }

  @Override
  public void insert(int offset, String inserted) {
    text = text.substring(0, offset) + inserted + text.substring(offset);
    index();
  }

  @Override
  public int getLineOfOffset(int offset) throws BadLocationException {
    if (offset < 0 || offset > text.length()) {
      throw new BadLocationException("Outside the text", offset);
    }
    int i = Arrays.binarySearch(lineStarts, offset);
    return (i >= 0 ? i : -i - 2) + 1;
  }

  @Override
  public int getColumnOfOffset(int offset) throws BadLocationException {
    return offset - getLineStartOffset(getLineOfOffset(offset));
  }

  @Override
  public int getLineStartOffset(int line) throws BadLocationException {
    if (line < 1 || line > lineStarts.length) {
      throw new BadLocationException("No line " + line, line);
    }
    return lineStarts[line - 1];
  }

  @Override
  public String getLineText(int line) {
    int start = lineStarts[Math.max(0, Math.min(line, lineStarts.length) - 1)];
    int end = line < lineStarts.length ? lineStarts[line] : text.length();
    String s = text.substring(start, end);
    if (s.endsWith("\n")) {
      s = s.substring(0, s.length() - 1);
    }
    return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
  }

  @Override
  public boolean hasEndPositions() {
    return endPositions;
  }

  @Override
  public Token markTokens(CharSequence lineText, int lineIndex) {
    if (marker == null) {
      marker = xml ? new XMLLexerTokenMarker() : new TextLexerTokenMarker();
    }
    if (marker.getLineCount() <= lineIndex) {
      marker.insertLines(marker.getLineCount(), lineIndex + 1 - marker.getLineCount());
    }
    return marker.markTokens(lineText, lineIndex);
  }
}
