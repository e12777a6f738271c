package ro.dalvetec.io;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Gives the text between two locations (lines and columns, from 1) of the content of a reader.
 */
public class LocationReader {

  /**
   * The content.
   */
  private final String text;

  /**
   * The offset where each line starts.
   */
  private final List<Integer> lineStarts = new ArrayList<>();

  /**
   * Constructor; reads the whole content (what was read before a failure).
   *
   * @param reader The reader.
   */
  public LocationReader(Reader reader) {
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[8192];
    try {
      int n;
      while ((n = reader.read(buf)) != -1) {
        sb.append(buf, 0, n);
      }
    } catch (IOException e) {
      // Keep what was read.
    }
    text = sb.toString();
    lineStarts.add(0);
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\n' || (c == '\r' && (i + 1 >= text.length() || text.charAt(i + 1) != '\n'))) {
        lineStarts.add(i + 1);
      }
    }
  }

  /**
   * @param line A line, from 1.
   * @param column A column, from 1.
   * @return The offset of the location, kept within the content.
   */
  private int offset(int line, int column) {
    int l = Math.max(1, Math.min(line, lineStarts.size()));
    return Math.max(0, Math.min(text.length(), lineStarts.get(l - 1) + column - 1));
  }

  /**
   * Writes the text between two locations.
   *
   * @param out Where to write.
   * @param range The start line and column, then the end line and column.
   * @throws IOException If writing fails.
   */
  public void copyRange(Writer out, int[] range) throws IOException {
    int start = offset(range[0], range[1]);
    int end = offset(range[2], range[3]);
    if (end > start) {
      out.write(text, start, end - start);
    }
  }
}
