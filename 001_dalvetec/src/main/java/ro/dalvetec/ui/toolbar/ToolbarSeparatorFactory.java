package ro.dalvetec.ui.toolbar;

import java.awt.Dimension;

import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Creates the separators of the tool bars.
 */
public class ToolbarSeparatorFactory {

  /**
   * Private constructor, static access only.
   */
  private ToolbarSeparatorFactory() {
  }

  /**
   * @return A vertical separator, for a horizontal tool bar.
   */
  public static JSeparator createSeparator() {
    JSeparator s = new JSeparator(SwingConstants.VERTICAL);
    s.setMaximumSize(new Dimension(6, 24));
    s.setPreferredSize(new Dimension(6, 20));
    return s;
  }
}
