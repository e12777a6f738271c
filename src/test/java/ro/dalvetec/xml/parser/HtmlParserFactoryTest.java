package ro.dalvetec.xml.parser;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The HTML reader made by {@link HtmlParserFactory}.
 */
public class HtmlParserFactoryTest {

  /**
   * Upper-case, unclosed HTML comes out as balanced elements with lower-case names.
   */
  @Test
  public void readsHtmlAsLowerCaseBalancedElements() throws Exception {
    XMLReader reader = HtmlParserFactory.createReader();
    List<String> events = new ArrayList<String>();
    reader.setContentHandler(new DefaultHandler() {
      @Override
      public void startElement(String uri, String localName, String qName, Attributes atts) {
        events.add(qName + (atts.getLength() > 0 ? "@" + atts.getQName(0) : ""));
      }

      @Override
      public void endElement(String uri, String localName, String qName) {
        events.add("/" + qName);
      }
    });
    reader.parse(new InputSource(new StringReader("<HTML><BODY><P CLASS='x'>a<P>b</BODY></HTML>")));
    assertEquals("[html, head, /head, body, p@class, /p, p, /p, /body, /html]", events.toString());
  }
}
