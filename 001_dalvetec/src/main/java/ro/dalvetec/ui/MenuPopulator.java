package ro.dalvetec.ui;

/**
 * The menu populator.
 */
public class MenuPopulator {

  /**
   * Private constructor, static access only.
   */
  private MenuPopulator() {
  }
}
