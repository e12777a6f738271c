package ro.dalvetec.basic.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Buffered reader whose lines end only at <code>\n</code> (a <code>\r</code> before it stays in
 * the line), and that gives an empty last line when the text ends with a line end, so that joining
 * the lines gives the text back.
 */
public class EmptyLineBufferedReader extends BufferedReader {

  /**
   * <code>true</code> once the end of the text was reached.
   */
  private boolean ended;

  /**
   * Constructor.
   *
   * @param reader The wrapped reader.
   */
  public EmptyLineBufferedReader(Reader reader) {
    super(reader);
  }

  /**
   * @return The next line, without its <code>\n</code>; <code>null</code> after the last one.
   * @throws IOException If reading fails.
   */
  @Override
  public String readLine() throws IOException {
    if (ended) {
      return null;
    }
    StringBuilder line = new StringBuilder();
    int c;
    while ((c = read()) != -1) {
      if (c == '\n') {
        return line.toString();
      }
      line.append((char) c);
    }
    ended = true;
    return line.toString();
  }
}
