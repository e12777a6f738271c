/*
 * Supplies a Metal Ocean theme whose colors all come from a single ColorScheme given at
 * construction. Each color getter converts a palette color on every call, and Metal derives many
 * of its UI defaults from the primary and secondary colors below. After the Ocean entries are
 * built, the table is passed to ThemeUIDefaults together with the same palette.
 */
package ro.dalvetec.ui.theme;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.OceanTheme;

import ro.dalvetec.exml.view.graphics.Color;

public class ColorTheme2 extends OceanTheme {
  
  /**
   * Theme name.
   */
  private String themeName;
  
  /**
   * ColorScheme used by this theme.
   */
  private ColorScheme palette;

  /**
   * Creates a color theme with the given name and ColorScheme.
   * 
   * @param name   The name of the theme.
   * @param colorScheme Color scheme to be used for the theme.
   */
  public ColorTheme2(String name, ColorScheme colorScheme) {
    // The name is kept only so getName can report it.
    themeName = name;
    this.palette = colorScheme;
  }

  @Override
  public String getName() {
    return themeName;
  }
  
  @Override
  public void addCustomEntriesToTable(UIDefaults table) {
    super.addCustomEntriesToTable(table);
    // Super runs first so that the palette entries written by ThemeUIDefaults replace any Ocean
    // entries with the same keys.
    ThemeUIDefaults.applyTheme(table, palette);
  }

  @Override
  public ColorUIResource getMenuBackground() {
    // The menu background and the generic control color both use the control background, so menus
    // blend with other controls.
    return ColorUtil.toColorUIResource(palette.getControlBackground());
  }

  @Override
  public ColorUIResource getControl() {
    return ColorUtil.toColorUIResource(palette.getControlBackground());
  }

  @Override
  public ColorUIResource getSeparatorForeground() {
    return ColorUtil.toColorUIResource(palette.getBorderColor());
  }

  @Override
  public ColorUIResource getAcceleratorForeground() {
    return ColorUtil.toColorUIResource(palette.getForeground());
  }

  @Override
  public ColorUIResource getControlTextColor() {
    return ColorUtil.toColorUIResource(palette.getForeground());
  }

  @Override
  protected ColorUIResource getPrimary1() {
    // Metal's primary set maps to border, accent and background in that order.
    return ColorUtil.toColorUIResource(palette.getBorderColor());
  }

  @Override
  protected ColorUIResource getPrimary2() {
    return ColorUtil.toColorUIResource(palette.getAccentColor());
  }

  @Override
  protected ColorUIResource getPrimary3() {
    return ColorUtil.toColorUIResource(palette.getBackground());
  }

  @Override
  protected ColorUIResource getSecondary1() {
    // darker() returns a plain AWT Color, so the result is wrapped again to stay a UIResource that
    // Swing replaces on look-and-feel changes.
    return new ColorUIResource(ColorUtil.toColorUIResource(palette.getBorderColor()).darker());
  }

  @Override
  protected ColorUIResource getSecondary2() {
    return ColorUtil.toColorUIResource(palette.getTextComponentsBackground());
  }

  @Override
  protected ColorUIResource getSecondary3() {
    return ColorUtil.toColorUIResource(palette.getBackground());
  }

  @Override
  public ColorUIResource getControlHighlight() {
    Color color = palette.getBorderColor();
    // Same darker border color as getSecondary1, built here from the AWT conversion of the palette
    // color.
    return new ColorUIResource(ColorUtil.toAwtColor(color).darker());
  }
  
  @Override
  public ColorUIResource getFocusColor() {
    return ColorUtil.toColorUIResource(palette.getForeground());
  }
  
  @Override
  public ColorUIResource getInactiveControlTextColor() {
    // Disabled control text and disabled system text share the palette's inactive foreground.
    return ColorUtil.toColorUIResource(palette.getInactiveForeground());
  }
  
  @Override
  public ColorUIResource getInactiveSystemTextColor() {
    return ColorUtil.toColorUIResource(palette.getInactiveForeground());
  }
  
}
