package ro.dalvetec.exml.editor;

import javax.swing.Icon;

/**
 * The icon label.
 */
public class IconLabel {

  /**
   * Creates a label that shows two icons side by side.
   *
   * @param leftIcon The icon on the left.
   * @param rightIcon The icon on the right.
   * @param gap The space between the two icons.
   * @param rightIconOffsetY How far down the right icon is drawn, to center it on the left one.
   */
  public IconLabel(Icon leftIcon, Icon rightIcon, int gap, int rightIconOffsetY) {
  }
}
