/*
 * Describes the Author variant of the application by returning fixed values: display and about
 * names, the executable name, and resource names for tips, layouts, logo and icons. It also builds
 * a lock-file prefix and a splash info object on each call. EXECUTABLE_NAME feeds both the command
 * line help text and the lock-file prefix, so renaming it changes both. No state is kept besides
 * constants, so the methods can be called in any order.
 */
package ro.dalvetec.exml;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.license.product.ProductVersionInfo;
import ro.dalvetec.ui.application.bundle.BundleDescriptorFactory;

/**
 * oXygen Author frame descriptor.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods= SkipLevel.PUBLIC)
public class AuthorFrameDescriptor extends OxygenAppDescriptor {

  /**
   * The executable name.
   */
  protected static final String EXECUTABLE_NAME = "oxygenAuthor";

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.OxygenAppDescriptor#getApplicationName()
   */
  @Override
  public String getApplicationName() {
    return "<oXygen/> XML Author";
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
    // Builds three usage lines, each starting with a tab, the executable name and the caller's
    // label. For a label of ".sh" the first line reads "oxygenAuthor.sh --help", then a tab and
    // its description. The last line has no newline of its own because println adds one.
    StringBuilder cmdLineName = new StringBuilder();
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
    return "Tipoftheday_author";
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.OxygenAppDescriptor#getLayoutFileNamePrefix()
   */
  @Override
  public String getLayoutFileNamePrefix() {
    return "author";
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.OxygenAppDescriptor#getEditorAreaLayoutFileNamePrefix()
   */
  @Override
  public String getEditorAreaLayoutFileNamePrefix() {
    return "authorEditorsArea-v";
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.OxygenAppDescriptor#getLogoResource()
   */
  @Override
  public String getLogoResource() {
    return "/images/AuthorLogo70.png";
  }

  /**
   * @return The prefix used for the lock file.
   */
  @Override
  public String getLockFileNamePrefix(){ 
    // Joins the executable name and the bundle's version label with no separator, so a different
    // version label yields a different lock-file prefix.
    return EXECUTABLE_NAME +
    BundleDescriptorFactory.getDescriptor().getVersionLabel(); 
  }
  
  /**
   * @see ro.dalvetec.exml.OxygenAppDescriptor#getAboutName()
   */
  @Override
  public String getAboutName(){
    return "Author";
  }
  
  /**
   * @see ro.dalvetec.exml.OxygenAppDescriptor#getIconResources()
   */
  @Override
  public String[] getIconResources() {
    // Builds a new array on each call, holding the icon in four sizes from 16 to 48 pixels, so a
    // caller that changes the array does not affect later calls.
    return new String[] {
        "/images/Author16.png",
        "/images/Author24.png",
        "/images/Author32.png",
        "/images/Author48.png" };
  }

  /**
   * @see ro.dalvetec.exml.OxygenAppDescriptor#getSplashInfo()
   */
  @Override
  public ProductVersionInfo getSplashInfo() {
    return new AuthorSplashInfo();
  }

  /**
   * @see ro.dalvetec.exml.OxygenAppDescriptor#isMainInstalledProduct()
   */
  @Override
  public boolean isMainInstalledProduct() {
    // True only when the installed product type is 2; the Developer and JSON descriptors compare
    // against their own values instead.
    return InstalledProduct.getProductType() == 2;
  }
}
