package ro.dalvetec.ecss.component.editor.heavy;

import ro.dalvetec.exml.view.graphics.Dimension;

/**
 * The media defaults.
 */
public class MediaDefaults {
  /**
   * Gets the default dimension.
   */
  public static Dimension getDefaultDimension(String text) {
    return null;
  }
}
