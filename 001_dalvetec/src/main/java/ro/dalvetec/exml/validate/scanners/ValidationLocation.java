package ro.dalvetec.exml.validate.scanners;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The validation location.
 */
public class ValidationLocation {
  /**
   * Apply.
   * @param dpi The dpi.
   */
  public void apply(DocumentPositionedInfo dpi) {
    // W6 TODO
  }
}
