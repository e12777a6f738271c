package ro.dalvetec.largefileviewer;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.license.product.ProductVersionInfo;
import ro.dalvetec.ui.application.ApplicationFrameDescriptor;
import ro.dalvetec.ui.tree.DefaultSplashInfo;

/**
 * Describes the Large File Viewer application.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class LargeFileViewerFrameDescriptor extends ApplicationFrameDescriptor {

  /** The name of the executable. */
  private static final String EXECUTABLE_NAME = "largeFileViewer";

  @Override
  public String getApplicationName() {
    return "Large File Viewer";
  }

  @Override
  public String getAboutName() {
    return "Large File Viewer";
  }

  @Override
  public String getExecutableName() {
    return EXECUTABLE_NAME;
  }

  @Override
  public String getAMFClassName() {
    return LargeFileViewerMainFrame.class.getName();
  }

  @Override
  public String getOptionsName() {
    return "LargeFileViewer";
  }

  @Override
  public String[] getIconResources() {
    return new String[] {"/images/LargeFileViewer16.png", "/images/LargeFileViewer24.png"};
  }

  @Override
  public int[] getDefaultWindowSize() {
    return new int[] {800, 600};
  }

  @Override
  public void printCommandLineHelp(String executableName) {
    System.out.println("\nUsage: "
        + "\n\t" + EXECUTABLE_NAME + executableName + " --help\t: to show this help"
        + "\n\t" + EXECUTABLE_NAME + executableName + " [pathToFile]\t: to view the file\n");
  }

  @Override
  public ProductVersionInfo getSplashInfo() {
    return new DefaultSplashInfo();
  }
}
