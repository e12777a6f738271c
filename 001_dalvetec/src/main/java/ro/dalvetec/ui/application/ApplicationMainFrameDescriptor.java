package ro.dalvetec.ui.application;

import ro.dalvetec.license.product.ProductVersionInfo;

/**
 * Describes an application that the launcher starts: its names, the class of its main frame, its
 * window, its icons and the features it has.
 */
public abstract class ApplicationMainFrameDescriptor {

  /**
   * <code>true</code> when the application runs on its own, not inside another program.
   */
  private boolean standalone;

  /**
   * @return The name of the application.
   */
  public abstract String getApplicationName();

  /**
   * @return The name shown in the About dialog.
   */
  public abstract String getAboutName();

  /**
   * @return The name of the executable that starts the application.
   */
  public abstract String getExecutableName();

  /**
   * @return The class name of the main frame; it implements {@link MainFrame}.
   */
  public abstract String getAMFClassName();

  /**
   * @return The name the options of the application are kept under.
   */
  public abstract String getOptionsName();

  /**
   * @return The icons of the application's windows, by size.
   */
  public abstract String[] getIconResources();

  /**
   * @return The width and height of the main window at first.
   */
  public abstract int[] getDefaultWindowSize();

  /**
   * Prints the help of the command line.
   *
   * @param prefix The text after the executable name (its extension).
   */
  public abstract void printCommandLineHelp(String prefix);

  /**
   * @return The product information shown on the splash screen.
   */
  public abstract ProductVersionInfo getSplashInfo();

  /**
   * @return <code>true</code> if only one instance of the application may run.
   */
  public boolean isSingleton() {
    return false;
  }

  /**
   * @return <code>true</code> if the application is the main product installed.
   */
  public boolean isMainInstalledProduct() {
    return false;
  }

  /**
   * @return <code>true</code> if the application can open files inside archives.
   */
  public boolean hasZipSupport() {
    return false;
  }

  /**
   * @return <code>true</code> if the application shows tips at start.
   */
  public boolean hasTipOfTheDay() {
    return false;
  }

  /**
   * @return <code>true</code> if the application has a start page.
   */
  public boolean hasStartPage() {
    return false;
  }

  /**
   * @param args The command line arguments.
   * @return <code>true</code> if the arguments name only a project to open.
   */
  public boolean containsProjectOnly(String[] args) {
    return false;
  }

  /**
   * @return The prefix of the lock file of a single instance.
   */
  public String getLockFileNamePrefix() {
    return getOptionsName();
  }

  /**
   * @param standalone <code>true</code> when the application runs on its own.
   */
  public void setStandalone(boolean standalone) {
    this.standalone = standalone;
  }

  /**
   * @return <code>true</code> when the application runs on its own.
   */
  public boolean isStandalone() {
    return standalone;
  }
}
