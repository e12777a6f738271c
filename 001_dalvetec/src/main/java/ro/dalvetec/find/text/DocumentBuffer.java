package ro.dalvetec.find.text;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.lexer.text.TextLexerTokenMarker;
import ro.dalvetec.lexer.xml.XMLLexerTokenMarker;
import ro.dalvetec.syntaxhighlight.marker.Token;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;

/**
 * The text of a searched document held in memory, with an index of its line starts. XML
 * documents are tokenized with the XML lexer, the others as plain text.
 */
public class DocumentBuffer implements DocumentText {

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
  public CharSequence getCharSequence(int start, int end) {
    return text.subSequence(start, end);
  }

  @Override
  public int getLineOfOffset(int offset) {
    int i = Arrays.binarySearch(lineStarts, offset);
    return (i >= 0 ? i : -i - 2) + 1;
  }

  @Override
  public int getColumnOfOffset(int offset) {
    return offset - getLineStartOffset(getLineOfOffset(offset));
  }

  @Override
  public int getLineStartOffset(int line) {
    return lineStarts[Math.max(0, Math.min(line, lineStarts.length) - 1)];
  }

  @Override
  public String getLineText(int line) {
    int start = getLineStartOffset(line);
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
