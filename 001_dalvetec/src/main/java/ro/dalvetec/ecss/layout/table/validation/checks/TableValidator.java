package ro.dalvetec.ecss.layout.table.validation.checks;

import java.util.Set;
import org.xml.sax.Attributes;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.cache.KeyScopeData;
import ro.dalvetec.exml.validate.scanners.ElementLocation;

/**
 * The table validator.
 */
public class TableValidator implements TableValidatorBase {
  /** The text. */
  private String text;

  /** The key scope data. */
  private KeyScopeData keyScopeData;

  /**
   * Constructor.
   */
  public TableValidator(String text, KeyScopeData keyScopeData) {
    this.text = text;
    this.keyScopeData = keyScopeData;
  }

  /**
   * End document.
   */
  public void endDocument() {
  }

  /**
   * End element.
   */
  public void endElement(String text, String text2, String text3) {
  }

  /**
   * Gets the errors.
   */
  public Set<DocumentPositionedInfo> getErrors() {
    return null;
  }

  /**
   * Start document.
   */
  public void startDocument() {
  }

  /**
   * Start element.
   */
  public void startElement(String text, String text2, String text3, Attributes attributes, ElementLocation elementLocation) {
  }
}
