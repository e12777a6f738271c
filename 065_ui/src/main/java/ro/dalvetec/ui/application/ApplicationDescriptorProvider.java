package ro.dalvetec.ui.application;

/**
 * Gives the descriptor of the application running (the one given to
 * {@link AppFeatureSupport#init(ApplicationMainFrameDescriptor)}).
 */
public class ApplicationDescriptorProvider {

  /**
   * Private constructor, static access only.
   */
  private ApplicationDescriptorProvider() {
  }

  /**
   * @return The descriptor of the application, null before the application starts.
   */
  public static ApplicationMainFrameDescriptor getDescriptor() {
    return AppFeatureSupport.getMainFrameDescriptor();
  }
}
