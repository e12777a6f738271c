package ro.dalvetec.ui.application;

/**
 * The app feature support.
 */
public class AppFeatureSupport {

  /**
   * Private constructor, static access only.
   */
  private AppFeatureSupport() {
  }
}
