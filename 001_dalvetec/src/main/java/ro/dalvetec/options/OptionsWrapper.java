package ro.dalvetec.options;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

/**
 * Reads and writes colors and fonts kept as text in an options map.
 * <p>
 * A color is kept as <code>#RRGGBB</code> (or <code>#AARRGGBB</code>), and is also read from
 * <code>r,g,b[,a]</code>. A font is kept as <code>name,style,size</code> (the style as in
 * {@link Font}), and is also read in the forms of {@link Font#decode(String)}.
 */
public class OptionsWrapper {

  /**
   * The options map.
   */
  private final NotifyableMap options;

  /**
   * Constructor.
   *
   * @param options The options map.
   */
  public OptionsWrapper(NotifyableMap options) {
    this.options = options;
  }

  /**
   * @param key The option key.
   * @return The color the option holds, or <code>null</code>.
   */
  public Color getColor(String key) {
    return getColor(key, options);
  }

  /**
   * @param key The option key.
   * @return The color the option holds, or <code>null</code>.
   */
  public Color getColorProperty(String key) {
    return getColor(key);
  }

  /**
   * @param key The option key.
   * @return The color of the option for light themes.
   */
  public Color getLightColor(String key) {
    return getColor(key);
  }

  /**
   * @param key The option key.
   * @return The color of the option for dark themes: the one of the option <code>key + ".dark"</code>
   *         if set, else the color of the option.
   */
  public Color getDarkColor(String key) {
    Color dark = getColor(key + ".dark");
    return dark != null ? dark : getColor(key);
  }

  /**
   * Stores a color.
   *
   * @param key The option key.
   * @param color The color, <code>null</code> to remove the option.
   */
  public void setColor(String key, Color color) {
    if (color == null) {
      options.remove(key);
    } else {
      options.setStringProperty(key, toColorString(color));
    }
  }

  /**
   * @param key The option key.
   * @return The font the option holds, or <code>null</code>.
   */
  public Font getFont(String key) {
    return getFont(key, options);
  }

  /**
   * @param key The option key.
   * @return The font the option holds, or <code>null</code>.
   */
  public Font getFontOption(String key) {
    return getFont(key);
  }

  /**
   * @param key The option key.
   * @param options The options map.
   * @return The color the option holds, or <code>null</code>.
   */
  public static Color getColor(String key, NotifyableMap options) {
    return parseColor(options.getStringProperty(key));
  }

  /**
   * @param key The option key.
   * @param options The options map.
   * @return The font the option holds, or <code>null</code>.
   */
  public static Font getFont(String key, NotifyableMap options) {
    return toFont(options.getStringProperty(key));
  }

  /**
   * @param color A color.
   * @return Its text: <code>#RRGGBB</code>, or <code>#AARRGGBB</code> when not opaque.
   */
  public static String toColorString(Color color) {
    return color.getAlpha() == 255 ? String.format("#%06X", color.getRGB() & 0xFFFFFF)
        : String.format("#%08X", color.getRGB());
  }

  /**
   * @param text A color as <code>#RRGGBB</code>, <code>#AARRGGBB</code> or <code>r,g,b[,a]</code>.
   * @return The color, or <code>null</code> if the text is no color.
   */
  public static Color parseColor(String text) {
    if (text == null || text.trim().isEmpty()) {
      return null;
    }
    String t = text.trim();
    try {
      if (t.startsWith("#")) {
        long v = Long.parseLong(t.substring(1), 16);
        return t.length() > 7 ? new Color((int) v, true) : new Color((int) v);
      }
      String[] parts = t.split(",");
      if (parts.length >= 3) {
        int a = parts.length > 3 ? Integer.parseInt(parts[3].trim()) : 255;
        return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
            Integer.parseInt(parts[2].trim()), a);
      }
      return new Color(Integer.parseInt(t));
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  /**
   * @param text A font as <code>name,style,size</code>.
   * @return The font, or <code>null</code> if the text is empty.
   */
  public static Font toFont(String text) {
    if (text == null || text.trim().isEmpty()) {
      return null;
    }
    String[] parts = text.split(",");
    if (parts.length == 3) {
      try {
        return new Font(parts[0].trim(), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
      } catch (java.lang.NumberFormatException e) {
        // Another form.
      }
    }
    return Font.decode(text.trim());
  }

  /**
   * @param text A font as <code>name,style,size</code>.
   * @return The font, or the default font if the text is empty.
   */
  public static Font decodeFont(String text) {
    Font font = toFont(text);
    return font != null ? font : getDefaultFont();
  }

  /**
   * @return The default font of the user interface.
   */
  public static Font getDefaultFont() {
    Font font = UIManager.getFont("Label.font");
    return font != null ? font : new Font(Font.DIALOG, Font.PLAIN, 12);
  }
}
