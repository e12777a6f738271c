package ro.dalvetec.exml;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.ui.application.ApplicationFrameDescriptor;

/**
 * Oxygen application descriptor.
 */
public abstract class OxygenAppDescriptor extends ApplicationFrameDescriptor {
  /**
   * Name used for samples directory for XML Editor.
   */
  public static final String XML_EDITOR_NAME = "ValteVikEditor";
  /**
   * Name used for samples directory for JSON Editor.
   */
  public static final String JSON_EDITOR_NAME = "OxygenJSONEditor";
  /**
   * Name used for samples directory for XML Author.
   */
  public static final String XML_AUTHOR_NAME = "ValteVikAuthor";
  /**
   * Name used for samples directory for XML Developer.
   */
  public static final String XML_DEVELOPER_NAME = "ValteVikDeveloper";

  /**
   * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#isSingleton
   */
  public boolean isSingleton() {
    return true;
  }

  /**
   * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getAMFClassName
   */
  public String getAMFClassName() {
    return "ro.dalvetec.exml.MainFrame";
  }

  /**
   * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getDefaultWindowSize()
   */
  public int[] getDefaultWindowSize() {
    // The defaults differ by platform before they are fitted to the screen.
    int defWidth;
    int defHeight;

    if (PlatformDetector.isWin()) {
      defWidth = 1100;
      defHeight = 720;
    } else if (PlatformDetector.isMacOS()) {
      defWidth = 1160;
      defHeight = 760;
    } else {
      defWidth = 1200;
      defHeight = 770;
    }

    // In headless mode there is no screen to measure, so the platform defaults are returned as
    // they are.
    boolean isHeadless = GraphicsEnvironment.isHeadless();

    if (!isHeadless) {
      // Each default is first cut down to the screen size.
      Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
      /* Adjust default window size to screen size. */
      if (defWidth > scrSize.width)
        defWidth = scrSize.width;
      if (defHeight > scrSize.height)
        defHeight = scrSize.height;

      // attempt to set default size to 2/3 of the screen, with a minimum width and height
      int goodMinWidth = (scrSize.width * 2) / 3;
      int goodMinHeight = (scrSize.height * 2) / 3;
      // The size is then raised to at least 2/3 of the screen, which always still fits. On a
      // Windows screen of 1920x1080, 1100x720 becomes 1280x720. On a 1366x768 screen the 2/3
      // values are 910x512, so the result stays 1100x720.
      defWidth = Math.max(defWidth, goodMinWidth);
      defHeight = Math.max(defHeight, goodMinHeight);
    }

    return new int[]{defWidth, defHeight};
  }

  /**
   * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getOptionsName
   */
  public String getOptionsName() {
    return "Sa";
  }

  /**
   * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#canHaveEnterpriseEdition
   */
  public boolean canHaveEnterpriseEdition() {
    return true;
  }

  /**
   * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#hasAboutDialog
   */
  public boolean hasAboutDialog() {
    return true;
  }

  /**
   * @return The samples directory name for the installed product.
   */
  public String getDefaultSamplesDirName() {
    String samplesDirName = null;
    // Product IDs other than these four give null.
    if (InstalledProduct.getProductType() == 1) {
      samplesDirName = XML_EDITOR_NAME;
    } else if (InstalledProduct.getProductType() == 2) {
      samplesDirName = XML_AUTHOR_NAME;
    } else if (InstalledProduct.getProductType() == 8) {
      samplesDirName = JSON_EDITOR_NAME;
    } else if (InstalledProduct.getProductType() == 5) {
      samplesDirName = XML_DEVELOPER_NAME;
    }
    return samplesDirName;
  }
  
  /**
   * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#containsProjectOnly
   */
  @Override
  public boolean containsProjectOnly(String[] args) {
    boolean projectOnly = false;
    // The check is true only for exactly one argument that names an existing regular file with
    // extension "xpr". The comparison is case-sensitive.
    if(args != null && args.length == 1){
      File file = new File(args[0]);
      if(file.exists() && file.isFile() && "xpr".equals(FileSystemUtil.getExtension(file.getName()))){
        projectOnly = true;
      }
    }
    return projectOnly;
  }
  
  /**
   * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#hasZipSupport
   */
  @Override
  public boolean hasZipSupport() {
    return true;
  }
  
  /**
   * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#hasTipOfTheDay()
   */
  @Override
  public boolean hasTipOfTheDay() {
    return true;
  }
  
  /**
   * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#hasStartPage()
   */
  @Override
  public boolean hasStartPage() {
    return true;
  }
}
