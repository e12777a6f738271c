package ro.dalvetec.basic.xml;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writer that turns each <code>&amp;amp;</code> back into <code>&amp;</code>: it undoes the escaping
 * of {@link EscapingReader}, so the references of the original text come out as they were.
 */
public class UnescapeWriter extends FilterWriter {

  /**
   * The escaped form of the ampersand.
   */
  private static final String AMP = "&amp;";

  /**
   * The start of an <code>&amp;amp;</code> written so far, not passed on yet.
   */
  private final StringBuilder pending = new StringBuilder();

  /**
   * Constructor.
   *
   * @param out The writer that receives the unescaped text.
   */
  public UnescapeWriter(Writer out) {
    super(out);
  }

  @Override
  public void write(int c) throws IOException {
    pending.append((char) c);
    if (AMP.startsWith(pending.toString())) {
      if (pending.length() == AMP.length()) {
        out.write('&');
        pending.setLength(0);
      }
      return;
    }
    // Not an escaped ampersand: pass on the first character and look again at the others.
    String kept = pending.toString();
    pending.setLength(0);
    out.write(kept.charAt(0));
    for (int i = 1; i < kept.length(); i++) {
      write(kept.charAt(i));
    }
  }

  @Override
  public void write(char[] cbuf, int off, int len) throws IOException {
    for (int i = 0; i < len; i++) {
      write(cbuf[off + i]);
    }
  }

  @Override
  public void write(String str, int off, int len) throws IOException {
    for (int i = 0; i < len; i++) {
      write(str.charAt(off + i));
    }
  }

  @Override
  public void flush() throws IOException {
    out.flush();
  }

  /**
   * Passes on what is pending and closes the wrapped writer.
   */
  @Override
  public void close() throws IOException {
    out.write(pending.toString());
    pending.setLength(0);
    out.close();
  }
}
