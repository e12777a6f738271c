package ro.dalvetec.ui;

import java.awt.Component;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

/**
 * Swing helpers of the editors: tasks on the event dispatch thread, split panes, repainting.
 */
public class UiUtil {

  /**
   * Private constructor, static access only.
   */
  private UiUtil() {
  }

  /**
   * Runs a task later on the event dispatch thread.
   *
   * @param r The task.
   */
  public static void invokeLater(Runnable r) {
    SwingUtilities.invokeLater(r);
  }

  /**
   * Gets the divider of a split pane.
   *
   * @param splitPane The split pane.
   * @return The divider, <code>null</code> if its look has none.
   */
  public static BasicSplitPaneDivider getDivider(JSplitPane splitPane) {
    return ClipboardUtil.getSplitPaneDivider(splitPane);
  }

  /**
   * Releases a split pane that is no longer shown: removes its components.
   *
   * @param splitPane The split pane.
   */
  public static void cleanUp(JSplitPane splitPane) {
    if (splitPane != null) {
      splitPane.setLeftComponent(null);
      splitPane.setRightComponent(null);
      splitPane.removeAll();
    }
  }

  /**
   * Lays out and repaints a component.
   *
   * @param c The component.
   */
  public static void refresh(Component c) {
    c.invalidate();
    c.validate();
    c.repaint();
  }
}
