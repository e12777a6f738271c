package ro.dalvetec.ui;

import java.awt.Color;

/**
 * Abstract class for drawning colored marker icons.
 */
public abstract class ColoredIcon {

 /**
  * The error color.
  */
 private static final Color ERROR_COLOR = new Color(255, 60, 60);
 /**
  * OK color.
  */
 private static final Color OK_COLOR = new Color(87, 176, 45);
 /**
  * Warning color.
  */
 private static final Color WARNING_COLOR = new Color(244, 200, 45);
 /**
  * The disabled item color.
  */
 protected static final Color DISABLED_COLOR = new Color(200, 200, 200);
  
  /**
   * Error color asset.
   */
  private Color errorColor;
  /**
   * OK color asset.
   */
  private Color okColor;
  /**
   * Warning color asset.
   */
  private Color warningColor;
  /**
   * Disabled icons color asset.
   */
  private Color disabledColor;
  /**
   * The current color.
   */
  protected Color currentColor;
  /**
   * <code>true</code> if this icon should be painted selected.
   */
  protected boolean selected;

  /**
   * The icon gap.
   */
  public static final int GAP = 9;
  
  /**
   * Create marker.
   * 
   * @param useDefaultColors Use default colors as well.
   */
  public ColoredIcon(boolean useDefaultColors) {
    // Without default colors, every color stays null until set, and the use methods then set
    // currentColor to null. The constructor never sets the disabled color, not even with defaults.
    if (useDefaultColors) {
      setErrorColor(ERROR_COLOR);
      setWarningColor(WARNING_COLOR);
      setOkColor(OK_COLOR);
    }
  }
  
  /**
   * Set the error marker color.
   * 
   * @param color The error marker color.
   */
  public void setErrorColor(Color color) {
    this.errorColor = color;
  }
  
  /**
   * Set the OK marker color.
   * 
   * @param color OK marker color.
   */
  public void setOkColor(Color color) {
    this.okColor = color;
  }
  
  /**
   * Set the warning marker color.
   * 
   * @param color Warning color.
   */
  public void setWarningColor(Color color) {
    this.warningColor = color;
  }
  
  /**
   * Set the disabled marker color.
   * 
   * @param color Disabled marker color.
   */
  public void setDisabledColor(Color color) {
    this.disabledColor = color;
  }
  
  /**
   * Use error color.
   */
  public void useErrorColor() {
    // A later setter call does not update currentColor; the use method must be called again.
    this.currentColor = errorColor;
  }

  /**
   * Use ok color.
   */
  public void useOkColor() {
    this.currentColor = okColor;
  }
  
  /**
   * Use warning color.
   */
  public void useWarningColor() {
    this.currentColor = warningColor;
  }
  
  /**
   * Use disabled color.
   */
  public void useDisabledColor() {
    this.currentColor = disabledColor;
  }
  
  /**
   * Invoke when the cell is selected.
   *
   * @param selected The selected state.
   */
  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  /**
   * Dim the used colors.
   */
  public void dimColor() {
    if(currentColor != null) {
      // Replaces the alpha with 128 whatever it was before, so dimming twice gives the same
      // result. Has no effect after clearColor.
      currentColor = new Color(currentColor.getRed(), currentColor.getGreen(),
          currentColor.getBlue(), 128);
    }
  }
  
  /**
   * Clear the used color.
   */
  public void clearColor() {
    currentColor = null;
  }
  
  /**
   * Gets the icon width.
   * 
   * @return Icon width.
   */
  public int getIconWidth() {
    // The size is a fixed 12x12 and is not scaled.
    return 12;
  }
  
  /**
   * Gets the icon height.
   * 
   * @return Icon height.
   */
  public int getIconHeight() {
    return 12;
  }
  
  /**
   * Paint icon at specified coordinates.
   *
   * @param col The column where to paint.
   * @param container The container where this icon is painted.
   * @param row The row where to paint.
   */
 abstract public void paintAt(Object container, final int row, final int col);
}
