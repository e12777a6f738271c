/*
 * Shows a warning strip, hidden by default, saying that an element's content is excluded. The
 * message has a structure variant and a tags variant, chosen once at construction. showWarning
 * formats the translated message with the element name, refreshes the tooltip and shows the panel.
 * A popup trigger on the panel offers one action, which turns on showing excluded content through
 * the profiling settings. The tooltip repeats the full text only while the label is narrower than
 * its preferred width, and it is recomputed whenever the label is resized.
 */
package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.dalvetec.ecss.conditions.settings.ProfilingSettingsFactory;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.PopupMenu;
import ro.dalvetec.ui.application.action.BaseAction;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;
import ro.dalvetec.ui.theme.ThemeUtil;

public class ExcludedContentWarningPanel extends JPanel {
  
  /**
   * Translator.
   */
  protected static final Translator translator = I18nSupport.getTranslator();
  
  /**
   *  The label with the warning info.
   */
  private JLabel warningLabel;
  
  /**
   * The type of the warning that is presented to the user.
   * <code>true</code> - structure warning.
   * <code>false</code> - tags warning.
   */
  private boolean structureWarning;

  /**
   * Constructor.
   * 
   * @param structureWarning The type of the warning that is presented to the user.
   *        <code>true</code> - structure warning.
   *        <code>false</code> - tags warning.
   */
  public ExcludedContentWarningPanel(boolean structureWarning) {
    
    this.structureWarning = structureWarning;
    setLayout(new BorderLayout(5, 0));
    Color bg = null;
    // The theme info background is used for dark themes, for light themes that use theme info
    // colors, and for high-contrast themes. Only a plain light theme gets the fixed RGB color.
    if (!ThemeUtil.isLightTheme() 
        || (ThemeUtil.isLightTheme() 
            && ThemeUtil.usesThemeInfoColors())) {
      // Use the theme color for dark themes
      bg = ColorUtil.toColor(ThemeManager.getInstance().getInfoBackgroundColor());
    } else {
      // Paint the same as the info screen - #fffcc4
      if (ThemeManager.getInstance().isHighContrastTheme()) {
        bg = ColorUtil.toColor(ThemeManager.getInstance().getInfoBackgroundColor());
      } else {
        bg = new Color(255, 252, 196);
      }
    }
    setBackground(bg);
    this.warningLabel = new JLabel(Icons.getIcon("/images/Info12.png"), JLabel.LEFT);
    this.warningLabel.addComponentListener(new ComponentAdapter() {
      /**
       * @see java.awt.event.ComponentAdapter#componentResized(java.awt.event.ComponentEvent)
       */
      @Override
      public void componentResized(ComponentEvent e) {
        // Recomputed on every resize, because whether the text is cut off depends on the label's
        // current width.
        updateToolTip();
        super.componentResized(e);
      }
    });
    this.warningLabel.setBorder(PanelBorders.createEmptyBorder(3, 10, 3, 10));
    // The small minimum size lets the layout shrink the label below its text width, which is the
    // case the tooltip handles.
    this.warningLabel.setMinimumSize(new Dimension(10, 10));
    add(warningLabel, BorderLayout.NORTH);
    final PopupMenu popupMenu = new PopupMenu(null);
    BaseAction showExcludedContentAction = new BaseAction(translator.getString("Show_excluded_content")) {
      /**
       * @see ro.dalvetec.ui.application.action.BaseAction#actionPerformed(java.awt.event.ActionEvent)
       */
      @Override
      public void actionPerformed(ActionEvent e) {
        // Enables excluded content through newly created profiling settings. The panel does not
        // hide itself here.
        ProfilingSettingsFactory.createSettings().changeExcludedContent(true);
      }
    };
    popupMenu.add(showExcludedContentAction);
    
    addMouseListener(new MouseAdapter() {
      /**
       * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
       */
      @Override
      public void mousePressed(MouseEvent e) {
        // Popup triggers fire on press on some platforms and on release on others, so both events
        // go through the same isPopupTrigger check.
        mouseReleased(e);
      }
      /**
       * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
       */
      @Override
      public void mouseReleased(MouseEvent e) {
        if(e.isPopupTrigger()) {
          popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
      }
    });
    
    // The panel stays hidden until showWarning is called.
    setVisible(false);    
  }

  /**
   * Show the warning with the given message.
   * @param elementName Name of the element that is excluded.
   */
  public void showWarning(String elementName) {
    String warningText = null;
    if (structureWarning) {
      // MessageFormat substitutes the element name as argument 0 into the translated pattern for
      // the chosen variant.
      warningText = MessageFormat.format(translator.getString("Excluded_content_structure_warning"), elementName);
    } else {
      warningText = MessageFormat.format(translator.getString("Excluded_content_warning"), elementName);
    }
    this.warningLabel.setText(warningText);
    // Refreshed here as well, because changing the text does not necessarily resize the label.
    updateToolTip();
    setVisible(true);
  }

  /**
   * Update the tool tip with the current warning message depending on the actual size.
   */
  private void updateToolTip() {
    int labelWidth = this.warningLabel.getWidth();
    Dimension prefSize = this.warningLabel.getPreferredSize();
    // No tooltip while the label is at least its preferred width; for example, a width of 300
    // against a preferred 250 clears it. A width of 200 shows the full text as the tooltip.
    if (prefSize == null || (labelWidth >= prefSize.getWidth())) {
      setToolTipText(null);
    } else {
      setToolTipText(this.warningLabel.getText());
    }
  }
  
  /**
   * Get the warning text.That is shown by the panel
   * @return The warning text.
   */
  public String getWarningText() {
    return this.warningLabel.getText();
  }

}
