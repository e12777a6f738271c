/*
 * Supplies the fixed settings of the Developer variant: names shown to the user, the executable
 * name, and resource names for tips, layouts, logo and icons. It also supplies a lock-file prefix
 * and a splash object. EXECUTABLE_NAME is reused by the help text and the lock-file prefix, so
 * renaming it changes both. Every method either returns a constant or builds a new object, and
 * none depends on an earlier call.
 */
package ro.dalvetec.exml;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.license.product.ProductVersionInfo;
import ro.dalvetec.ui.application.bundle.BundleDescriptorFactory;

/**
 * oXygen Developer frame descriptor.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods= SkipLevel.PUBLIC)
public class DeveloperFrameDescriptor extends OxygenAppDescriptor {

  /**
   * The executable name.
   */
  protected static final String EXECUTABLE_NAME = "oxygenDeveloper";

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.OxygenAppDescriptor#getApplicationName()
   */
  @Override
  public String getApplicationName() {
    return "<oXygen/> XML Developer";
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.OxygenAppDescriptor#getExecutableName()
   */
  @Override
  public String getExecutableName() {
    return EXECUTABLE_NAME;
  }
  
  /**
   * 
   * @see ro.dalvetec.exml.OxygenAppDescriptor#printCommandLineHelp(String)
   */
  @Override
  public void printCommandLineHelp(String commandLineLabelForOxygen) {
    // Appends three tab-indented usage lines, for --help, --h and a list of files. Each line
    // starts with the executable name joined directly to the caller's label. The whole text is
    // then printed to standard output in one call.
    StringBuilder cmdLineName = new  StringBuilder();
    cmdLineName.append("\nUsage: \n");
    String indent = "\t";
    cmdLineName
        .append(indent).append(EXECUTABLE_NAME).append(commandLineLabelForOxygen).append(" --help\t: to show this help\n")
        .append(indent).append(EXECUTABLE_NAME).append(commandLineLabelForOxygen).append(" --h\t: to show this help\n")
        .append(indent).append(EXECUTABLE_NAME).append(commandLineLabelForOxygen)
        .append(" [pathToFile]...\t: to open the specified files");
    System.out.println(cmdLineName.toString());
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.OxygenAppDescriptor#getTipOfTheDayResourceName()
   */
  @Override
  public String getTipOfTheDayResourceName() {
    return "Tipoftheday_developer";
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.OxygenAppDescriptor#getLayoutFileNamePrefix()
   */
  @Override
  public String getLayoutFileNamePrefix() {
    return "developer";
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.OxygenAppDescriptor#getEditorAreaLayoutFileNamePrefix()
   */
  @Override
  public String getEditorAreaLayoutFileNamePrefix() {
    return "developerEditorsArea-v";
  }
  
  /* (non-Javadoc)
   * @see ro.dalvetec.exml.OxygenAppDescriptor#getLogoResource()
   */
  @Override
  public String getLogoResource() {
    return "/images/DeveloperLogo70.png";
  }
  
  /**
   * @return The prefix used for the lock file.
   */
  @Override
  public String getLockFileNamePrefix(){ 
    // The version label from BundleDescriptorFactory goes straight after the executable name, so
    // different versions get different prefixes. The Author and JSON prefixes stay apart from this
    // one because each starts with its own executable name.
    return EXECUTABLE_NAME +
    BundleDescriptorFactory.getDescriptor().getVersionLabel(); 
  }
  
  /**
   * @see ro.dalvetec.exml.OxygenAppDescriptor#getAboutName()
   */
  @Override
  public String getAboutName(){
    return "Developer";
  }
  
  /**
   * @see ro.dalvetec.exml.OxygenAppDescriptor#getIconResources()
   */
  @Override
  public String[] getIconResources() {
    // A new array is returned each time, so a caller that changes it does not affect later calls;
    // the sizes run 16, 24, 32 and 48.
    return new String[] {
        "/images/Developer16.png",
        "/images/Developer24.png",
        "/images/Developer32.png",
        "/images/Developer48.png" };
  }
  
  /**
   * @see ro.dalvetec.exml.OxygenAppDescriptor#isMainInstalledProduct()
   */
  @Override
  public boolean isMainInstalledProduct() {
    // Compares the installed product type with 5; any other value means this descriptor is not the
    // main product.
    return InstalledProduct.getProductType() == 5;
  }

  /**
   * @see ro.dalvetec.exml.OxygenAppDescriptor#getSplashInfo()
   */
  @Override
  public ProductVersionInfo getSplashInfo() {
    return new DeveloperSplashConfig();
  }
  
}
