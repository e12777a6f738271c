package ro.dalvetec.ui.application;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * The fonts of the application: the font of the texts (editors), the font of the user interface
 * (put as the font of every component in the look and feel defaults) and the font of the view
 * titles.
 */
public class FontSettings {

  /** The key of the view titles font in the look and feel defaults. */
  public static final String VIEW_TITLES_FONT_KEY = "DockableFrameTitlePane.font";

  /** The instance. */
  private static final FontSettings INSTANCE = new FontSettings();

  /** The font of the texts, used when none is saved. */
  private Font textFallback = new Font(Font.MONOSPACED, Font.PLAIN, 12);
  /** The font of the user interface, used when none is saved. */
  private Font guiFallback;
  /** The font of the texts. */
  private Font textFont;
  /** The font of the user interface. */
  private Font guiFont;
  /** The font of the view titles, may be null. */
  private Font viewTitlesFont;

  /**
   * Private constructor, use {@link #getInstance()}.
   */
  private FontSettings() {
    Font f = UIManager.getFont("Label.font");
    guiFallback = f != null ? new Font(f.getName(), f.getStyle(), f.getSize())
        : new Font(Font.DIALOG, Font.PLAIN, 12);
    textFont = textFallback;
    guiFont = guiFallback;
  }

  /**
   * @return The instance.
   */
  public static FontSettings getInstance() {
    return INSTANCE;
  }

  /**
   * @return The font of the texts.
   */
  public Font getTextFont() {
    return textFont;
  }

  /**
   * @return The font of the user interface.
   */
  public Font getGuiFont() {
    return guiFont;
  }

  /**
   * @return The font of the view titles, null when not set.
   */
  public Font getViewTitlesFont() {
    return viewTitlesFont;
  }

  /**
   * @return The font of the texts used when none is saved.
   */
  public Font getTextFallback() {
    return textFallback;
  }

  /**
   * @return The font of the user interface used when none is saved.
   */
  public Font getGuiFallback() {
    return guiFallback;
  }

  /**
   * Scales the fallback text font (and the text font).
   *
   * @param scale The scale.
   */
  public void scaleTextFont(float scale) {
    textFallback = textFallback.deriveFont(textFallback.getSize2D() * scale);
    textFont = textFont.deriveFont(textFont.getSize2D() * scale);
  }

  /**
   * Scales the fallback user interface font (and the user interface font).
   *
   * @param scale The scale.
   */
  public void scaleGuiFont(float scale) {
    guiFallback = guiFallback.deriveFont(guiFallback.getSize2D() * scale);
    guiFont = guiFont.deriveFont(guiFont.getSize2D() * scale);
  }

  /**
   * Applies the fonts; a null font leaves the font as it is.
   *
   * @param viewTitles The font of the view titles.
   * @param text       The font of the texts.
   * @param gui        The font of the user interface, set on all the fonts of the look and feel.
   */
  public void apply(Font viewTitles, Font text, Font gui) {
    if (text != null) {
      textFont = text;
    }
    if (viewTitles != null) {
      viewTitlesFont = viewTitles;
      UIManager.put(VIEW_TITLES_FONT_KEY, new FontUIResource(viewTitles));
    }
    if (gui != null) {
      guiFont = gui;
      UIDefaults defaults = UIManager.getDefaults();
      List<Object> fontKeys = new ArrayList<>();
      for (Enumeration<Object> keys = defaults.keys(); keys.hasMoreElements();) {
        Object key = keys.nextElement();
        if (defaults.get(key) instanceof FontUIResource && !VIEW_TITLES_FONT_KEY.equals(key)) {
          fontKeys.add(key);
        }
      }
      FontUIResource res = new FontUIResource(gui);
      for (Object key : fontKeys) {
        UIManager.put(key, res);
      }
    }
  }
}
