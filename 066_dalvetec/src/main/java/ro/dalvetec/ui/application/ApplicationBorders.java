package ro.dalvetec.ui.application;

import javax.swing.border.Border;

/**
 * The borders of the application panels.
 */
public class ApplicationBorders {

  /**
   * Private constructor, static access only.
   */
  private ApplicationBorders() {
  }

  /**
   * @return The default border of a panel.
   */
  public static Border createDefaultBorder() {
    return PanelBorders.createDefaultBorder();
  }
}
