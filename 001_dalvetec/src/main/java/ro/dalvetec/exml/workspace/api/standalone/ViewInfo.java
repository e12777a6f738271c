package ro.dalvetec.exml.workspace.api.standalone;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * The view info.
 */
public class ViewInfo {
  /** The key. */
  private String key;
  /** The initial component. */
  private JComponent initialComponent;
  /** The frame title. */
  private String frameTitle;
  /** The frame icon. */
  private Icon frameIcon;
  /** The view id. */
  private String viewID;
  /** The customized. */
  private boolean customized;
  /** The component. */
  private JComponent component;
  /** The title. */
  private String title;
  /** The icon. */
  private Icon icon;

  /**
   * Constructor.
   * @param key The key.
   * @param initialComponent The initial component.
   * @param frameTitle The frame title.
   * @param frameIcon The frame icon.
   */
  public ViewInfo(String key, JComponent initialComponent, String frameTitle, Icon frameIcon) {
    this.key = key;
    this.initialComponent = initialComponent;
    this.frameTitle = frameTitle;
    this.frameIcon = frameIcon;
  }

  /**
   * Get view id.
   * @return The view id.
   */
  public String getViewID() {
    return viewID;
  }

  /**
   * Is customized.
   * @return The customized.
   */
  public boolean isCustomized() {
    return customized;
  }

  /**
   * Get component.
   * @return The component.
   */
  public JComponent getComponent() {
    return component;
  }

  /**
   * Get title.
   * @return The title.
   */
  public String getTitle() {
    return title;
  }

  /**
   * Get icon.
   * @return The icon.
   */
  public Icon getIcon() {
    return icon;
  }
}
