package ro.dalvetec.svn;

import ro.dalvetec.license.product.ProductVersionInfo;
import ro.dalvetec.ui.application.SplashScreenConfig;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.ui.application.ApplicationFrameDescriptor;

/**
 * Descriptor of the SVN client application.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class SyncroSVNClientFrameDescriptor extends ApplicationFrameDescriptor {

  /**
   * The name of the launcher.
   */
  private static final String EXECUTABLE_NAME = "svnClient";

  @Override
  public String getApplicationName() {
    return "SVN Client";
  }

  @Override
  public String getAboutName() {
    return "SVN Client";
  }

  @Override
  public String getExecutableName() {
    return EXECUTABLE_NAME;
  }

  @Override
  public String getAMFClassName() {
    return SVNMainFrame.class.getName();
  }

  @Override
  public int[] getDefaultWindowSize() {
    return new int[] {750, 600};
  }

  @Override
  public String[] getIconResources() {
    return new String[] {"/images/SyncroSVNClient16.png", "/images/SyncroSVNClient24.png"};
  }

  @Override
  public void printCommandLineHelp(String executableName) {
    System.out.println("\nUsage: \n\t" + EXECUTABLE_NAME + executableName + " --help\t: to show this help"
        + "\n\t" + EXECUTABLE_NAME + executableName + " [workingCopyFolder]\t: to open the working copy\n");
  }

  @Override
  public String getOptionsName() {
    return "SVN";
  }

  /**
   * @return The splash screen of the SVN client.
   */
  @Override
  public ProductVersionInfo getSplashInfo() {
    return new SplashScreenConfig() {
      /**
       * @return The class path of the splash image of the SVN client.
       */
      public String getSplashImagePath() {
        return "/images/SplashScreenSVN.png";
      }
    };
  }
}
