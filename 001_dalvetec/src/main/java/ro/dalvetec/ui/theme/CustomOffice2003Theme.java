/*
 * Builds a JIDE Office 2003 theme whose colors come from a ColorScheme. The constructor stores the
 * scheme and then registers the key/value pairs that createDefaults derives from it.
 * getUIDefaultsCustomizer hands the same scheme to a ThemeUIDefaultsCustomizer, so Swing defaults
 * are recolored as well as the JIDE theme keys.
 */
package ro.dalvetec.ui.theme;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.plaf.office2003.Office2003Theme;
import com.jidesoft.utils.ColorUtils;

import java.awt.Color;

/**
 * Office 2003 theme whose colors are taken from a color scheme.
 *
 */
public class CustomOffice2003Theme extends Office2003Theme {
 
    /** The color scheme to be applied. */
    private ColorScheme colorScheme;

    /**
     * Creates a new {@link CustomOffice2003Theme} object.
     * @param themeName {@link String} The theme name.
     * @param colorScheme {@link ColorScheme} The color scheme to be applied.
     */
    public CustomOffice2003Theme(String themeName, ColorScheme colorScheme) {
        // The field must be assigned before createDefaults runs, because createDefaults reads
        // colorScheme and would get a null scheme if the two lines were swapped.
        super(themeName);
        this.colorScheme = colorScheme;
        putDefaults(createDefaults());
    }
    
    /**
     * Create the custom theme defauls.
     * @return array [Key, value].
     */
    private Object[] createDefaults() {
      // Each scheme color is converted to an AWT Color once, and several keys below share that one
      // value.
      Color background = ColorUtil.toAwtColor(colorScheme.getBackground());
      Color frameFocusColor = ColorUtil.toAwtColor(colorScheme.getDividerColor());
      Color frameShadowColor = ColorUtil.toAwtColor(colorScheme.getShadowColor());
      Color titlePaneColor = ColorUtil.toAwtColor(colorScheme.getTitleBackground());
      Color separatorColor = ColorUtil.toAwtColor(colorScheme.getSeparatorColor());
      Color disabledColor = ColorUtil.toAwtColor(colorScheme.getDisabledForeground());
      Color titlePaneForeground = ColorUtil.toAwtColor(colorScheme.getTitleForeground());
      Color frameSelectedBorder = ColorUtil.toAwtColor(colorScheme.getGridColor());
      Color menuBackgroundColor =  ColorUtil.toAwtColor(colorScheme.getMenuBackground());
      Color menuSelectionBackgroundColor =  ColorUtil.toAwtColor(colorScheme.getMenuSelectionBackground());
      Color textBg = ColorUtil.toAwtColor(colorScheme.getTextBackground());
     
      Color selectionColor = ColorUtil.toAwtColor(colorScheme.getSelectionBackground());
      // In dark schemes the selection color goes through JIDE's getDerivedColor at 0.70.
      // ThemeUIDefaults uses 0.85 for its selection colors, so the two can differ in dark schemes.
      if (!colorScheme.isLightScheme()) {
        selectionColor = ColorUtils.getDerivedColor(selectionColor, .70f);
      }

      // The array alternates key and value. brighter() divides each channel by 0.7 and caps it at
      // 255, so a divider color of (100, 100, 100) gives (142, 142, 142) for the light chevron and
      // divider ends. The rollover keys appear a second time at the end, paired with the menu
      // selection background instead of the selection color.
      return new Object[]{
        "control", background,
        "controlLt", background,
        "controlDk", background,
       
        "controlShadow", frameShadowColor,
        "Separator.foreground", separatorColor,
        "Separator.foregroundLt", separatorColor, // Don't know where the Separator.foregroundLt is found
        "Gripper.foreground", disabledColor,
        "Gripper.foregroundLt", background,
        "Chevron.backgroundLt", frameFocusColor.brighter(),
        "Chevron.backgroundDk", frameFocusColor,
        "Divider.backgroundLt", frameFocusColor.brighter(),
        "Divider.backgroundDk", frameFocusColor,
        "backgroundLt", background,
        "backgroundDk", background,

        "selection.SelectedDk", selectionColor,
        "selection.SelectedLt", selectionColor,
        "selection.RolloverDk", selectionColor,
        "selection.RolloverLt", selectionColor,
        "selection.PressedDk", selectionColor,
        "selection.PressedLt", selectionColor,
       
        "selection.border", frameSelectedBorder,    
        "MenuItem.background", menuBackgroundColor,
        "DockableFrameTitlePane.backgroundLt", titlePaneColor,
        "DockableFrameTitlePane.backgroundDk", titlePaneColor,
        
        "CommandBar.titleBarBackground", frameFocusColor,
        "DockableFrameTitlePane.inactiveForeground", titlePaneForeground,
        "DockableFrameTitlePane.activeForeground", titlePaneForeground,
        
        "DockableFrame.backgroundLt",textBg,            
        "DockableFrame.backgroundDk", textBg,
        
        "selection.RolloverLt", menuSelectionBackgroundColor,
        "selection.RolloverDk", menuSelectionBackgroundColor,
      };
    }

    /**
     * @return A customizer that applies the color scheme on UI defaults.
     */
    public LookAndFeelFactory.UIDefaultsCustomizer getUIDefaultsCustomizer() {
        // A new customizer is built on every call, and each one holds the same scheme reference as
        // this theme.
        return new ThemeUIDefaultsCustomizer(colorScheme);
    }
}
