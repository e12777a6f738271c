package ro.dalvetec.ui.theme;

import java.awt.Color;
import java.util.List;

import javax.swing.plaf.ColorUIResource;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.view.graphics.ColorUtils2;
import ro.dalvetec.options.AlternateDefaultOptionsProvider;
import ro.dalvetec.options.NotifyableOption;
import ro.dalvetec.options.ObjectEqualityUtil;

/**
 * A class that contains utility methods as static class.
 * 
 */
public class ColorUtil {
  
  /**
   * Convert an RGB color (int[] { R, G, B }) to Java AWT color.
   * 
   * @param color RGB color.
   * @return Java AWT color.
   */
  public static Color toColor(int[] color) {
    // Needs at least three elements, each 0 to 255, or the Color constructor throws. Extra
    // elements are ignored.
    return new Color(color[0], color[1], color[2]);
  }
  
  /**
   * Convert an application graphics color to Java AWT color.
   * 
   * @param color Application graphics color.
   * @return Java AWT color.
   */
  public static Color toAwtColor(ro.dalvetec.exml.view.graphics.Color color) {
    // Only red, green and blue are copied, so the result is always opaque.
    return new Color(color.getRed(), color.getGreen(), color.getBlue());
  }
  
  
  /**
   * Convert an RGB color (int[] { R, G, B }) to Java AWT ColorUIResource.
   *
   * @param color RGB color.
   * @return Java AWT ColorUIResource.
   */
  public static ColorUIResource toColorUIResource(int[] color) {
    return new ColorUIResource(toColor(color));
  }

  /**
   * Convert an application graphics color to Java AWT ColorUIResource.
   * 
   * @param color Application graphics color.
   * @return Java AWT ColorUIResource.
   */
  public static ColorUIResource toColorUIResource(ro.dalvetec.exml.view.graphics.Color color) {
    // Returned as a UIResource so a look and feel reinstall can replace it.
    return new ColorUIResource(color.getRed(), color.getGreen(), color.getBlue());
  }
  
  /**
   * @return the user set editor background if it differs from the default value,
   * else the text background of the current color scheme, else the color of the
   * editor background option.
   */
  public static Color getEditorBackground() {
    Color editorBgColor = null;
    // Only apply user set text background if not the same as the default value
    ColorScheme activeCs = ThemeUtil.getColorScheme();
    // Without an active color scheme, the option color read at the end is returned.
    if (activeCs != null) {
      try {
        String optionVal = Options.getInstance().getStringProperty("editor.background-color");

        List alternateDefaultOptionsProviders = Options.getInstance().getAlternateDefaultOptionsProviders();
        if (alternateDefaultOptionsProviders != null && !alternateDefaultOptionsProviders.isEmpty()) {
          for (Object element : alternateDefaultOptionsProviders) {
            AlternateDefaultOptionsProvider optionsProvider = (AlternateDefaultOptionsProvider) element;

            // Only providers that are NotifyableOption and define a default for the key are
            // compared. Any of them whose default differs from the stored value selects the user
            // color.
            if (optionsProvider instanceof NotifyableOption
                && optionsProvider.hasDefaultValue("editor.background-color")) {
              NotifyableOption notifyableOption = (NotifyableOption) optionsProvider;
              Object defVal = notifyableOption.getDefaultValue("editor.background-color", Object.class);

              if (optionVal != null
                  && defVal != null
                  && !ObjectEqualityUtil.equal(defVal,
                      optionVal)) {
                // Not the same as the default value.
                editorBgColor = ColorUtils2.parseColorValue(optionVal);
              }
            }
          }
        } else {
          Object defVal = Options.getInstance().getDefaults().getObject("editor.background-color", Object.class);
          if (defVal != null
              && !ObjectEqualityUtil.equal(defVal, optionVal)) {
            // Not the same as the default value
            editorBgColor = ColorUtils2.parseColorValue(optionVal);

          }
        }
      } catch (ro.dalvetec.basic.util.NumberFormatException err) {
        //Nothing todo.
      }
      
      // Used when the user value equals the default or could not be parsed.
      if (editorBgColor == null) {
        //Return the theme text background color.
        editorBgColor = toAwtColor(activeCs.getTextBackground()); 
      }
      
    }
    
    if(editorBgColor == null) {
      //Return the value used to carry the information.
      editorBgColor = ColorUtils2.getOptionAwtColor("editor.background-color");
    } 
    
    return editorBgColor;
  }

  /**
   * @param color The red, green and blue of a color, null for none.
   * @return The color, null for none.
   */
  public static Color getColor(int[] color) {
    return color == null ? null : toColor(color);
  }

  /**
   * @param color An application graphics color, null for none.
   * @return The Java AWT color, null for none.
   */
  public static Color toColor(ro.dalvetec.exml.view.graphics.Color color) {
    return color == null ? null : toAwtColor(color);
  }
}
