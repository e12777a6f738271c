package ro.dalvetec.ui.toolbar;

/**
 * The toolbar separator factory.
 */
public class ToolbarSeparatorFactory {

  /**
   * Private constructor, static access only.
   */
  private ToolbarSeparatorFactory() {
  }
}
