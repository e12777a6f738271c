/*
 * Draws a BasicArrowButton in the current theme's colors. The constructor derives one background
 * color from the theme and the filled flag, and paint replaces the standard painting with a flat
 * fill plus a chevron arrow. The fill reacts to rollover and, for filled buttons, to the disabled
 * state. The arrow color comes from the explicit color or from the theme's enabled or disabled
 * arrow color, with its brightness shifted, and it is inverted while the button is pressed.
 */
package ro.dalvetec.ui.application;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;

import javax.swing.plaf.basic.BasicArrowButton;

import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.Theme;

/**
 * An arrow button does not respect the theme by default, so this is one which is.
 */
@SuppressWarnings ("serial")
public class ThemedArrowButton extends BasicArrowButton {
  
  /**
   * The theme.
   */
  private Theme theme;

  /**
   * If it should be rendered as a filled button.
   */
  private boolean filled;
  
  /**
   * The arrow color if specified
   */
  private Color arrowColor;

  /**
   * @param direction {@link SwingConstants#NORTH}, {@link SwingConstants#SOUTH} {@link SwingConstants#WEST} or 
   * {@link SwingConstants#EAST}
   * @param themeArg The theme.
   * @param filled   <code>true</code> if a filled button should be rendered.
   */
  public ThemedArrowButton(
      int direction,
      Theme themeArg, 
      boolean filled) {
    // A null arrow color makes paint fall back to the theme's arrow colors.
    this(direction, themeArg, filled, null);
  }
  
  /**
   * @param direction {@link SwingConstants#NORTH}, {@link SwingConstants#SOUTH} {@link SwingConstants#WEST} or 
   * {@link SwingConstants#EAST}
   * @param themeArg The theme.
   * @param filled   <code>true</code> if a filled button should be rendered.
   * @param arrowColor The arrow color, if <code>null</code> then {@link Theme#getArrowColor()} 
   * and {@link Theme#getDisabledArrowColor()} will be used.
   */
  public ThemedArrowButton(
      int direction,
      Theme themeArg, 
      boolean filled, 
      Color arrowColor) {
    // The same color is passed for the background, shadow, dark shadow and highlight: the filled
    // background when filled, otherwise the button background, made brighter on dark themes.
    super(
    		direction, 
    		filled
    		? ColorUtil.toColor(themeArg.getFilledBackground())
        : (themeArg.isDark())
        	? ColorUtil.toColor(themeArg.getButtonBackground()).brighter()
        	: ColorUtil.toColor(themeArg.getButtonBackground()),
        filled
        ? ColorUtil.toColor(themeArg.getFilledBackground())
        : (themeArg.isDark())
            ? ColorUtil.toColor(themeArg.getButtonBackground()).brighter()
            : ColorUtil.toColor(themeArg.getButtonBackground()),
        filled
        ? ColorUtil.toColor(themeArg.getFilledBackground())
        : (themeArg.isDark())
            ? ColorUtil.toColor(themeArg.getButtonBackground()).brighter()
            : ColorUtil.toColor(themeArg.getButtonBackground()),
        filled
        ? ColorUtil.toColor(themeArg.getFilledBackground())
        : (themeArg.isDark())
            ? ColorUtil.toColor(themeArg.getButtonBackground()).brighter()
            : ColorUtil.toColor(themeArg.getButtonBackground()));
    theme = themeArg;
    this.filled = filled;
    this.arrowColor = arrowColor;
  }
  
  @Override
  public void paint(Graphics g) {
      int bWidth = this.getWidth();
      int bHeight = this.getHeight();
      Color oldColor = g.getColor();
      Color bg = getBackground();
      Color fillColor =  filled 
      		? bg
      		: ColorUtil.toColor(theme.getButtonBackground());
      
      // Mirrors the constructor: unfilled buttons on dark themes use the brighter button
      // background.
      if (!filled && theme.isDark()) {
        fillColor = fillColor.brighter();
      }
      
      // Rollover brightens the component's current background rather than the fill color.
      g.setColor(model.isRollover() 
      		? getBackground().brighter() 
      		: fillColor);
      
      // Runs after the rollover choice, so a disabled filled button keeps the disabled background
      // even under the mouse.
      if (!isEnabled() && filled) {
        g.setColor(ColorUtil.toColor(theme.getDisabledBackground()));
      }
      g.fillRect(0, 0, bWidth, bHeight);
      
      // Fixed arrow size for NORTH and SOUTH. It is also the smallest button, 7 wide and 6 high,
      // that gets an arrow at all; smaller buttons keep only the fill.
      int h = 6;
      int w = 7;
      
      if (bWidth >= w && bHeight >= h) {
          Color iconColor = arrowColor != null 
          		? arrowColor
          		: isEnabled() ? ColorUtil.toColor(theme.getArrowColor()) 
          				: ColorUtil.toColor(theme.getDisabledArrowColor());
          
          // The arrow color is the icon color with brightness lowered by 0.1 (but not below 0),
          // or raised by 0.1 when it is 0. For example black becomes gray (26,26,26).
          float[] hsbValues = 
          		Color.RGBtoHSB(
          				iconColor.getRed(), 
          				iconColor.getGreen(), 
          				iconColor.getBlue(), null);
          
          if (hsbValues[2] > 0f) {
            hsbValues[2] = Math.max(0f, hsbValues[2] - 0.1F);
          } else {
            hsbValues[2] += 0.1F;
          }
          
          int y = 0;
          Graphics2D g2d = (Graphics2D)g;
          g2d.setColor(new Color(Color.HSBtoRGB(hsbValues[0], hsbValues[1], hsbValues[2])));
          // While pressed, the color becomes the inverse of the unshifted icon color, so (200,
          // 200, 200) becomes (55, 55, 55). g and g2d are the same object, so this replaces the
          // color set just above.
          if (this.getModel().isPressed()) {
              g.setColor(new Color(
              		255 - iconColor.getRed(), 
              		255 - iconColor.getGreen(), 
              		255 - iconColor.getBlue()));
          }
          
          int startX;
          int offsetX;
          int startY;
          int offsetY;
          switch(direction) {
              case NORTH: {
                  // Move point to the middle
                  g.translate(bWidth / 2, (bHeight - h) / 2);
                  
                  // For a 16x16 button the origin moves to (8, 5) and the points are (-3,3),
                  // (-3,5), (0,2), (3,5), (3,3), (0,0). That is an upward chevron 7 wide and 6
                  // high with its tip at the top; w/2 rounds down to 3.
                  Polygon p = new Polygon();
                  p.addPoint(-w/2, h-3);
                  p.addPoint(-w/2, h-1);
                  p.addPoint(0, y + 2);
                  p.addPoint(w/2, h -1);
                  p.addPoint(w/2, h-3);
                  p.addPoint(0, y);
                  g2d.drawPolygon(p);
                  g2d.fillPolygon(p);
                  g.translate(0, 0);
              }
              break;
              case SOUTH: {
                  // Move point to the middle
                  g.translate(bWidth / 2, (bHeight + h) / 2 - 1);
                  
                  // Mirror of NORTH: for a 16x16 button the origin moves to (8, 10), and the tip
                  // (0, 0) is the lowest point, with the arms rising to y = -5.
                  Polygon p = new Polygon();
                  p.addPoint(-w/2, -h + 3);
                  p.addPoint(-w/2, -h+1);
                  p.addPoint(0, y - 2);
                  p.addPoint(w/2, -h+1);
                  p.addPoint(w/2, -h +3);
                  p.addPoint(0, y);
                  g2d.drawPolygon(p);
                  g2d.fillPolygon(p);
                  g.translate(0, 0);
              }
              break;
              case EAST: {
                  offsetX = 5;
                  offsetY = 5;
                  
                  startX = 0;
                  startY = 0;
                  // Unlike NORTH and SOUTH, the horizontal arrows scale with the button and fill
                  // the area inside a 5-pixel margin. For a 16x16 button endX and endY are 6,
                  // which gives the points (0,5), (2,5), (5,3), (2,0), (0,0), (3,3), a
                  // right-pointing chevron.
                  int endX = bWidth - 10;
                  int endY = bHeight - 10;
                  
                  g.translate(offsetX, offsetY);
                  
                  Polygon p = new Polygon();
                  p.addPoint(startX, endY -1);
                  p.addPoint(startX + 2, endY - 1);
                  p.addPoint(endX -1, endY / 2);
                  p.addPoint(startX + 2, 0);
                  p.addPoint(startX, 0);
                  p.addPoint(endX -3, endY / 2);
                  g2d.drawPolygon(p);
                  g2d.fillPolygon(p);
                  g.translate(0, 0);
              }
              break;
              case WEST: {
                  offsetX = 5;
                  offsetY = 5;
                  
                  startX = 0;
                  startY = 0;
                  // Same 5-pixel margin as EAST, mirrored: for a 16x16 button the points are
                  // (3,0), (5,0), (2,3), (5,5), (3,5), (0,3), pointing left.
                  int endX = bWidth - 10;
                  int endY = bHeight - 10;
                  
                  g.translate(offsetX, offsetY);
                  
                  Polygon p = new Polygon();
                  p.addPoint(endX - 3, startY);
                  p.addPoint(endX - 1,startY);
                  p.addPoint(startX + 2 ,endY / 2);
                  p.addPoint(endX - 1, endY - 1);
                  p.addPoint(endX - 3, endY - 1);
                  p.addPoint(startX ,endY / 2);
                  
                  g2d.drawPolygon(p);
                  g2d.fillPolygon(p);
                  g.translate(0, 0);
              }
              break;
          }
          g.setColor(oldColor);
      } else {
          // Too small for an arrow, so only the background fill was painted.
          g.setColor(oldColor);
          return;
      }
  }
}
