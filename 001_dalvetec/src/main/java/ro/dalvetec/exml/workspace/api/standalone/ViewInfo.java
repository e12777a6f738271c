package ro.dalvetec.exml.workspace.api.standalone;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A view of the main window as the customizers of the plug-ins see it: its id, its component,
 * title and icon.
 */
public class ViewInfo {
  /** The id of the view. */
  private final String viewID;
  /** <code>true</code> once a customizer changed the view. */
  private boolean customized;
  /** The component of the view. */
  private JComponent component;
  /** The title of the view. */
  private String title;
  /** The icon of the view. */
  private Icon icon;

  /**
   * Constructor.
   *
   * @param key The id of the view.
   * @param initialComponent The component of the view.
   * @param frameTitle The title of the view.
   * @param frameIcon The icon of the view, may be <code>null</code>.
   */
  public ViewInfo(String key, JComponent initialComponent, String frameTitle, Icon frameIcon) {
    this.viewID = key;
    this.component = initialComponent;
    this.title = frameTitle;
    this.icon = frameIcon;
  }

  /**
   * @return The id of the view.
   */
  public String getViewID() {
    return viewID;
  }

  /**
   * @return <code>true</code> once a customizer changed the view.
   */
  public boolean isCustomized() {
    return customized;
  }

  /**
   * @return The component of the view.
   */
  public JComponent getComponent() {
    return component;
  }

  /**
   * @return The title of the view.
   */
  public String getTitle() {
    return title;
  }

  /**
   * @return The icon of the view, may be <code>null</code>.
   */
  public Icon getIcon() {
    return icon;
  }
}
