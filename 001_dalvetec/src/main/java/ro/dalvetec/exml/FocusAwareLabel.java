package ro.dalvetec.exml;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.accessibility.AccessibilityUtil;
import ro.dalvetec.ui.application.FocusableComponent;
import ro.dalvetec.ui.application.PanelBorders;

/**
 * Label predisposed to retrieve the focus throw TAB key navigation, like a button.
 */
public class FocusAwareLabel extends JLabel implements FocusableComponent{
  /**
   * Constructor.
   * @param text label's text.
   */
  public FocusAwareLabel(String text){
    super(text);

    // Makes the label reachable by keyboard focus, like a button.
    setFocusable(true);

    // Both gaining and losing focus recompute the border from current focus ownership, so it
    // cannot get out of step.
    this.addFocusListener(new FocusListener(){
      /**
       * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
       */
      public void focusLost(FocusEvent e) {
        updateFocusBorder();
      }
      /**
       * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
       */
      public void focusGained(FocusEvent e) {
        updateFocusBorder();
      }
    });
    // Set an empty border.
    setBorder(EMPTY_BORDER);
  }

  /**
   * Empty border.
   */
  private static final Border EMPTY_BORDER = new EmptyBorder(1, 1, 1, 1);

  /**
   * Update the border in focused mode.
   */
  private void updateFocusBorder(){
    // Without focus the label always ends with the 1-pixel empty border.
    Border border = EMPTY_BORDER;
    if (isFocusOwner()){
      // A focus-colour border is only tried on Windows XP or later, or with the Java Access Bridge
      // enabled.
      if (PlatformDetector.isWinXPOrLater() || AccessibilityUtil.isJavaAccessBridgeEnabled()) {
        Color focuserColor = UIManager.getColor("Button.focus",getLocale());
        if (focuserColor != null) {
          // Create a border with the colour specified for focus
          border = PanelBorders.createFocusBorder(focuserColor);
        }
      }
      // The table fallbacks are reached only when createFocusBorder returned null. On other
      // platforms the border stays empty.
      if (border == null) {
        // Fall back to using a highlight on the selected cell
        border = UIManager.getBorder("Table.focusSelectedCellHighlightBorder", getLocale());
        if (border == null) {
          // Fall back to using a highlight on the cell.
          border = UIManager.getBorder("Table.focusCellHighlightBorder", getLocale());
        }
      }
    }
    setBorder(border);
  }
}
