package ro.dalvetec.exml.xmlrefactory.parsing.support;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import ro.dalvetec.io.ReaderProvider;

import ro.dalvetec.basic.xml.EscapingReader;

/**
 * Reads the escaped document for the parser and keeps what was read, so it can also serve as the
 * parser's backup reader: {@link #createReader()} reads the same text again from the start.
 */
public class XsltAwareReader extends FilterReader implements ReaderProvider {
  /** The text read so far. */
  private final StringBuilder read = new StringBuilder();

  /**
   * Constructor.
   * @param escapingReader The escaping reader.
   */
  public XsltAwareReader(EscapingReader escapingReader) {
    super(escapingReader);
  }

  @Override
  public int read() throws IOException {
    int c = super.read();
    if (c != -1) {
      read.append((char) c);
    }
    return c;
  }

  @Override
  public int read(char[] cbuf, int off, int len) throws IOException {
    int n = super.read(cbuf, off, len);
    if (n > 0) {
      read.append(cbuf, off, n);
    }
    return n;
  }

  /**
   * @return A reader of the text read so far, from its start.
   * @see ro.dalvetec.io.ReaderProvider#createReader()
   */
  @Override
  public Reader createReader() {
    return new StringReader(read.toString());
  }
}
