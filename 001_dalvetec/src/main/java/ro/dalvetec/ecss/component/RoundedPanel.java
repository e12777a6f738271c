package ro.dalvetec.ecss.component;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import ro.dalvetec.ui.ThemeColors;
import ro.dalvetec.ui.theme.ThemeUtil;

/**
 * Non-opaque panel that paints a rounded body with an optional drop shadow offset to the
 * bottom-right. Its bounds grow by the shadow size to leave room for the shadow.
 */
public class RoundedPanel extends JPanel {

  /** The corners radius. */
  private int cornerRadius = 10;
  
  /** The size of shadow. */
  protected int shadowSize = 3;

  /**
   * The shadow color.
   */
  private final Color fillColor;

  /**
   * Creates a rounded panel with a default size.
   */
  public RoundedPanel() {
    super();
    // Not opaque, so the parent shows through outside the rounded corners.
    setOpaque(false);
    ro.dalvetec.exml.view.graphics.Color bgColor = ThemeUtil.getColorScheme().getShadowColor();
    fillColor = new Color(
        bgColor.getRed(),
        bgColor.getGreen(),
        bgColor.getBlue(),
        bgColor.getAlpha());
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    int width = getWidth();
    int height = getHeight();

    Graphics2D graphics = (Graphics2D) g;
    graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);

    // draw the drop shadow
    if (shouldPaintShadow()) {
      // The shadow is drawn first, offset by shadowSize, so the body painted over it covers all
      // but the lower-right rim. Example: with a 100x50 panel and shadow 3, the shadow fills 97x47
      // from (3,3) and the body fills 96x46 from (0,0).
      graphics.setColor(fillColor);
      graphics.fillRoundRect(
          shadowSize, shadowSize, width - shadowSize,
          height - shadowSize, cornerRadius, cornerRadius);
    } else {
      // Once shadows are off, shadowSize stays 0 for good, so getShadowSize and setBounds see 0
      // from then on.
      shadowSize = 0;
    }

    graphics.setColor(getBackground());
    // The -1 keeps the border stroke drawn below inside the component.
    graphics.fillRoundRect(0, 0, width - shadowSize - 1, height
        - shadowSize - 1, cornerRadius, cornerRadius);

    graphics.setColor(getBorderColor());
    graphics.drawRoundRect(0, 0, width - shadowSize - 1, height
        - shadowSize - 1, cornerRadius, cornerRadius);
  }

  /**
   * By default, shadow is painted.
   * @return Paint shadow or not paint shadow.
   */
  protected boolean shouldPaintShadow() {
    return true;
  }

  /**
   * @return Border color
   */
  protected Color getBorderColor() {
    return ThemeColors.borderLight;
  }
  
  /**
   * Get the size of shadow;
   * @return the size
   */
  public int getShadowSize() {
    return shadowSize;
  }

  @Override
  public void setBounds(int x, int y, int width, int height) {
    // Values used for shadow painting
    if (shouldPaintShadow()) {
      // Callers pass the body size and the panel adds shadowSize on each axis. This uses the
      // current shadowSize, which is 3 until a paint without shadow sets it to 0. A size equal
      // to the current one (a move, or bounds re-applied) already includes the shadow.
      if (width == getWidth() && height == getHeight()) {
        super.setBounds(x, y, width, height);
      } else {
        super.setBounds(x, y, width + shadowSize, height + shadowSize);
      }
    } else {
      super.setBounds(x, y, width, height);
    }
  }
}
