package ro.dalvetec.contentcompletion.xml.schema;

import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The text of a schema annotation.
 */
public class AnnotationContentHandlerTest {

  /**
   * A processing instruction in the annotation, before its documentation, leaves the
   * documentation text in place.
   *
   * @throws Exception Parse error.
   */
  @Test
  public void processingInstructionBeforeDocumentation() throws Exception {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);
    XMLReader reader = factory.newSAXParser().getXMLReader();
    XsdDocumentationHandler handler = new XsdDocumentationHandler(false, null);
    reader.setContentHandler(handler);
    reader.parse(new InputSource(new StringReader(
        "<xs:annotation xmlns:xs='http://www.w3.org/2001/XMLSchema'><?note draft?>"
        + "<xs:documentation>The book title.</xs:documentation></xs:annotation>")));

    assertTrue(handler.getAnnotationText(), handler.getAnnotationText().contains("The book title."));
  }
}
