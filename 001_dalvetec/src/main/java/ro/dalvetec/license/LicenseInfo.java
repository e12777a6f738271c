package ro.dalvetec.license;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * The information of a license key: who it is for, what it covers and when it is valid.
 * It is read from the properties of the key text or built from its values.
 */
public class LicenseInfo implements ro.dalvetec.license.info.LicenseInfo {

  /** Key of the name of the licensee. */
  public static final String NAME = "Name";
  /** Key of the company. */
  public static final String COMPANY = "Company";
  /** Key of the category (edition), for example "Professional" or "Academic-Site". */
  public static final String CATEGORY = "Category";
  /** Key of the comma separated product names. */
  public static final String PRODUCT = "Product";
  /** Key of the comma separated components (features). */
  public static final String COMPONENTS = "Components";
  /** Key of the license type, one of {@link LicenseType}. */
  public static final String TYPE = "Type";
  /** Key of the validity in days, 0 for no limit. */
  public static final String VALIDITY_DAYS = "Validity_Days";
  /** Key of the creation (start) date, in the {@link #getDateFormat()} format. */
  public static final String DATE = "Date";
  /** Key of the grace days. */
  public static final String GRACE_DAYS = "Grace_Days";
  /** Key of the number of licenses. */
  public static final String NUMBER_OF_LICENSES = "Number_of_Licenses";
  /** Key of the version. */
  public static final String VERSION = "Version";
  /** Key of the edition locked flag. */
  public static final String EDITION_LOCKED = "Edition_Locked";
  /** Key of the redundancy flag. */
  public static final String REDUNDANCY = "Redundancy";
  /** Key of the signature. */
  public static final String SIGNATURE = "Signature";

  /**
   * The types of license.
   */
  public enum LicenseType {
    /** Bought, no expiry. */
    PERPETUAL,
    /** Valid while the subscription is paid. */
    SUBSCRIPTION,
    /** Trial. */
    TRIAL,
    /** Evaluation. */
    EVALUATION,
    /** For development. */
    DEVELOPMENT,
    /** Not for resale. */
    NOT_FOR_RESALE
  }

  /** All the properties of the key. */
  private final Properties properties;
  /** The licensee. */
  private final String licensedTo;
  /** The company. */
  private final String company;
  /** The category. */
  private final String category;
  /** The first product name. */
  final String productName;
  /** The product names. */
  private final List<String> productNames;
  /** The components. */
  private List<String> features;
  /** The type. */
  private final LicenseType type;
  /** The validity in days, 0 for no limit. */
  private final int validityDays;
  /** The creation date. */
  private final Date creationDate;
  /** The version. */
  private final String version;
  /** The number of licenses. */
  private final String editionCount;

  /**
   * Reads a license from the properties of its key.
   *
   * @param props The properties of the key.
   * @throws AddOnException The name or the date is missing, or a value is malformed.
   */
  public LicenseInfo(Properties props) throws AddOnException {
    this.properties = props;
    this.licensedTo = props.getProperty(NAME);
    this.company = props.getProperty(COMPANY, "");
    this.category = props.getProperty(CATEGORY, "");
    this.productNames = split(props.getProperty(PRODUCT, category));
    this.productName = productNames.isEmpty() ? "" : productNames.get(0);
    this.features = split(props.getProperty(COMPONENTS, ""));
    this.version = props.getProperty(VERSION);
    this.editionCount = props.getProperty(NUMBER_OF_LICENSES, "1");
    String dateStr = props.getProperty(DATE);
    if (licensedTo == null || dateStr == null) {
      throw new AddOnException("The license key has no name or no date.");
    }
    try {
      this.creationDate = getDateFormat().parse(dateStr.trim());
      this.validityDays = Integer.parseInt(props.getProperty(VALIDITY_DAYS, "0").trim());
      this.type = LicenseType.valueOf(props.getProperty(TYPE, LicenseType.PERPETUAL.name()).trim().toUpperCase(Locale.ENGLISH));
    } catch (ParseException | IllegalArgumentException e) {
      throw new AddOnException("Malformed license key: " + e.getMessage());
    }
  }

  /**
   * Builds a license from its values.
   *
   * @param licensedTo The licensee.
   * @param company The company.
   * @param type The license type.
   * @param validityDays The validity in days, 0 for no limit.
   * @param creationDate The creation date.
   * @param components The components.
   * @param version The version.
   * @param category The category.
   * @param numberOfLicenses The number of licenses.
   * @throws AddOnException The licensee or the date is missing or the validity is negative.
   */
  public LicenseInfo(String licensedTo, String company, LicenseType type, int validityDays, Date creationDate,
      List<String> components, String version, String category, int numberOfLicenses) throws AddOnException {
    this(licensedTo, company, type, validityDays, creationDate, components, version, category, numberOfLicenses, new Properties());
  }

  /**
   * Builds a license from its values, with more properties.
   *
   * @param licensedTo The licensee.
   * @param company The company.
   * @param type The license type.
   * @param validityDays The validity in days, 0 for no limit.
   * @param creationDate The creation date.
   * @param components The components.
   * @param version The version.
   * @param category The category.
   * @param numberOfLicenses The number of licenses.
   * @param extra More properties (attributes) of the license.
   * @throws AddOnException The licensee or the date is missing or the validity is negative.
   */
  public LicenseInfo(String licensedTo, String company, LicenseType type, int validityDays, Date creationDate,
      List<String> components, String version, String category, int numberOfLicenses, Properties extra) throws AddOnException {
    if (licensedTo == null || creationDate == null || validityDays < 0) {
      throw new AddOnException("Invalid license values.");
    }
    this.properties = extra;
    this.licensedTo = licensedTo;
    this.company = company;
    this.type = type;
    this.validityDays = validityDays;
    this.creationDate = creationDate;
    this.features = new ArrayList<>(components);
    this.version = version;
    this.category = category;
    this.productNames = Collections.singletonList(category);
    this.productName = category;
    this.editionCount = String.valueOf(numberOfLicenses);
  }

  /**
   * @param list Comma separated values.
   * @return The trimmed, non empty values.
   */
  private static List<String> split(String list) {
    List<String> result = new ArrayList<>();
    if (list != null) {
      Arrays.stream(list.split(",")).map(String::trim).filter(s -> !s.isEmpty()).forEach(result::add);
    }
    return result;
  }

  /**
   * @return The format of the dates of a license key.
   */
  public static DateFormat getDateFormat() {
    return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
  }

  /**
   * @param name The attribute name (for example a product).
   * @return Its value (for example the edition it is licensed for), or <code>null</code>.
   */
  public String getAttributeValue(String name) {
    return properties.getProperty(name);
  }

  /** @return The licensee. */
  public String getLicensedTo() {
    return licensedTo;
  }

  /** @return The licensee. */
  public String getLicenseeName() {
    return licensedTo;
  }

  /** @return The licensee. */
  public String getRegistrationName() {
    return licensedTo;
  }

  /** @return The company. */
  public String getCompany() {
    return company;
  }

  /** @return The category. */
  public String getCategory() {
    return category;
  }

  /** @return The category, as license type name. */
  public String getLicenseType() {
    return category;
  }

  /** @return The category, as edition name. */
  public String getEdition() {
    return category;
  }

  /** @return The first product name. */
  public String getProductName() {
    return productName;
  }

  /** @return The product names. */
  public List<String> getProductNames() {
    return productNames;
  }

  /** @return The components the license covers. */
  public List<String> getFeatures() {
    return features;
  }

  /** @return The components the license covers. */
  public List<String> getAvailableFeatures() {
    return features;
  }

  /** @return The components the license covers. */
  public List<String> getComponents() {
    return features;
  }

  /** @return The components the license covers. */
  public List<String> getEditions() {
    return features;
  }

  /**
   * @param features The components the license covers from now on.
   */
  public void setAvailableFeatures(List<String> features) {
    this.features = features;
  }

  /** @return The version. */
  public String getVersion() {
    return version;
  }

  /** @return The number of licenses, as written in the key. */
  public String getEditionCount() {
    return editionCount;
  }

  /** @return The number of licenses (users), 0 when not a number. */
  public int getMaxUsers() {
    try {
      return Integer.parseInt(editionCount.trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /** @return The signature of the key. */
  public String getSignature() {
    return properties.getProperty(SIGNATURE);
  }

  /** @return The validity in days, 0 for no limit. */
  public int getValidityDays() {
    return validityDays;
  }

  /** @return The validity in days, 0 for no limit. */
  public int getValidityPeriod() {
    return validityDays;
  }

  /** @return The grace days, 0 for the default. */
  public int getGraceDays() {
    try {
      return Integer.parseInt(properties.getProperty(GRACE_DAYS, "0").trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /** @return The creation date. */
  public Date getCreationDate() {
    return creationDate;
  }

  /** @return The date from which the license is valid. */
  public Date getStartDate() {
    return creationDate;
  }

  /** @return The expiry date; far in the future for a license with no limit. */
  public Date getExpiryDate() {
    if (validityDays == 0) {
      return new Date(Long.MAX_VALUE);
    }
    return new Date(creationDate.getTime() + validityDays * 24L * 60 * 60 * 1000);
  }

  /** @return The expiry date. */
  public Date getExpirationDate() {
    return getExpiryDate();
  }

  /** @return <code>true</code> for a floating (server) license. */
  public boolean isFloating() {
    return category != null && category.toLowerCase(Locale.ENGLISH).endsWith("floating");
  }

  /** @return <code>true</code> when the license is locked to its edition, like a lifetime one. */
  public boolean isEditionLocked() {
    return Boolean.parseBoolean(properties.getProperty(EDITION_LOCKED));
  }

  /** @return <code>true</code> for a license of a redundant server pair. */
  public boolean isRedundancy() {
    return Boolean.parseBoolean(properties.getProperty(REDUNDANCY));
  }

  /** @return <code>true</code> when the license has no time limit. */
  public boolean isUnlimited() {
    return validityDays == 0;
  }

  /** @return <code>true</code> when the license has no time limit. */
  public boolean isPerpetual() {
    return isUnlimited();
  }

  /** @return <code>true</code> when the license has no time limit. */
  public boolean isPermanent() {
    return isUnlimited();
  }

  /** @return <code>true</code> when the license is limited in time. */
  public boolean isTemporary() {
    return !isUnlimited();
  }

  /** @return <code>true</code> when the license is limited in time. */
  public boolean isTemporaryLicense() {
    return isTemporary();
  }

  /** @return <code>true</code> for a subscription. */
  public boolean isSubscription() {
    return type == LicenseType.SUBSCRIPTION;
  }

  @Override
  public boolean isTrial() {
    return type == LicenseType.TRIAL;
  }

  /** @return <code>true</code> for an evaluation license. */
  public boolean isEvaluation() {
    return type == LicenseType.EVALUATION;
  }

  /** @return <code>true</code> for an evaluation license. */
  public boolean isEvaluationLicense() {
    return isEvaluation();
  }

  /** @return <code>true</code> for a development license. */
  public boolean isDevelopment() {
    return type == LicenseType.DEVELOPMENT;
  }

  /** @return <code>true</code> for a development license. */
  public boolean isDevelopmentLicense() {
    return isDevelopment();
  }

  /** @return <code>true</code> for a license not for resale. */
  public boolean isNotForResale() {
    return type == LicenseType.NOT_FOR_RESALE;
  }

  @Override
  public boolean isExpired() {
    return System.currentTimeMillis() > getExpiryDate().getTime();
  }

  /** @return <code>true</code> when the license has started and has not expired. */
  public boolean isActive() {
    return !isExpired() && System.currentTimeMillis() >= creationDate.getTime();
  }
}
