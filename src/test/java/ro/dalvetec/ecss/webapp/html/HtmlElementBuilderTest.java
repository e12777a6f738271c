package ro.dalvetec.ecss.webapp.html;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import org.junit.Test;

/**
 * The attributes of an element written by the web author's HTML writer.
 */
public class HtmlElementBuilderTest {

  /**
   * A nullable attribute with a value has the value escaped.
   */
  @Test
  public void nullableAttrValueIsEscaped() throws Exception {
    StringWriter out = new StringWriter();
    HtmlElementBuilder span = new HtmlWriter(out).startElement("span");
    span.writeNullableAttr("title", "a\" onclick=\"x");
    span.closeEmptyTag();
    assertEquals("<span title=\"a&quot; onclick=&quot;x\"/>", out.toString());
  }
}
