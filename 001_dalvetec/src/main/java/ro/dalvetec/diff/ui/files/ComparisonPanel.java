package ro.dalvetec.diff.ui.files;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The base of the panels shown by the comparison dialogs. A panel that is kept alive is hidden and
 * not disposed when its dialog closes.
 */
public class ComparisonPanel extends JPanel {

  /**
   * <code>true</code> if the panel is kept alive after its dialog closes.
   */
  private boolean keepAlive;

  /**
   * Constructor.
   */
  public ComparisonPanel() {
    super(new BorderLayout());
  }

  /**
   * @param keepAlive <code>true</code> to keep the panel alive after its dialog closes.
   */
  public void setKeepAlive(boolean keepAlive) {
    this.keepAlive = keepAlive;
  }

  /**
   * @return <code>true</code> if the panel is kept alive after its dialog closes.
   */
  public boolean isKeepAlive() {
    return keepAlive;
  }
}
