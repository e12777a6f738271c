package ro.dalvetec.exml;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Gives the components of the views of the main window by their keys.
 */
public interface ComponentFactory {

  /**
   * @param viewKey The key of a view.
   * @return The component of the view, <code>null</code> when the window has none.
   */
  JComponent getViewComponent(String viewKey);

  /**
   * @param viewKey The key of a view.
   * @return The title of the view.
   */
  String getViewTitle(String viewKey);

  /**
   * @param viewKey The key of a view.
   * @return The icon of the view, <code>null</code> for none.
   */
  Icon getViewIcon(String viewKey);
}
