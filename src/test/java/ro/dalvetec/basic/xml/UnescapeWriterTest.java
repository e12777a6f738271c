package ro.dalvetec.basic.xml;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import org.junit.Test;

/**
 * Escaped ampersands come out as they were in the original text, even when written in pieces.
 */
public class UnescapeWriterTest {

  @Test
  public void ampersandsAreUnescaped() throws Exception {
    StringWriter out = new StringWriter();
    try (UnescapeWriter writer = new UnescapeWriter(out)) {
      writer.write("a &amp;ent; b &am");
      writer.write("p;lt; c &amp");
    }
    assertEquals("a &ent; b &lt; c &amp", out.toString());
  }
}
