package ro.dalvetec.ui.application;

/**
 * The application borders.
 */
public class ApplicationBorders {

  /**
   * Private constructor, static access only.
   */
  private ApplicationBorders() {
  }
}
