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

  /**
   * @return The resource of the tips of the day, <code>null</code> for none.
   */
  public String getTipOfTheDayResourceName() {
    return null;
  }

  /**
   * @return The prefix of the files that keep the layout of the application's views: its
   * executable name by default.
   */
  public String getLayoutFileNamePrefix() {
    return getExecutableName();
  }

  /**
   * @return The prefix of the files that keep the layout of the editor area: the layout prefix
   * followed by "EditorsArea-v" by default.
   */
  public String getEditorAreaLayoutFileNamePrefix() {
    return getLayoutFileNamePrefix() + "EditorsArea-v";
  }

  /**
   * @return The resource of the logo of the application, <code>null</code> for none.
   */
  public String getLogoResource() {
    return null;
  }
}
