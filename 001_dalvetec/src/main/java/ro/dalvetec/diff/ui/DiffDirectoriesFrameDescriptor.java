/*
 * Supplies the fixed settings that the ApplicationFrameDescriptor base asks for when it starts the
 * directory comparison application: display names, the executable name, the main frame class, icon
 * and logo resource paths, the default window size, the options name, the option pane key and the
 * splash info. Every method returns a constant or a newly created object, and the class keeps no
 * state, so the methods can be called in any order and any number of times. The executable name is
 * kept in one constant because both getExecutableName and the command line help text use it.
 */
package ro.dalvetec.diff.ui;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.diff.ui.splash.DirectoriesSplashInfo;
import ro.dalvetec.license.product.ProductVersionInfo;
import ro.dalvetec.ui.application.ApplicationFrameDescriptor;

/**
 * Provides resources for Diff Directories application.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class DiffDirectoriesFrameDescriptor extends ApplicationFrameDescriptor {

	/**
	 * Executable name.
	 */
	private static final String EXECUTABLE_NAME = "diffDirs";
	
	/**
	 * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getApplicationName()
	 */
	public String getApplicationName() {
		return "Diff Directories";
	}

	/**
	 * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getAboutName()
	 */
	public String getAboutName() {
		return "Diff Directories";
	}

	/**
	 * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getExecutableName()
	 */
	public String getExecutableName() {
		return EXECUTABLE_NAME;
	}

	/**
	 * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getAMFClassName()
	 */
	public String getAMFClassName() {
		// The main frame is named by a fully qualified class name in a string, so renaming or
		// moving that class must be matched here by hand, because the compiler does not check it.
		return "ro.dalvetec.diff.ui.DiffDirectoriesMainFrame";
	}

	/**
	 * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getIconResources()
	 */
	public String[] getIconResources() {
		// Icons are listed from the smallest size (16) to the largest (48). A new array is built
		// on each call, so a caller that changes it does not affect later calls.
		return new String[]{"/images/DiffDirs16.png","/images/DiffDirs24.png",
				"/images/DiffDirs32.png",
				"/images/DiffDirs48.png"};
	}

	/**
	 * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getDefaultWindowSize()
	 */
	public int[] getDefaultWindowSize() {
		return new int[]{1000,500};
	}
	
	/**
	 * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#printCommandLineHelp(java.lang.String)
	 */
	public void printCommandLineHelp(String prefix) {
	  // The prefix is appended right after the executable name on every usage line, so a prefix of
	  // ".sh" prints lines such as "diffDirs.sh --help".
	  System.out.println(
	    "\nUsage: \n\t" +
	    EXECUTABLE_NAME + prefix + " --help" + "\t: to show this help\n\t" +
	    EXECUTABLE_NAME + prefix + " --h" + "\t: to show this help\n\t" +
	    EXECUTABLE_NAME + prefix + " [pathToLeftDir] [pathToRightDir]" + "\t: to diff the two" +
	    " directories/archives\n"
	  );
	}

	/**
	 * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getOptionsName()
	 */
	public String getOptionsName() {
		return "DiffDir";
	}

	/**
	 * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getLogoResource()
	 */
	public String getLogoResource() {
		return "/images/DiffDirsLogo70.png";
	}

	/**
	 * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#hasZipSupport()
	 */
	public boolean hasZipSupport() {
		return true;
	}

	@Override
	public boolean hasAboutDialog() {
		return true;
	}

	@Override
	public ProductVersionInfo getSplashInfo() {
	  // A new splash info object is created on each call.
	  return new DirectoriesSplashInfo();
	}

  /**
   * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getDefaultOptionPaneKey()
   */
  public String getDefaultOptionPaneKey() {
    return "key.diff.dirs.option.pane";
  }
	
}
