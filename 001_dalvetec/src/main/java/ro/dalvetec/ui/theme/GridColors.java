package ro.dalvetec.ui.theme;

/**
 * The grid colors.
 */
public class GridColors {

  /**
   * Private constructor, static access only.
   */
  private GridColors() {
  }
}
