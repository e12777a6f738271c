package ro.dalvetec.ecss.layout.table.validation.checks;

import java.util.Set;
import ro.dalvetec.document.DocumentPositionedInfo;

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
}
