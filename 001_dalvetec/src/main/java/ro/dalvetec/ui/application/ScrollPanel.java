package ro.dalvetec.ui.application;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * A scroll pane that may hide its corner.
 */
public class ScrollPanel extends JScrollPane {

  /**
   * @param view The component scrolled.
   */
  public ScrollPanel(Component view) {
    super(view);
    updateCorner();
  }

  /**
   * @return <code>true</code> to show the corner between the scroll bars.
   */
  public boolean isCornerVisible() {
    return true;
  }

  /**
   * Hides the corner when {@link #isCornerVisible()} tells so.
   */
  private void updateCorner() {
    if (!isCornerVisible()) {
      setCorner(LOWER_RIGHT_CORNER, null);
      setCorner(UPPER_RIGHT_CORNER, null);
    }
  }

  @Override
  public void updateUI() {
    super.updateUI();
    updateCorner();
  }
}
