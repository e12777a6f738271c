package ro.dalvetec.ui.application;

/**
 * Describes an application with a main frame of its own (see
 * {@link ApplicationMainFrameDescriptor}).
 */
public abstract class ApplicationFrameDescriptor extends ApplicationMainFrameDescriptor {

  /**
   * @return <code>true</code> if the application has an about dialog; none by default.
   */
  public boolean hasAboutDialog() {
    return false;
  }
}
