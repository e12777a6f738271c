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
   * End document.
   */
  void endDocument();

  /**
   * End element.
   */
  void endElement(String text, String text2, String text3);

  /**
   * Gets the errors.
   */
  Set<DocumentPositionedInfo> getErrors();

  /**
   * Start document.
   */
  void startDocument();

  /**
   * Start element.
   */
  void startElement(String text, String text2, String text3, Attributes attributes, ElementLocation elementLocation);
}
