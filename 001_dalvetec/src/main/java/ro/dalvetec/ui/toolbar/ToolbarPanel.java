package ro.dalvetec.ui.toolbar;

import java.awt.Component;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A panel that lays out tool bar items in a row or a column.
 */
public class ToolbarPanel extends JPanel {

  /**
   * Constructor.
   *
   * @param orientation {@link SwingConstants#HORIZONTAL} (0) for a row, else a column.
   * @param items The items.
   */
  public ToolbarPanel(int orientation, List<Component> items) {
    setLayout(new BoxLayout(this, orientation == SwingConstants.HORIZONTAL ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
    setOpaque(false);
    for (Component c : items) {
      add(c);
    }
  }
}
