package ro.dalvetec.ecss.dom.builder;

import static org.junit.Assert.assertEquals;

import java.io.Reader;
import java.io.StringWriter;

import org.junit.Test;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.dom.text.ContentBuffer;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;

/**
 * An edited author document is saved as the XML of its nodes.
 */
public class AuthorSerializerUtilTest {

  /**
   * The elements, attributes and text typed in the document are written back, escaped.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testSerializeEditedDocument() throws Exception {
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    AuthorDocumentImpl doc = new AuthorDocumentImpl(new ContentBuffer(), "file:/d.xml");
    controller.setDocument(doc);
    controller.insertElement(doc.getStartOffset() + 1, new ElementNode("root"));
    ElementNode p = new ElementNode("p");
    controller.insertElement(doc.getRootElement().getStartOffset() + 1, p);
    controller.setAttribute("id", new AttrValue("a<1"), p);
    controller.insertText(p.getStartOffset() + 1, "Hi & bye");

    StringWriter xml = new StringWriter();
    try (Reader reader = AuthorSerializerUtil.createReader(doc, 2, 80, false, false, false)) {
      reader.transferTo(xml);
    }
    assertEquals("<root><p id=\"a&lt;1\">Hi &amp; bye</p></root>", xml.toString().trim());
  }
}
