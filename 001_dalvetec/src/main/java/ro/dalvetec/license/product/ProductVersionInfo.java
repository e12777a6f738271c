package ro.dalvetec.license.product;

/**
 * Object that holds an actual description of the current version.
 */
public interface ProductVersionInfo {
  /**
   * Check if it is a trial version.
   * 
   * @return true if it is a trial version.
   */
  public boolean isTrial();
  
  /**
   * Version number.
   * 
   * @return The version numbers.
   */
  public int[] getVersionNumbers();
  
  /**
   * Version localized.
   * 
   * @param locale Locale.
   * 
   * @return The version number description.
   */
  public String getLocalizedName(String locale);
  
  /**
   * Version label.
   * 
   * @return The version label.
   */
  public String getVersionLabel();

  /**
   * These part accessors return int arrays whose layout is set by each implementation.
   */
  public int[] getVersionParts();

  public int[] getBuildParts();

  public int[] getReleaseParts();

  public int[] getPatchParts();

  public int[] getLicenseVersionParts();
}
