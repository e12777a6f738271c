package ro.dalvetec.ui.toolbar;

import javax.swing.JComponent;

/**
 * A tool bar contributed to the layout (by a plug-in): its title and its components.
 */
public class CustomToolbar {

  /**
   * The title.
   */
  private final String title;

  /**
   * The components.
   */
  private final JComponent[] components;

  /**
   * Constructor.
   *
   * @param title The title.
   * @param components The components.
   */
  public CustomToolbar(String title, JComponent[] components) {
    this.title = title;
    this.components = components;
  }

  /**
   * @return The title.
   */
  public String getTitle() {
    return title;
  }

  /**
   * @return The components.
   */
  public JComponent[] getComponents() {
    return components;
  }
}
