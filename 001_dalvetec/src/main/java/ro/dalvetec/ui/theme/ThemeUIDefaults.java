/*
 * Writes a color scheme into a Swing UIDefaults table, choosing keys and values by platform, look
 * and feel, high contrast state and whether the scheme is light. applyTheme is the entry point and
 * is called from ThemeUIDefaultsCustomizer.customize. Most key lists go through putColor, while
 * some values are put directly into the table or straight into UIManager. Two static fields hold
 * the look and feel's text area selection colors. They are read at class load and again during
 * each applyTheme call, before the scheme's colors are put, and the getters return them.
 */
package ro.dalvetec.ui.theme;

import com.jidesoft.utils.ColorUtils;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.basic.BasicMenuBarUI;

import ro.dalvetec.basic.util.LFDetector;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.OptionsWrapper;
import ro.dalvetec.ui.application.ComboBoxUIDelegate;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.TableScrollPane;

/**
 * Used as delegate UI defaults customizer for custom themes. 
 *
 */
public class ThemeUIDefaults {

  /**
   * Set from UIManager in the static block and refreshed inside applyTheme, so it reflects
   * whatever UIManager held at the last read.
   */
  private static Color selectionBackgroundColor;
  private static Color selectionForegroundColor;

  static {
    //SelectionForeground, SelectionBackground for TextArea
    selectionForegroundColor = UIManager.getColor("TextArea.selectionForeground");	
    // Runs once when the class loads, which can be before any scheme has been applied.
    selectionBackgroundColor = UIManager.getColor("TextArea.selectionBackground");
  }
  
  /**
   * Writes the defaults that have string keys, sorted by key, to a file.
   * 
   * @param defaults UIDefaults.
   */
  @SuppressWarnings("unused")
  private static void dumpDefaults(UIDefaults defaults) {
    // Only String keys are copied, and the TreeMap keeps them in sorted order for the output.
    TreeMap map = new TreeMap();
    for (Map.Entry entry : defaults.entrySet()) {
      if (entry.getKey() instanceof String) {
        map.put(entry.getKey(), entry.getValue());
      }
    }
    BufferedWriter writer = null;
    try {
      final File file = new File("/Users/developer/Desktop/props-jre6.txt");
      writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF8"));
      // Each entry becomes one "key > value" line in UTF-8. The finally block closes the writer
      // even if a write fails.
      for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
        writer.write(entry.getKey() + " > " + entry.getValue() + "\n");
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (writer != null) {
        try {
          writer.close();
        } catch (IOException e) {
        }
      }
    }
  }
 
  /**
   * Apply a specified color scheme on an UIDefaults.
   * 
   * @param defaults UIDefaults.
   * @param scheme The color scheme containing the color defintions
   * 
   * */
  public static void applyTheme(UIDefaults defaults, ColorScheme scheme) {
    /*
     * On Windows XP or later the check box shades take the interior background.
     * */
    boolean isWinXP = PlatformDetector.isWinXPOrLater();
    
    // UIDefaults.put with a null value removes the key, so if CheckBox.interiorBackground is
    // absent, the four shade keys are removed rather than set.
    if (isWinXP) {
      Object checkBoxInteriorBackground = defaults.get("CheckBox.interiorBackground");
      defaults.put("CheckBox.darkShadow", checkBoxInteriorBackground);
      defaults.put("CheckBox.shadow", checkBoxInteriorBackground);
      defaults.put("CheckBox.highlight", checkBoxInteriorBackground);
      defaults.put("CheckBox.light", checkBoxInteriorBackground);
    }
    
    /*
     * Main Background Color
     */
    putColor(ColorUtil.toAwtColor(scheme.getBackground()), defaults, // Don't know where the JidePanel.background is found
        "JideTabbedPane.tabListBackground",
        "JideTabbedPane.selectedTabBackgroundDk",
        "JideTabbedPane.selectedTabBackgroundLt",
        "JideTabbedPane.selectedTabBackground",
        "Button.background",
        "JideButton.background",
        "Button.disabledShadow",
        "CheckBox.background",
        "ColorChooser.background",
        "Label.background",
        "Label.disabledShadow",
        "OptionPane.background",
        "Panel.background",
        "RadioButton.background",
        "ScrollPane.background",
        "Separator.highlight",
        "Separator.background",
        "Separator.shadow",
        "Slider.background",
        "Spinner.background",
        "SplitPane.background",
        "ToggleButton.background",
        "ToolTip.background"
    );
    
    // TabbedPane.selected gets the background here, but the put at the end of this block replaces
    // it with the selection-based color.
    if (useOfficeStyle()) {
      putColor(ColorUtil.toAwtColor(scheme.getBackground()), defaults,
          "TabbedPane.background", "TabbedPane.selected");
      
      Color backgroundColor = null;
      // Only the case of macOS, with high contrast not allowed and either high contrast mode or
      // the default theme, falls to the fixed colors in the else branch. The same test chooses the
      // tree border color further down.
      if ((!ThemeUtil.isHighContrastMode() && !ThemeUtil.isDefaultTheme())
          || ThemeUtil.isHighContrastAllowed() || !PlatformDetector.isMacOS()) {
        backgroundColor = ColorUtil.toAwtColor(scheme.getSelectionBackground());
        
        if (!scheme.isLightScheme()) {
          // Dark schemes darken or lighten the selection through getDerivedColor at 0.85, as is
          // also done for bgCol below.
          backgroundColor = ColorUtils.getDerivedColor(backgroundColor, .85f);
        }
        
      } else {
        //High Contrast and on MAC OS X.
        if (LFDetector.isBlueAppearanceMacLF()) {
          backgroundColor = new Color(205, 226, 247);
        } else {
          backgroundColor = new Color(195, 195, 195);
        }
      }
      putColor(backgroundColor, defaults,
          "TabbedPane.focus", "TabbedPane.selected");
    }
    
    // Toolbar and toggle button colors are set only for the Windows look and feel on Windows.
    if (PlatformDetector.isWin() && LFDetector.isWindowsLF()) {
      putColor(ColorUtil.toAwtColor(scheme.getBackground()), defaults,
          "ToolBar.background",
          "ToolBar.shadow"
      );
      putColor(ColorUtil.toAwtColor(scheme.getForeground()), defaults,
          "ToggleButton.foreground"
      );
    }

    /*
     * Text background(s)
     */
    putColor(ColorUtil.toColorUIResource(scheme.getTextBackground()), defaults,
        "EditorPane.background",
        "EditorPane.inactiveBackground",
        "FileChooser.listViewBackground",
        "FormattedTextField.background",
        "List.background",
        "PasswordField.background",
        "Table.background",
        "TextArea.background",
        "TextField.background",
        "Tree.background",
        "Tree.textBackground",
        "Viewport.background",
        "TableHeader.background");
    
    // The tab content area and its dark shadow take the text background, so the tab body matches
    // the editor area.
    if (useOfficeStyle()) {
      /*
       * View/Editor (content) background.
       */
      putColor(ColorUtil.toAwtColor(scheme.getTextBackground()), defaults,
          "TabbedPane.contentAreaColor",
          "TabbedPane.darkShadow");
    }

    /*
     * Main foreground color + text foregrounds
     */
    putColor(ColorUtil.toAwtColor(scheme.getForeground()), defaults,
        "JideTabbedPane.selectedTabTextForeground",
        "JideTabbedPane.unselectedTabTextForeground",
        "JideTabbedPane.foreground", // Don't know where the JideTabbedPane.foreground is found
        "JideButton.foreground",
        "CheckBox.foreground",
        "CheckBox.focus",
        "CheckBoxMenuItem.acceleratorForeground",
        "CheckBoxMenuItem.foreground",
        "ColorChooser.foreground",
        "ColorChooser.swatchesDefaultRecentColor",
        "CommandBar.titleBarForeground",
        "EditorPane.caretForeground",
        "EditorPane.foreground",
        "FormattedTextField.caretForeground",
        "FormattedTextField.foreground",
        "MenuBar.foreground",
        "Menu.foreground",
        "MenuItem.acceleratorForeground",
        "MenuItem.foreground",
        "Label.foreground",
        "List.foreground",
        "OptionPane.foreground",
        "OptionPane.messageForeground",
        "Panel.foreground",
        "PasswordField.foreground",
        "PasswordField.caretForeground",
        "RadioButton.foreground",
        "RadioButton.focus",
        "RadioButtonMenuItem.acceleratorForeground",
        "RadioButtonMenuItem.foreground",
        "ScrollPane.foreground",
        "Slider.foreground",
        "Spinner.foreground",
        "Table.foreground",
        "TextArea.caretForeground",
        "TextArea.foreground",
        "TextField.caretForeground",
        "TextField.foreground",
        "TitledBorder.titleColor",
        "Tree.foreground",
        "Tree.textForeground",
        "ToolTip.foreground");
    // Selected tab text uses the selection foreground in light schemes and the main foreground in
    // dark ones.
    if (useOfficeStyle()) {
      Color fgCol = ColorUtil.toAwtColor(scheme.getSelectionForeground());
      if (!scheme.isLightScheme()) {
        fgCol = ColorUtil.toAwtColor(scheme.getForeground());
      }
      putColor(fgCol, defaults,
          "TabbedPane.selectedForeground",
          "TabbedPane.selectedTabTitleNormalColor");
    }

    /*
     * Text disabled color(s)
     */
    putColor(ColorUtil.toAwtColor(scheme.getDisabledForeground()), defaults,
        "CheckBox.disabledText",
        "RadioButton.disabledText",
        "Label.disabledForeground",
        "TextField.inactiveForeground");


    /*
     * Text selected color(s)
     */
    selectionBackgroundColor = UIManager.getColor("TextArea.selectionBackground");
    // The field above was refreshed from UIManager just before this point, so it holds the
    // previous selection background and not the scheme's. In dark schemes the scheme's selection
    // background is derived at 0.85.
    Color bgCol = ColorUtil.toAwtColor(scheme.getSelectionBackground());

    if (!scheme.isLightScheme()) {
      bgCol = ColorUtils.getDerivedColor(bgCol, .85f);
    }
    putColor(bgCol, defaults,
        "JideButton.darkShadow",
        "List.selectionBackground",
        "Table.selectionBackground",
        "Tree.selectionBackground");
    // The table focus border reuses the same derived selection color as the row selection.
    defaults.put("Table.focusCellHighlightBorder",
        new BorderUIResource.LineBorderUIResource(bgCol));
    
    /*
     * Menu selected background
     */
    putColor(ColorUtil.toAwtColor(scheme.getMenuSelectionBackground()), defaults,
        "CheckBoxMenuItem.selectionBackground",
        "MenuItem.selectionBackground",
        "PopupMenu.selectionBackground",
        "RadioButtonMenuItem.selectionBackground");
    
    /*
     * Text selected background
     */
    putColor(ColorUtil.toAwtColor(scheme.getSelectionBackground()), defaults,
        "EditorPane.selectionBackground",
        "FormattedTextField.selectionBackground",
        "PasswordField.selectionBackground",
        "TextArea.selectionBackground",
        "TextField.selectionBackground");

    /*
     * Text selected foregrounds
     */
    selectionForegroundColor = UIManager.getColor("TextArea.selectionForeground");
    // The field was just refreshed the same way. Lists, tables and trees use the selection
    // foreground only in light schemes and the main foreground in dark ones.
    Color fgCol = ColorUtil.toAwtColor(scheme.getSelectionForeground());
    if (!scheme.isLightScheme()) {
      fgCol = ColorUtil.toAwtColor(scheme.getForeground());
    }

    putColor(fgCol, defaults,
        "List.selectionForeground",
        "RadioButtonMenuItem.acceleratorSelectionForeground",
        "RadioButtonMenuItem.selectionForeground",
        "Table.selectionForeground",
        "Tree.selectionForeground");
    
    // Outside macOS the menu items get the same selection foreground. Two RadioButtonMenuItem keys
    // repeat from the list above with the same value.
    if (!PlatformDetector.isMacOS()) {
      putColor(fgCol, defaults,
          "CheckBoxMenuItem.acceleratorSelectionForeground",
          "CheckBoxMenuItem.selectionForeground",
          "RadioButtonMenuItem.selectionForeground",
          "RadioButtonMenuItem.acceleratorSelectionForeground",
          "Menu.selectionForeground",
          "MenuItem.selectionForeground",
          "MenuItem.acceleratorSelectionForeground");
    }
    
        
    // Text components always take the scheme's selection foreground, even in dark schemes, unlike
    // lists and tables.
    putColor(ColorUtil.toAwtColor(scheme.getSelectionForeground()), defaults,
        "EditorPane.selectionForeground",
        "FormattedTextField.selectionForeground",
        "PasswordField.selectionForeground",
        "TextArea.selectionForeground",
        "TextField.selectionForeground");
    
    
    /*
     * Tree/Lists border color.
     */
    Color treeBorderColor = null;

    if ((!ThemeUtil.isHighContrastMode() && !ThemeUtil.isDefaultTheme())
        || ThemeUtil.isHighContrastAllowed() || !PlatformDetector.isMacOS()) {
      treeBorderColor = ColorUtil.toAwtColor(scheme.getSelectionBackground());

      if (!scheme.isLightScheme()) {
        // This derives from bgCol, which in dark schemes was already derived at 0.85, so the
        // border color goes through the derivation twice.
        treeBorderColor = ColorUtils.getDerivedColor(bgCol, .85f);
      }
    } else {
      //High Contrast and on MAC OS X.
      if (LFDetector.isBlueAppearanceMacLF()) {
        treeBorderColor = new Color(205, 226, 247);
      } else {
        treeBorderColor = new Color(195, 195, 195);
      }
    }

    defaults.put("Tree.selectionBorderColor", treeBorderColor);
    // List focus borders and tree selection borders share this one color.
    defaults.put("List.focusCellHighlightBorder", new BorderUIResource.LineBorderUIResource(
        treeBorderColor));

    
    putColor(ColorUtil.toAwtColor(scheme.getGridColor()), defaults,
        "Table.gridColor");
    
    // Tab shadow, highlight and side pane lines use the shadow color only when the office style
    // applies.
    if (useOfficeStyle()) {
      putColor(ColorUtil.toAwtColor(scheme.getShadowColor()), defaults,
          "JideTabbedPane.shadow",
          "TabbedPane.shadow",
          "TabbedPane.highlight",
          "SidePane.lineColor");
    }
    
    
    putColor(ColorUtil.toAwtColor(scheme.getSeparatorColor()), defaults,
        "Separator.foreground");

    // This branch covers every platform except Linux and macOS, unless the Metal look and feel is
    // active. The combo box delegate is used only for a custom theme outside high contrast mode.
    if (!PlatformDetector.isLinux() && !LFDetector.isMetalLF()
        && !PlatformDetector.isMacOS()) {
      
      if (!ThemeUtil.isDefaultTheme() && !ThemeUtil.isHighContrastMode()) {
        defaults.put("ComboBoxUI", ComboBoxUIDelegate.class.getName());
      }

      defaults.put("MenuBarUI",
          BasicMenuBarUI.class.getName());
    }
    
    // The tabbed pane UI is swapped only with the office style. On macOS the content border gets a
    // 3-pixel top inset, and elsewhere the top inset is 0.
    if (useOfficeStyle() ) {
      //In High Contrast mode the standard JTabbedPane UI is kept unless the theme is allowed
      defaults.put("TabbedPaneUI", ViewTabbedPaneUI.class.getName());
      if (PlatformDetector.isMacOS()) {
        defaults.put("TabbedPane.contentBorderInsets" , new java.awt.Insets(3, 1, 1, 1));
      } else {
        defaults.put("TabbedPane.contentBorderInsets" , new java.awt.Insets(0, 1, 1, 1));
      }
    }
    
    
    // This test is logically the same as useOfficeStyle.
    if (!ThemeUtil.isHighContrastMode() || (ThemeUtil.isHighContrastMode() && ThemeUtil.isHighContrastAllowed())) {
      //In High Contrast mode the standard JScrollBar UI is kept unless the theme is allowed
      defaults.put("ScrollBarUI",
          TableScrollPane.ScrollBarUIDelegate.class.getName());
    }
    
    /*
     * JIDE components.
     */
    if (PlatformDetector.isLinux() || LFDetector.isMetalLF() || PlatformDetector.isMacOS()) {
      /*
       * View tab and title colors.
       */
      UIManager.put("DockableFrame.background",
          ColorUtil.toAwtColor(scheme.getTextBackground()));
      // These title colors go into UIManager, not into the passed table. On macOS the block
      // further down overwrites both with the title foreground.
      UIManager.put("DockableFrame.activeTitleForeground",
          ColorUtil.toAwtColor(scheme.getForeground()));
      UIManager.put("DockableFrame.inactiveTitleForeground",
          ColorUtil.toAwtColor(scheme.getDisabledForeground()));        
    }
    
    /*
     * Content panel background.
     */
    UIManager.put("ContentContainer.background",
            ColorUtil.toAwtColor(scheme.getBackground()));
    
    // On macOS the JIDE theme keys go straight into UIManager, mostly as in CustomOffice2003Theme.
    // Differences: backgroundLt and backgroundDk take the menu background, selection.border takes
    // the selection background instead of the grid color, and DockableFrame.backgroundLt is a
    // brightened text background.
    if (PlatformDetector.isMacOS()) {
      
      UIManager.put("control", ColorUtil.toAwtColor(scheme.getBackground()));
      UIManager.put("controlLt", ColorUtil.toAwtColor(scheme.getBackground()));
      UIManager.put("controlDk", ColorUtil.toAwtColor(scheme.getBackground()));

      UIManager.put("controlShadow", ColorUtil.toAwtColor(scheme.getShadowColor()));
      UIManager.put("Separator.foreground", ColorUtil.toAwtColor(scheme.getSeparatorColor()));
      UIManager.put("Separator.foregroundLt", ColorUtil.toAwtColor(scheme.getSeparatorColor()));

      UIManager.put("Gripper.foreground", ColorUtil.toAwtColor(scheme.getDisabledForeground()));
      UIManager.put("Gripper.foregroundLt", ColorUtil.toAwtColor(scheme.getBackground()));

      UIManager.put("Chevron.backgroundLt", ColorUtil.toAwtColor(scheme.getDividerColor()).brighter());
      UIManager.put("Chevron.backgroundDk", ColorUtil.toAwtColor(scheme.getDividerColor()));

      UIManager.put("Divider.backgroundLt", ColorUtil.toAwtColor(scheme.getDividerColor()).brighter());
      UIManager.put("Divider.backgroundDk", ColorUtil.toAwtColor(scheme.getDividerColor()));

      UIManager.put("backgroundLt", ColorUtil.toAwtColor(scheme.getMenuBackground()));
      UIManager.put("backgroundDk", ColorUtil.toAwtColor(scheme.getMenuBackground()));

      UIManager.put("selection.border", ColorUtil.toAwtColor(scheme.getSelectionBackground()));
      UIManager.put("MenuItem.background", ColorUtil.toAwtColor(scheme.getMenuBackground()));
      
      UIManager.put("DockableFrame.activeTitleForeground", ColorUtil.toAwtColor(scheme.getTitleForeground()));
      UIManager.put("DockableFrame.inactiveTitleForeground", ColorUtil.toAwtColor(scheme.getTitleForeground()));      
      UIManager.put("DockableFrame.backgroundLt",ColorUtil.toAwtColor(scheme.getTextBackground()).brighter());
      UIManager.put("DockableFrame.backgroundDk",ColorUtil.toAwtColor(scheme.getTextBackground()));
      
      UIManager.put("SidePane.buttonBackground", ColorUtil.toAwtColor(scheme.getBackground()));
      
      Color selButtonbg = ColorUtil.toAwtColor(scheme.getSelectionBackground());
      if (!scheme.isLightScheme()) {
        selButtonbg = ColorUtils.getDerivedColor(selButtonbg, .85f);
      }
      
      UIManager.put("SidePane.selectedButtonBackground", selButtonbg);
      UIManager.put("SidePane.selectedButtonForeground", ColorUtil.toAwtColor(scheme.getSelectionForeground()));
      UIManager.put("SidePane.foreground", ColorUtil.toAwtColor(scheme.getForeground()));
      defaults.put("SidePaneUI", NonShadedSidePaneUI.class.getName());
      // A new painter from the factory is installed on each call.
      UIManager.put("Theme.painter", PainterFactory.create());
    }
    
    // This checks the platform, while the block after it checks the Mac look and feel, so a Mac
    // look and feel on another platform hits the first block but not the second.
    if (!PlatformDetector.isMacOS()) {
      putColor(ColorUtil.toAwtColor(scheme.getBackground()), defaults,
          "ComboBox.disabledBackground");

      putColor(ColorUtil.toAwtColor(scheme.getTextBackground()), defaults,
          "ComboBox.background",
          "ComboBox.buttonBackground");
    }
    
    if (!LFDetector.isMacLF()) {
      putColor(ColorUtil.toAwtColor(scheme.getForeground()), defaults,
            "ComboBox.foreground");

      putColor(ColorUtil.toAwtColor(scheme.getDisabledForeground()), defaults,
        "ComboBox.disabledForeground");
    }
    
    if (useOfficeStyle()) {
      putColor(ColorUtil.toAwtColor(scheme.getForeground()), defaults,
          "TabbedPane.foreground",
          "TabbedPane.nonSelectedTabTitleNormalColor"
      );
    }
    
    // The combo selection colors are set on every platform and are not switched for dark schemes.
    putColor(ColorUtil.toAwtColor(scheme.getSelectionBackground()), defaults, "ComboBox.selectionBackground");
    putColor(ColorUtil.toAwtColor(scheme.getSelectionForeground()), defaults, "ComboBox.selectionForeground");
    
    putColor(ColorUtil.toAwtColor(scheme.getMenuBackground()), defaults,
          "Menu.background",
          "PopupMenu.background",
          "CheckBoxMenuItem.background",
          "RadioButtonMenuItem.background",
          "MenuBar.background"
    );
    
    Color borderColor = ColorUtil.toAwtColor(scheme.getBorderColor());
    // One compound border instance is shared by every key that gets it. On macOS the combo box
    // keeps its own border.
    BorderUIResource compoundBorder = new BorderUIResource(
        PanelBorders.compoundBorder(
        PanelBorders.lineBorder(borderColor), 
            PanelBorders.emptyBorder()));
    if (!PlatformDetector.isMacOS()) {
      defaults.put("ComboBox.border", compoundBorder);
    }
    defaults.put("EditorPane.border", compoundBorder);
    defaults.put("FormattedTextField.border", compoundBorder);
    defaults.put("ScrollPane.border", compoundBorder);
    defaults.put("TextArea.border", new BorderUIResource(PanelBorders.emptyBorder()));
    
    // The array holds the theme manager's text background. The popup color is replaced only when
    // it is missing or its red, green or blue differ, and alpha is not compared. For example, an
    // existing (255, 255, 255) against {255, 255, 255} leaves the key untouched.
    int[] rgbFgColor = ThemeManager.getInstance().getTextBackgroundColor();
    Color translucentBackgroundColor = UIManager.getColor("PopupMenu.translucentBackground");
    if (translucentBackgroundColor == null
        || translucentBackgroundColor.getRed() != rgbFgColor[0]
        || translucentBackgroundColor.getGreen() != rgbFgColor[1]
        || translucentBackgroundColor.getBlue() != rgbFgColor[2]) {
      defaults.put("PopupMenu.translucentBackground",
          new Color(rgbFgColor[0],rgbFgColor[1],rgbFgColor[2]));
    }
    
    defaults.put("DockableFrame.titleBorder", new BorderUIResource(PanelBorders.emptyBorder()));
    defaults.put("DockableFrameTitlePane.margin", new InsetsUIResource(0, 4, 6, 0));
    // The title font is read from the options at this call and is not updated if the option
    // changes later.
    defaults.put("DockableFrameTitlePane.font", new OptionsWrapper(Options.getInstance()).getFont("ui.view.titles.font"));
    if (PlatformDetector.isWin()) {
      defaults.put("Tree.drawDashedFocusIndicator", Boolean.TRUE);
      defaults.put("Tree.drawsFocusBorderAroundIcon", Boolean.TRUE);
    }
    
    /*
     * Painter and split pane divider size, when not in High Contrast mode.
     */
    if (!ThemeUtil.isHighContrastMode()) {
      // The Office 2003 XP painter is used only on Windows. The JIDE divider size applies on any
      // platform outside high contrast mode.
      if (PlatformDetector.isWin()) {
        defaults.put("Theme.painter", Office2003XPThemePainter.getInstance());
      }
      defaults.put("JideSplitPane.dividerSize", ThemeColors.TAB_ROW_GAP);
    }
    
    // Outside macOS the themed split pane is always used. On macOS it is used only for a custom
    // theme not in high contrast mode.
    if (!PlatformDetector.isMacOS() || (!ThemeUtil.isDefaultTheme() && !ThemeUtil.isHighContrastMode() )) {
    	defaults.put("SplitPaneUI", ThemedSplitPaneUI.class.getName());
    	defaults.put("SplitPane.oneTouchButtonSize", 4);
    	defaults.put("SplitPane.dividerSize", 5);
    }
    
    // Popup menus get a line border in the separator color, except on macOS.
    if (!PlatformDetector.isMacOS()) {
      defaults.put("PopupMenu.border", new BorderUIResource( PanelBorders.lineBorder(
          ColorUtil.toAwtColor(scheme.getSeparatorColor()))));
    }
    
    /*
     * Disabled backgrounds 
     */
    putColor(ColorUtils.getDerivedColor(ColorUtil.toAwtColor(scheme.getTextBackground()), 0.48f), defaults,
        "EditorPane.disabledBackground",
        "FormattedTextField.inactiveBackground",
        "PasswordField.disabledBackground",
        "TextArea.disabledBackground",
        "TextArea.inactiveBackground",
        "TextField.disabledBackground",
        "TextField.inactiveBackground");
    
    //If we have a custom Theme don't use the one from default LF
    if (!ThemeUtil.isDefaultTheme()) {
    	// This goes to UIManager directly, so it applies whether or not the passed table is the
    	// one UIManager uses.
    	UIManager.put("TitledBorder.border", PanelBorders.lineBorder(ColorUtil.toAwtColor(scheme.getBorderColor())));
    }
  }


  /**
   * Register a color.
   * 
   * @param color Color to register.
   * @param defaults Defaults to add it in.
   * @param paramNames List of parameter names to use the color with.
   */
  static void putColor(Color color, UIDefaults defaults, String ... paramNames) {
    // Every key gets the same color. For example, calling it with "Label.foreground" and
    // "CheckBox.foreground" stores the color itself under the first key and a new ColorUIResource
    // of it under the second.
    for (String paramName: paramNames) {
      Color paramCol = color;
      
      if (("CheckBox.foreground".equals(paramName) || "RadioButton.foreground".equals(paramName))) {
        paramCol = new ColorUIResource(color);
      }
      
      defaults.put(paramName, paramCol);
    }
  }


  /**
   * Get default selectionBackground stored by ThemeUIDefaults.
   *
   * @return Color : the selection background from LaF.
   */
  public static Color getSelectionBackgroundColor() {
    // Returns the look and feel's value from the last read, not the scheme's, or null if UIManager
    // had none.
    return selectionBackgroundColor;
  }

  /**
   * Get default selectionForeground stored by ThemeUIDefaults.
   *
   * @return Color : the selection foreground from LaF.
   */
  public static Color getSelectionForegroundColor() {
    return selectionForegroundColor;
  }
  
  /**
   * @return <code>true</code> if not in High contrast mode
   * or we are in High contrast mode and the theme is allowed.
   */
  private static boolean useOfficeStyle() {
    // Reduces to "not in high contrast mode, or high contrast allowed". Several tab, shadow and UI
    // class choices in applyTheme depend on it.
    return (!ThemeUtil.isHighContrastMode()
              || (ThemeUtil.isHighContrastMode() && ThemeUtil.isHighContrastAllowed()));
  }
}
