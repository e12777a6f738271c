package ro.dalvetec.license.product;

import java.util.Date;

/**
 * The product description.
 * 
 */
public interface ProductInfo {
  
  /** Web help */
  public static final String WEBAPP = "webapp";
  /** Web author */
  public static final String WEB_AUTHOR = "web-author";
  /** Content fusion */
  public static final String CONTENT_FUSION = "content-fusion";
  /** XML Editor */
  public static final String EDITOR = "editor";
  /** JSON Editor */
  public static final String JSON_EDITOR = "jsonEditor";
  /** XML Author */
  public static final String AUTHOR = "author";
  /** XML Developer */
  public static final String DEVELOPER = "developer";
  /** Framework component */
  public static final String COMPONENT = "component";
  /** Bundle descriptor */
  public static final String BUNDLE_DESCRIPTOR = "bundle.descriptor";
  /** PDF converter */
  public static final String PDF_CONVERTER = "pdf-converter";
  
  /** 1 */
  public static final int LEVEL_1 = 1;
  /** 2 */
  public static final int LEVEL_2 = 2;
  /** 4 */
  public static final int LEVEL_4 = 4;
  /** 5 */
  public static final int LEVEL_5 = 5;
  /** 6 */
  public static final int LEVEL_6 = 6;
  /** 7 */
  public static final int LEVEL_7 = 7;
  /** 8 */
  public static final int LEVEL_8 = 8;
  
  /** The feedback page. */
  public static final String FEEDBACK_URL = "https://www.vendor.example/site-commons/php/feedback.php";
  /** The email to receive support requests. */
  public static final String SUPPORT_EMAIL = "support@vendor.example";
  
  /**
   * Get the major product version.
   * @return the major version.
   */
  public String getMajorVersion();
  
  /**
   * Get the actual product version.
   * @return the actual version.
   */
  public String getVersionNumber();

  /**
   * The version as shown to the user.
   *
   * @return The version label.
   */
  public String getVersionLabel();
  
  /**
   * Get the product build date.
   * @return the build date.
   */
  public Date getBuildDate();
  
  /**
   * Get the product name, e.g. "webapp".
   * @return the product name.
   */
  public String getProductType();
  
  /**
   * Get the product reqister URL.
   * @return the product reqister URL.
   */
  public String getRegisterUrl();
  
  /**
   * Get the product buy URL.
   * @return the product buy URL.
   */
  public String getBuyUrl();
  
  /**
   * Get the product register code URL.
   * @return the product register code URL.
   */
  public String getRegisterCodeUrl();
  
  /**
   * Get the product tech. support URL.
   * @return the product support URL.
   */
  public String getTechSupportUrl();
  
  
  /**
   * Get the product Support URL.
   * @return the product Support URL.
   */
  public String getSupportUrl();
  
  /**
   * Get the product web site URL.
   * @return the product web site URL.
   */
  public String getWebsiteUrl();
  
  /**
   * Get the license type.
   * @return the license type.
   */
  public int getLicenseType();
  
  /**
   * Get the product display name.
   * @return the product display name.
   */
  public String getDisplayName();

  /**
   * Get the product check for updates URL.
   * @return the product check for updates URL.
   */
  public String getAllVersionsUrl();
  
  /**
   * Get the product download URL.
   * @return the product download URL.
   */
  public String getDownloadUrl();
  
  /**
   * Check if the trial version can be offered for this product.
   * @return <code>true<code> if there is either a build with full capabilities to serve as a trial 
   *  or an existing version running in restricted mode(WebApp).
   */
  public boolean isTrialAvailable();
  
  /**
   * Get names of the editors, that are support by the application described by this product.
   * @return Array containing the names of plugins (editors) that are support by the product.
   */
  public String[] getSupportedComponents();
  
  /**
   * Get the URL where the help for this product can be found.
   * @return The URL as string
   */
  public String getHelpUrl();
  
  /**
   * Get the ID of this product.
   * @return The ID of the product.
   */
  public String getProductId();

  /**
   * Get the feedback URL.
   * 
   * @return the feedback URL.
   */
  public String getFeedbackUrl();

  /**
   * Get the support email.
   * 
   * @return the support email.
   */
  public String getSupportEmail();

  /**
   * Check if the product is compatible with the given product descriptor.
   * 
   * @param otherDescriptor Another product descriptor.
   * 
   * @return <code>true</code> if these two product descriptors are compatible to each other.
   */
  public boolean isCompatibleWith(ApplicationDescriptor otherDescriptor);

  /**
   * Get a unique product name from the code specification not taking into account
   * if this is a commercial or a bundle product.
   * 
   * @return The unique product name.
   */
  public String getProductName();

  /**
   * @return The additional folders (of frameworks, plugins) the product reads, none by default.
   */
  public default String[] getAdditionalDirectories() {
    return new String[0];
  }

  /**
   * @return The licence keys the product is set up with, none by default.
   */
  public default String[] getLicenseKeys() {
    return new String[0];
  }

  /**
   * @return The URL of the licence server the product is set up with, <code>null</code> (none) by
   * default.
   */
  public default String getServerUrl() {
    return null;
  }
}
