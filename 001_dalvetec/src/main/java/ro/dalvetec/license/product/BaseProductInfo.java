package ro.dalvetec.license.product;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Base implementation for <code>ProductInfo</code> interface.
 */
public abstract class BaseProductInfo implements ProductInfo {
  
  /**
   * Stored build date.
   */
  private final Calendar buildCalendar = new GregorianCalendar(2025, Calendar.NOVEMBER, 17);
  
  /**
   * Major version.
   */
  public static final String MAJOR_VERSION = "28";
  /**
   * Version number.
   */
  public static final String VERSION_NUMBER = "28.0";
  /**
   * Web site URL.
   */
  public static final String WEBSITE_URL = "https://www.vendor.example";
  /**
   * Buy URL.
   */
  public static final String BUY_URL = "https://www.vendor.example/buy.html";
  /**
   * Download URL.
   */
  public static final String DOWNLOAD_URL = "https://www.vendor.example/download.html";
  /**
   * Register URL.
   */
  public static final String REGISTER_URL = "https://www.vendor.example/register.html";
  /**
   * Register code URL.
   */
  public static final String REGISTER_CODE_URL = "https://www.vendor.example/registerCode.html";
  /**
   * All versions URL.
   */
  public static final String ALL_VERSIONS_URL = "https://www.vendor.example/allVersions.xml";
  /**
   * TECH Support URL.
   */
  public static final String TECH_SUPPORT_URL = "https://www.vendor.example/techSupport.html";
  /**
   * Support URL.
   */
  public static final String SUPPORT_URL = "https://www.vendor.example/support.html";
  /**
   * Help URL.
   */
  public static final String HELP_URL = "https://www.vendor.example/doc/help.php";

  @Override
  public synchronized Date getBuildDate() {
    // Calendar is mutable, so access is synchronized. getTime builds a new Date on each call, so
    // callers cannot alter the stored build date.
    return buildCalendar.getTime();
  }

  /**
   * The version and URL getters return the fixed constants above. Subclasses inherit them unless
   * they override.
   */
  @Override
  public String getMajorVersion() {
    return MAJOR_VERSION;
  }
  
  @Override
  public String getVersionNumber() {
    return VERSION_NUMBER;
  }

  /**
   * @return The version number.
   */
  @Override
  public String getVersionLabel() {
    return getVersionNumber();
  }

  @Override
  public String getWebsiteUrl() {
    return WEBSITE_URL;
  }

  @Override
  public String getBuyUrl() {
    return BUY_URL;
  }

  @Override
  public String getDownloadUrl() {
    return DOWNLOAD_URL;
  }

  @Override
  public String getRegisterUrl() {
    return REGISTER_URL;
  }

  @Override
  public String getRegisterCodeUrl() {
    return REGISTER_CODE_URL;
  }

  @Override
  public String getAllVersionsUrl() {
    return ALL_VERSIONS_URL;
  }

  @Override
  public String getTechSupportUrl() {
    return TECH_SUPPORT_URL;
  }

  @Override
  public String getSupportUrl() {
    return SUPPORT_URL;
  }

  @Override
  public String getFeedbackUrl() {
    // The feedback URL and the support email come from the ProductInfo constants, not from this
    // class.
    return ProductInfo.FEEDBACK_URL;
  }

  @Override
  public boolean isTrialAvailable() {
    // Every subclass offers a trial unless it overrides this.
    return true;
  }

  @Override
  public String getSupportEmail() {
    return ProductInfo.SUPPORT_EMAIL;
  }

  @Override
  public String getHelpUrl() {
    return HELP_URL;
  }

  /**
   * @return The name of the file with the license agreement of the product, <code>null</code>
   * when it has none.
   */
  public abstract String getEulaFileName();

  /**
   * The product name, whether the product is sold alone or in a bundle: its display name.
   *
   * @see ro.dalvetec.license.product.ProductInfo#getProductName()
   */
  @Override
  public String getProductName() {
    return getDisplayName();
  }
}
