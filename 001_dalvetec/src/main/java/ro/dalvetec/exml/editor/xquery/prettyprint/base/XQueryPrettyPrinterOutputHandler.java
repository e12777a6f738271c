package ro.dalvetec.exml.editor.xquery.prettyprint.base;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes the lines of the pretty printed query.
 */
public class XQueryPrettyPrinterOutputHandler {

  /**
   * The writer.
   */
  private final Writer writer;

  /**
   * <code>true</code> once a line was written.
   */
  private boolean started;

  /**
   * Constructor.
   *
   * @param writer The writer of the pretty printed query.
   */
  public XQueryPrettyPrinterOutputHandler(Writer writer) {
    this.writer = writer;
  }

  /**
   * Writes a line, after a line break when it is not the first.
   *
   * @param line The line, with its indent.
   */
  public void writeLine(String line) {
    try {
      if (started) {
        writer.write('\n');
      }
      writer.write(line);
      started = true;
    } catch (IOException e) {
      throw new XQueryPrettyPrintException(e.getMessage(), -1, -1, -1);
    }
  }
}
