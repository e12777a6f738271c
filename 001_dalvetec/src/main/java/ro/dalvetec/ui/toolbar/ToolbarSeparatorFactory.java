package ro.dalvetec.ui.toolbar;

import javax.swing.JToolBar;

/**
 * Makes the separators of the bars of the window.
 */
public final class ToolbarSeparatorFactory {

  /**
   * Static access only.
   */
  private ToolbarSeparatorFactory() {
  }

  /**
   * @return A new separator of a bar.
   */
  public static JToolBar.Separator createSeparator() {
    return new JToolBar.Separator();
  }
}
