package ro.dalvetec.exml.editor;

import javax.swing.Icon;

/**
 * The icon label.
 */
public class IconLabel {

  /**
   * Creates the icon label.
   */
  public IconLabel(Icon icon, Icon icon2, int value, int value2) {
  }
}
