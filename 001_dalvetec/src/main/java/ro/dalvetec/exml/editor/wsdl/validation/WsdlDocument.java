package ro.dalvetec.exml.editor.wsdl.validation;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.dalvetec.xml.parser.ParserCreator;

/**
 * A WSDL document parsed for the WSDL SOAP analyser: its location and its DOM, namespaces kept.
 */
public class WsdlDocument {
  /** The location of the document. */
  private String systemId;
  /** The parsed document, <code>null</code> until parsed. */
  private Document document;

  /**
   * Parses the WSDL.
   *
   * @param systemID The location of the WSDL (relative references are resolved against it).
   * @param content The WSDL.
   * @throws IOException If the content cannot be read or is not well-formed.
   */
  public void parse(String systemID, Reader content) throws IOException {
    InputSource source = new InputSource(content);
    source.setSystemId(systemID);
    try {
      document = ParserCreator.newDocumentBuilder(true, false, true).parse(source);
    } catch (SAXException | ParserConfigurationException e) {
      throw new IOException(e.getMessage(), e);
    }
    this.systemId = systemID;
  }

  /**
   * @return The location of the document.
   */
  public String getSystemId() {
    return systemId;
  }

  /**
   * @return The parsed document, <code>null</code> until parsed.
   */
  public Document getDocument() {
    return document;
  }
}
