package ro.dalvetec.basic.xml;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

/**
 * Text escaped for a parser comes back unchanged through the unescaping writer.
 */
public class EscapingReaderTest {

  @Test
  public void escapeThenUnescapeKeepsTheText() throws Exception {
    String text = "<a href=\"x?a=1&amp;b=2\">&ent; &amp; &lt;</a>";
    StringWriter out = new StringWriter();
    try (EscapingReader in = new EscapingReader(new StringReader(text));
        UnescapeWriter writer = new UnescapeWriter(out)) {
      char[] buf = new char[7];
      int n;
      while ((n = in.read(buf, 0, buf.length)) != -1) {
        writer.write(buf, 0, n);
      }
    }
    assertEquals(text, out.toString());
  }
}
