package ro.dalvetec.exml.editor.jb.cards;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

import ro.dalvetec.ui.theme.ThemeManager;

/**
 * Subclass to automatically set fonts and colors.
 */
public class ThemedLabel extends JLabel {
  
  /**
   * Constructor
   * @param txt The text in the label
   */
  public ThemedLabel(final String txt) {
    super(txt);
    Font f = WelcomeFonts.getDefaultFont();
    // If no welcome font is available, the inherited default font stays.
    if (f != null) {
      this.setFont(f);
    }
  }
  
  @Override
  public Color getForeground() {
    // The theme is read on every call, so colours passed to setForeground are never used for
    // painting.
    if (ThemeManager.getInstance().isDarkTheme()) {
      return lightText;
    }
    return darkText;
  }

  
  /**
   * Light color suitable for drawing text on dark backgrounds
   */
  private static final Color lightText = new Color(240,240,240);
  
  /**
   * Dark color suitable for drawing text on light backgrounds
   */
  private static final Color darkText = new Color(51,51,51);
}
