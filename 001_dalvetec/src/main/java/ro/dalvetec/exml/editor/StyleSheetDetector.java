package ro.dalvetec.exml.editor;

import java.net.URL;

import java.util.List;

/**
 * The style sheet detector.
 */
public class StyleSheetDetector {

  /**
   * Creates the style sheet detector.
   */
  public StyleSheetDetector(URL d) {
  }

  /**
   * Returns the associated style sheets.
   */
  public List getAssociatedStyleSheets() {
    return null;
  }
}
