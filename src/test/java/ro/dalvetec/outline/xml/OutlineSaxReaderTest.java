package ro.dalvetec.outline.xml;

import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import org.junit.Test;

import ro.dalvetec.document.SyntaxDocument;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;

/**
 * The events a scanned document gives to the callback.
 */
public class OutlineSaxReaderTest {

  /** A prefix declared on an element is unbound when the element ends, not sent as text. */
  @Test
  public void testCallbackGetsEndOfPrefixMapping() throws Exception {
    SyntaxDocument doc = new SyntaxDocument(TokenMarkerFactory.newTokenMarker("text/xml"), true);
    doc.insertString(0, "<a xmlns:p='urn:p'><p:b/></a>", null);
    OutlineSaxReader reader = new OutlineSaxReader(doc);
    XmlContentHandler callback = mock(XmlContentHandler.class);
    reader.setCallback(callback);
    reader.parseDocument();
    verify(callback).startPrefixMapping("p", "urn:p");
    verify(callback).endPrefixMapping("p");
    verify(callback, never()).characters(anyString());
  }
}
