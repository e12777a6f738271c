package ro.dalvetec.ecss.webapp.html;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;
import java.util.Arrays;

import org.junit.Test;

/**
 * The web author's HTML writer.
 */
public class HtmlWriterTest {

  /**
   * Elements, attributes and text are written well formed, with values escaped.
   */
  @Test
  public void testElements() throws Exception {
    StringWriter out = new StringWriter();
    HtmlWriter writer = new HtmlWriter(out);
    writer.startKnownElement(HtmlWriter.HtmlElement.DIV)
        .writeClassNames(Arrays.asList("tag", null, "tag-min"))
        .writeAttr("data-id", "a\"b")
        .closeStartTag()
        .writeText("x < y & z")
        .endKnownElement(HtmlWriter.HtmlElement.DIV);
    assertEquals("<div class=\"tag tag-min\" data-id=\"a&quot;b\">x &lt; y &amp; z</div>", out.toString());
  }

  /**
   * A tag name outside lower case letters, digits and hyphens is refused before anything is written.
   */
  @Test(expected = IllegalArgumentException.class)
  public void testBadTagName() throws Exception {
    new HtmlWriter(new StringWriter()).startElement("DIV");
  }
}
