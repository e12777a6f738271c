package ro.dalvetec.exml.views;

import javax.swing.Icon;
import javax.swing.JComponent;

import ro.dalvetec.exml.components.ComponentDescriptor;

/**
 * Gives the content of a view (or a bar) of the main window by its key, and is told whether it
 * is shown.
 */
public class ViewProvider {

  /**
   * The key of the view.
   */
  private final String key;

  /**
   * The content of the view.
   */
  private final ComponentDescriptor descriptor;

  /**
   * <code>true</code> while the view is shown.
   */
  private boolean showing;

  /**
   * Constructor.
   *
   * @param key The key of the view.
   * @param descriptor The content of the view.
   */
  public ViewProvider(String key, ComponentDescriptor descriptor) {
    this.key = key;
    this.descriptor = descriptor;
  }

  /**
   * @return The key of the view.
   */
  public String getKey() {
    return key;
  }

  /**
   * @return The icon of the view, <code>null</code> for none.
   */
  public Icon getIcon() {
    return descriptor.getIcon();
  }

  /**
   * @return The components: the component of a view first, or the items of a bar.
   */
  public JComponent[] getComponents() {
    return descriptor.getComponents();
  }

  /**
   * @return The id of the help page of the view: its key.
   */
  public String getHelpPageID() {
    return key;
  }

  /**
   * @return <code>true</code>: the user may hide each view of the window (the editor area is no
   *         view).
   */
  public boolean canHide() {
    return true;
  }

  /**
   * @param showing <code>true</code> when the view is shown.
   */
  public void setShowing(boolean showing) {
    this.showing = showing;
  }

  /**
   * @return <code>true</code> while the view is shown.
   */
  public boolean isShowing() {
    return showing;
  }
}
