package ro.dalvetec.exml.workspace.api.standalone;

import javax.swing.JComponent;

/**
 * The toolbar info.
 */
public class ToolbarInfo {
  /** The toolbar id. */
  private String toolbarID;
  /** The customized. */
  private boolean customized;
  /** The components. */
  private JComponent[] components;
  /** The title. */
  private String title;

  /**
   * Get toolbar id.
   * @return The toolbar id.
   */
  public String getToolbarID() {
    return toolbarID;
  }

  /**
   * Is customized.
   * @return The customized.
   */
  public boolean isCustomized() {
    return customized;
  }

  /**
   * Get components.
   * @return The components.
   */
  public JComponent[] getComponents() {
    return components;
  }

  /**
   * Get title.
   * @return The title.
   */
  public String getTitle() {
    return title;
  }
  /** The key. */
  private String key;
  /** The text. */
  private String text;

  /**
   * Constructor.
   * @param key The key.
   * @param components The components.
   * @param text The text.
   */
  public ToolbarInfo(String key, JComponent[] components, String text) {
    this.key = key;
    this.components = components;
    this.text = text;
  }
}
