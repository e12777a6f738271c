package ro.dalvetec.exml.toolbars;

import java.util.LinkedHashMap;
import java.util.Map;

import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.ui.ColorPalette;

/**
 * Defines the colors that can be placed in highlight menu and names for them.
 */
public class HighlightColors {
  /**
   * Default color for the highlight button.
   */
  private static final Color defaultColor = new Color(ColorPalette.YELLOW);

  /**
   * Contains the color and name for the color.
   */
  private static Map<Color, String> colorNames = new LinkedHashMap<Color, String>();

  //Init the map with the default colors
  static {
    // LinkedHashMap keeps this insertion order, so the menu lists yellow first, followed by the
    // rest as written.
    colorNames.put(defaultColor, "Yellow");
    colorNames.put(new Color(140, 255, 140), "Light_green");
    colorNames.put(new Color(153, 255, 255), "Light_cyan");
    colorNames.put(new Color(235, 192, 230), "Pink");
    colorNames.put(new Color(255, 198, 140), "Orange");
    colorNames.put(new Color(255, 215, 0), "Gold");
    colorNames.put(new Color(255, 60, 255), "Magenta");
    colorNames.put(new Color(166, 89, 220), "Purple");
    colorNames.put(new Color(0, 128, 255), "Blue");
    colorNames.put(new Color(0, 0, 255), "Dark_blue");
    colorNames.put(new Color(180, 215, 3), "Yellow_green");
    colorNames.put(new Color(0, 128, 128), "Teal");
    colorNames.put(new Color(0, 255, 0), "Green");
    colorNames.put(new Color(255, 64, 0), "Red");
    colorNames.put(new Color(220, 20, 60), "Crimson");
    colorNames.put(new Color(128, 0, 0), "Dark_red");
    colorNames.put(new Color(128, 128, 0), "Dark_yellow");
    colorNames.put(new Color(188, 188, 188), "Light_gray");
    colorNames.put(new Color(128, 128, 128), "Gray");
    colorNames.put(new Color(0, 0, 0), "Black");
  }
  /**
   * Get the color names for the highlighting colors.
   * @return Map with key = value of color and value = name of the color.
   */
  public static Map<Color, String> getColorNames() {
    // Returns a copy in the same order, so callers cannot change the shared map.
    return new LinkedHashMap<Color, String>(colorNames);
  }
}
