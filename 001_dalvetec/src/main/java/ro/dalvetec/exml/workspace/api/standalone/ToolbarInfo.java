package ro.dalvetec.exml.workspace.api.standalone;

import javax.swing.JComponent;

/**
 * A bar of the main window as the customizers of the plug-ins see it: its id, its items and its
 * title.
 */
public class ToolbarInfo {
  /** The id of the bar. */
  private final String toolbarID;
  /** <code>true</code> once a customizer changed the bar. */
  private boolean customized;
  /** The items of the bar. */
  private JComponent[] components;
  /** The title of the bar. */
  private String title;

  /**
   * Constructor.
   *
   * @param key The id of the bar.
   * @param components The items of the bar.
   * @param text The title of the bar.
   */
  public ToolbarInfo(String key, JComponent[] components, String text) {
    this.toolbarID = key;
    this.components = components;
    this.title = text;
  }

  /**
   * @return The id of the bar.
   */
  public String getToolbarID() {
    return toolbarID;
  }

  /**
   * @return <code>true</code> once a customizer changed the bar.
   */
  public boolean isCustomized() {
    return customized;
  }

  /**
   * @return The items of the bar.
   */
  public JComponent[] getComponents() {
    return components;
  }

  /**
   * @return The title of the bar.
   */
  public String getTitle() {
    return title;
  }
}
