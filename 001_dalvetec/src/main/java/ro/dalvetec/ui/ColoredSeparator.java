package ro.dalvetec.ui;

import java.awt.Color;

import javax.swing.JSeparator;

/**
 * Separator component.
 */
public class ColoredSeparator extends JSeparator {
  /**
   * Separator color
   */
  public static final Color separatorColor = new Color(127, 157, 185);

  /**
   * Constructor.
   */
  public ColoredSeparator(){

  }

  /**
   * Constructor with a separator orientation.
   * @param orientation   The separator orientation.
   */
  public ColoredSeparator(final int orientation) {
    super(orientation);
    // Only this constructor applies the color. The no-argument one keeps the default foreground.
    this.setForeground(separatorColor);
  }
}
