package ro.dalvetec.contentcompletion.editor;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.JToolTip;
import javax.swing.UIManager;

/**
 * A hint shown over a window, in the popup layer of its root pane, like a tool tip that stays
 * until it is hidden or replaced.
 */
public class HintPopup {
  /** <code>true</code> to hide the hint when it is clicked. */
  private final boolean hideOnClick;

  /** The label showing the hint, or <code>null</code> when no hint is shown. */
  private JLabel label;

  /** The layered pane the hint is shown in. */
  private JLayeredPane layeredPane;

  /**
   * Constructor.
   *
   * @param hideOnClick <code>true</code> to hide the hint when it is clicked.
   */
  public HintPopup(boolean hideOnClick) {
    this.hideOnClick = hideOnClick;
  }

  /**
   * Shows a hint, replacing the one shown.
   *
   * @param message The text of the hint.
   * @param pane The root pane of the window it is shown over.
   * @param icon An icon shown before the text, or <code>null</code>.
   * @param bounds Where the hint goes, in the coordinates of the root pane.
   * @param fitToBounds <code>true</code> to give the hint the size of the bounds,
   *          <code>false</code> to give it the size its text needs, at the location of the bounds.
   */
  public void showHint(String message, JRootPane pane, Icon icon, Rectangle bounds, boolean fitToBounds) {
    hideHint();
    label = new JLabel(message, icon, JLabel.LEADING);
    JToolTip tipStyle = new JToolTip();
    label.setOpaque(true);
    label.setBackground(UIManager.getColor("ToolTip.background") != null
        ? UIManager.getColor("ToolTip.background") : tipStyle.getBackground());
    label.setForeground(UIManager.getColor("ToolTip.foreground") != null
        ? UIManager.getColor("ToolTip.foreground") : tipStyle.getForeground());
    label.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createLineBorder(label.getForeground()), BorderFactory.createEmptyBorder(2, 4, 2, 4)));
    if (hideOnClick) {
      label.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          hideHint();
        }
      });
    }
    Dimension size = fitToBounds ? bounds.getSize() : label.getPreferredSize();
    label.setBounds(bounds.x, bounds.y, size.width, size.height);
    layeredPane = pane.getLayeredPane();
    layeredPane.add(label, JLayeredPane.POPUP_LAYER);
    layeredPane.repaint(label.getBounds());
  }

  /**
   * Hides the hint shown, if any.
   */
  public void hideHint() {
    if (label != null && layeredPane != null) {
      Rectangle area = label.getBounds();
      layeredPane.remove(label);
      layeredPane.repaint(area);
    }
    label = null;
    layeredPane = null;
  }
}
