package ro.dalvetec.ui.application;

/**
 * The application descriptor provider.
 */
public class ApplicationDescriptorProvider {

  /**
   * Private constructor, static access only.
   */
  private ApplicationDescriptorProvider() {
  }
}
