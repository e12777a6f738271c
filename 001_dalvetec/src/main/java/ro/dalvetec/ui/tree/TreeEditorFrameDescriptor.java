/*
 * Gives the application frame framework fixed facts about the Tree Editor: its display names,
 * executable name, main editor class, default window size, icons, command-line help and splash
 * information. The splash information is the only value chosen at run time, based on the edition
 * code.
 */
package ro.dalvetec.ui.tree;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.license.product.ProductVersionInfo;
import ro.dalvetec.ui.application.ApplicationFrameDescriptor;

/**
 * Descriptor for the Tree editor.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class TreeEditorFrameDescriptor extends ApplicationFrameDescriptor {
  /**
   * The executable name when starting Tree Editor from command prompt.
   */
  private static final String EXECUTABLE_NAME = "treeEditor";
  
  /**
   * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getApplicationName()
   */
  @Override
  public String getApplicationName() {
    return "Tree Editor";
  }
  
  /**
   * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getAboutName()
   */
  @Override
  public String getAboutName() {
    return "Tree Editor";
  }
  
  /**
   * 
   * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getExecutableName()
   */
  @Override
  public String getExecutableName() {
    return EXECUTABLE_NAME;
  }
  
  /**
   * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getAMFClassName()
   */
  @Override
  public String getAMFClassName() {
    // The editor class is named by a string, so renaming or moving that class needs this value
    // changed too.
    return "ro.dalvetec.ui.tree.TreeMainEditor";
  }

  /**
   * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getDefaultWindowSize()
   */
  @Override
  public int[] getDefaultWindowSize() {
    // A new two-element array is returned on each call, so callers may change it freely.
    return new int[]{750, 600};
  }
  
  /**
   * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getIconResources()
   */
  @Override
  public String[] getIconResources() {
  	// Four icon sizes are given, and a fresh array is built on each call.
  	String [] iconResources = {"/images/TreeEditor16.png",
  			"/images/TreeEditor24.png",
  			"/images/TreeEditor32.png",
  			"/images/TreeEditor48.png"
    };
    
    return iconResources;
  }

  /**
   * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#printCommandLineHelp(String)
   */
  @Override
  public void printCommandLineHelp(String executableName) {
    StringBuilder builder = new StringBuilder();
    // Each usage line puts the executable-name constant directly in front of the given argument;
    // "--help" and "--h" show the same help.
    builder.append("\nUsage: ")
    	.append("\n\t" + EXECUTABLE_NAME + executableName + " --help\t: to show this help")
        .append("\n\t" + EXECUTABLE_NAME + executableName + " --h\t: to show this help")
        .append("\n\t" + EXECUTABLE_NAME + executableName + " [pathToFile]\t: to open the file in the Tree Editor")
        .append("\n");
    
    // The help text goes to standard output, not to the log.
    System.out.println(builder.toString());
  }
  
  
  /**
   * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getOptionsName()
   */
  @Override
  public String getOptionsName() {
	    return "Tree";
  }
  
  /**
   * @see ro.dalvetec.ui.application.ApplicationFrameDescriptor#getSplashInfo()
   */
  @Override
  public ProductVersionInfo getSplashInfo(){
	  // An edition code of 5 selects TreeSplashInfo, and any other code gets DefaultSplashInfo; a
	  // new object is made on each call.
	  if(DefaultSplashInfo.getEditionCode() == 5){
		  return new TreeSplashInfo();
	  }
	  return new DefaultSplashInfo();
  }    
}
