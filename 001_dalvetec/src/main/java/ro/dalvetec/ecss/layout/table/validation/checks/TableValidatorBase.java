package ro.dalvetec.ecss.layout.table.validation.checks;

import java.util.Set;
import org.xml.sax.Attributes;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.validate.scanners.ElementLocation;

/**
 * The table validator base.
 */
public interface TableValidatorBase {
  /**
   * Receives the end of the document being checked.
   */
  void endDocument();

  /**
   * Receives the end of an element of the document being checked.
   *
   * @param uri The namespace URI of the element.
   * @param localName The local name of the element.
   * @param qName The qualified name of the element.
   */
  void endElement(String uri, String localName, String qName);

  /**
   * @return The problems found in the tables so far.
   */
  Set<DocumentPositionedInfo> getErrors();

  /**
   * Receives the start of the document being checked.
   */
  void startDocument();

  /**
   * Receives the start of an element of the document being checked.
   *
   * @param uri The namespace URI of the element.
   * @param localName The local name of the element.
   * @param qName The qualified name of the element.
   * @param attributes The attributes of the element.
   * @param elementLocation Where the element is in the document.
   */
  void startElement(String uri, String localName, String qName, Attributes attributes, ElementLocation elementLocation);
}
