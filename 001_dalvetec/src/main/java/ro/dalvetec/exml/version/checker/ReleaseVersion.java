package ro.dalvetec.exml.version.checker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ro.dalvetec.basic.util.PlatformDetector;

/**
 * <p>Represents a version available on the site with all the
 *    available fixes included in it.</p>
 *
 */
public class ReleaseVersion implements Comparable<ReleaseVersion>{
  /** The comparator used to order releases */
  public static final VersionComparator COMPARATOR = new VersionComparator();
  /** The map from application names to the product codes used by the update items */
  private static final HashMap<String, String> PRODUCT_CODES = new HashMap<String, String>();

  /** Map the application names to the product codes */
  static {
    // Keys must match the application name exactly. Both diff tools share the "diff" code.
    PRODUCT_CODES.put("<oXygen/> XML Editor", "editor");
    PRODUCT_CODES.put("<oXygen/> JSON Editor", "json");
    PRODUCT_CODES.put("<oXygen/> XML Author", "author");
    PRODUCT_CODES.put("<oXygen/> XML Developer", "developer");
    PRODUCT_CODES.put("Syncro SVN Client", "svn");
    PRODUCT_CODES.put("Diff Files", "diff");
    PRODUCT_CODES.put("Diff Directories", "diff");
  }
  /** The name of the version */
  private String version;
  /** The list of items available for the version */
  private List<VersionCheckRequest> items = new ArrayList<VersionCheckRequest>();
  
  /**
   * Create a new instance of a release version.
   * 
   * @param version The version name.
   */
  public ReleaseVersion(String version) {
    this.version = version;
  }
  
  /**
   * Add a new update item for this version.
   * 
   * @param item
   */
  public void addItem(VersionCheckRequest item) {
    this.items.add(item);
  }
  
  /**
   * Get the name for this version
   * @return
   */
  public String getVersion() {
    return version;
  }

  /**
   * Get the available items for this version
   * @return
   */
  public List<VersionCheckRequest> getItems() {
    return items;
  }
  
  /**
   * Get the name of the platform this software is running on
   * 
   * @return
   */
  private String getPlatformName() {
    // Eclipse is checked first, so it wins over the OS. Any other platform counts as windows.
    String platform = "windows";
    if (PlatformDetector.isEclipse()) {
      platform = "eclipse";
    }
    else if (PlatformDetector.isMacOS()) {
      platform = "mac";
    }
    else if (PlatformDetector.isLinux()) {
      platform = "linux";
    }
    return platform;
  }
  
  /**
   * Get the items for the given product name
   * @param productName  The product name for which to get items.
   * @return  The desired items.
   */
  public List<VersionCheckRequest> getItemsForProduct(String productName) {
    List<VersionCheckRequest> applicableReleases = new ArrayList<VersionCheckRequest>();
    String applicationName = PRODUCT_CODES.get(productName);
    String platform = getPlatformName();
    for (VersionCheckRequest item : items) {
      // The item's version field holds product codes and majorVersion holds platforms, both
      // matched as substrings. For svn, an empty field or an exact "svn" product also matches;
      // other products need both substrings.
      if ("svn".equals(applicationName) && (item.version.length() == 0 || item.version.equals(applicationName))
          && (item.majorVersion.length() == 0 || item.majorVersion.indexOf(platform) != -1)
          || item.version.indexOf(applicationName) != -1 && item.majorVersion.indexOf(platform) != -1) {
        applicableReleases.add(item);
      }
    }
    return applicableReleases;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(ReleaseVersion tr) {
    // Any release sorts after null.
    if(tr == null) {
      return 1;
    } else {
      // Ordering follows the build-id rules of VersionComparator, so names it cannot read compare
      // equal.
      return COMPARATOR.compare(this.version, tr.getVersion());
    }
  }
}
