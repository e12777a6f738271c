package ro.dalvetec.ecss.dom.builder;

import static org.junit.Assert.assertEquals;

import java.io.Reader;
import java.io.StringReader;

import org.junit.Test;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContentHolderNode;

/**
 * The DOM serializer reads a loaded document back as XML: its elements, attributes and the text
 * between the child nodes.
 */
public class DomXmlSerializerTest {

  /**
   * @return All the serializer gives.
   */
  private static String readAll(Reader reader) throws Exception {
    StringBuilder text = new StringBuilder();
    char[] buf = new char[64];
    for (int n = reader.read(buf, 0, buf.length); n != -1; n = reader.read(buf, 0, buf.length)) {
      text.append(buf, 0, n);
    }
    return text.toString();
  }

  /**
   * The root element is written with its text and children in the document's order.
   */
  @Test
  public void testSerializedDocument() throws Exception {
    AuthorDocumentImpl doc = EcssDomLoader.buildDocument(
        new StringReader("<r a=\"1\"><p>one <b>two</b> three</p><q/></r>"), "file:/t.xml", null, null,
        null, null, null, null, null, null, null, false);
    String xml = readAll(new DomXmlSerializer((ContentHolderNode) doc.getRootElement()));
    assertEquals("<r a=\"1\"><p>one <b>two</b> three</p><q/></r>", xml);
  }
}
