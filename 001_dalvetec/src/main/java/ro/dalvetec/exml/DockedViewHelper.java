package ro.dalvetec.exml;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Binds the actions that show the views to the main window.
 */
public final class DockedViewHelper {

  /**
   * The instance.
   */
  private static final DockedViewHelper INSTANCE = new DockedViewHelper();

  /**
   * Use {@link #getInstance()}.
   */
  private DockedViewHelper() {
  }

  /**
   * @return The instance.
   */
  public static DockedViewHelper getInstance() {
    return INSTANCE;
  }

  /**
   * Binds the action of a view in the window: it is kept in the window's actions under the key of
   * the view, and runs on a key stroke when one is given.
   *
   * @param rootPane The root pane of the window.
   * @param viewId The key of the view.
   * @param viewAction The action that shows the view.
   * @param keyStroke The key stroke, <code>null</code> for none.
   */
  public void installViewAction(JRootPane rootPane, String viewId, Action viewAction, KeyStroke keyStroke) {
    rootPane.getActionMap().put(viewId, viewAction);
    if (keyStroke != null) {
      rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, viewId);
    }
  }
}
