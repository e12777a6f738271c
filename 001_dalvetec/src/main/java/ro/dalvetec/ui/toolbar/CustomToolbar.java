package ro.dalvetec.ui.toolbar;

import javax.swing.JComponent;

/**
 * The items that a bar of the window shows in place of its own, with a title.
 */
public class CustomToolbar {

  /** The title. */
  private final String title;

  /** The items. */
  private final JComponent[] components;

  /**
   * Constructor.
   *
   * @param title The title.
   * @param components The items.
   */
  public CustomToolbar(String title, JComponent[] components) {
    this.title = title;
    this.components = components != null ? components.clone() : new JComponent[0];
  }

  /**
   * @return The title.
   */
  public String getTitle() {
    return title;
  }

  /**
   * @return The items.
   */
  public JComponent[] getComponents() {
    return components.clone();
  }
}
