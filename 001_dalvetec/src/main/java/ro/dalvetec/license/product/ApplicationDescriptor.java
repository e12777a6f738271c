package ro.dalvetec.license.product;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Description of an application.
 * 
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public interface ApplicationDescriptor {

  /**
   * Get the name of the application.
   * @return The name of the application.
   */
  public String getApplicationName();
  
  /**
   * Get a name to describe the entire application, without distinguishing 
   * between the "trial" and "registered" versions.
   * @return The about name.
   */
  public String getAboutName();
  
  /**
   * Check if the application is a singleton or not.
   * @return if the application is a singleton or not.
   */
  public boolean isSingleton();
  
  /**
   * Get the absolute name of the Application Management Framework class that is
   * to be created for this application.
   * @return The absolute name of the Application Management Framework class 
   * that is to be created for this application.
   */
  public String getAMFClassName();
  
  /**
   * Get the name of the icon associated with the application as it appears 
   * in the About box, taskbar, etc.
   * I.E.: "editor.gif"
   * @return The name of the image resource relative to the base framework directory.
   */
  public String[] getIconResources();
  
  /**
   * Get the default application window size.
   * @return the default application window size [width, height]
   */
  public int[] getDefaultWindowSize();

  /**
   * Get the name of the executable file, minus the extension, or, more 
   * precisely, the segment before the first '.' (dot) occurs.
   * @return The executable name.
   */
  public String getExecutableName();

  /**
   * Prints the command line help.
   * @param cmdName The command name of the application.
   */
  public void printCommandLineHelp(String cmdName);
  
  /**
   * Get the options name, relative to the base framework directory 
   * (e.g., "editor.properties").
   * @return The options name, relative to the base framework directory.
   */
  public String getOptionsName();

  /**
   * Checks if the product can be in enterprise mode or not.
   * 
   * @return <code>true</code> if the product can be in enterprise mode or not.
   */
  public boolean canHaveEnterpriseEdition();
  
  /**
   * Checks if this is the main installed product.
   * 
   * @return <code>true</code> if this is the main product installed
   */
  public boolean isMainInstalledProduct();
  
  /**
   * Checks if the application has an about dialog.
   * 
   * @return Returns true if the application has an about dialog.
   */
  public boolean hasAboutDialog();
  
  /**
   * Checks if the application can display the tip of the day.
   * 
   * @return Returns true if the application has the possibility to display the tip of the day
   */
  public boolean hasTipOfTheDay();
  
  /**
   * Returns true if the plug-in has a start page
   * 
   * @return true if the plug-in has a start page
   */
  public boolean hasStartPage();
  
  /**
   * @return the name of the resource for the tip of the day content
   */
  public String getTipOfTheDayResourceName();
  
  /**
   * Checks if this is a standalone application.
   * 
   * @return Returns true if this is a standalone application.
   */
  public boolean isStandalone();
  
  /**
   * Set if this is a standalone application
   * @param standalone if this is a standalone application.
   */
  public void setStandalone(boolean standalone);
  
  /**
   * @return The layout file prefix file.
   */
  public String getLayoutFileNamePrefix();
  
  /**
   * @return The editor area layout file prefix file.
   */
  public String getEditorAreaLayoutFileNamePrefix();
  
  /**
   * @return The lock file prefix file.
   */
  public String getLockFileNamePrefix();

  /**
   * @return Returns true if this product supports zipped archives like docx or odt
   */
  public boolean hasZipSupport();
  
  /**
   * @return The default option pane key.
   */
  public String getDefaultOptionPaneKey();

  /**
   * Checks if the product contains only one of the provided product names.
   * 
   * @param productNames Product names to check for.
   * 
   * @return <code>true</code> If the product contains only one of the provided product names.
   */
  public boolean containsProjectOnly(String[] productNames);

  /**
   * Get the product version info.
   * If null then the version information for splash screen will not be displayed.
   * 
   * @return the product version info.
   */
  public ProductVersionInfo getSplashInfo();

  /**
   * Get the main logo resource.
   * @return The main logo resource.
   */
  public String getLogoResource();
}
