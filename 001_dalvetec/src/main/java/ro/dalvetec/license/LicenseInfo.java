package ro.dalvetec.license;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import ro.dalvetec.licensemanager.base.LicenseInformation;
import ro.dalvetec.licensemanager.base.LicenseMalformedException;

/**
 * The information of a license key, as the editor uses it: the key is read by
 * {@link LicenseInformation}; this class adds the names and views the editor asks for.
 */
public class LicenseInfo extends LicenseInformation {

  /** Property of the grace days of a license, 0 or missing for the default. */
  public static final String GRACE_DAYS = "Grace_Days";

  /**
   * The types of license.
   */
  public enum LicenseType {
    /** Bought, no expiry. */
    PERMANENT,
    /** Trial. */
    TRIAL,
    /** Valid while the subscription is paid. */
    SUBSCRIPTION,
    /** Evaluation. */
    EVALUATION,
    /** Not for resale. */
    NOT_FOR_RESALE,
    /** For development. */
    DEVELOPMENT
  }

  /** The category, read by the verifier as the product name. */
  final String productName;
  /** The features (components) the license is used for. */
  private List<String> features;

  /**
   * Reads a license from the properties of its key.
   *
   * @param props The properties of the key.
   * @throws LicenseMalformedException The key is malformed.
   */
  public LicenseInfo(Properties props) throws LicenseMalformedException {
    super(props);
    productName = getCategory();
    features = new ArrayList<>(getComponents());
  }

  /**
   * Builds a license from its values.
   *
   * @param name The licensee.
   * @param company The company.
   * @param type The license type.
   * @param duration The validity in days.
   * @param startDate The start date.
   * @param components The components.
   * @param version The version.
   * @param category The category.
   * @param numberOfLicenses The number of licenses.
   * @throws LicenseMalformedException A value is invalid.
   */
  public LicenseInfo(String name, String company, LicenseType type, int duration, Date startDate,
      List<String> components, String version, String category, int numberOfLicenses) throws LicenseMalformedException {
    this(name, company, type, duration, startDate, components, version, category, numberOfLicenses, new Properties());
  }

  /**
   * Builds a license from its values, with more properties.
   *
   * @param name The licensee.
   * @param company The company.
   * @param type The license type.
   * @param duration The validity in days.
   * @param startDate The start date.
   * @param components The components.
   * @param version The version.
   * @param category The category.
   * @param numberOfLicenses The number of licenses.
   * @param additionalProperties More properties of the license.
   * @throws LicenseMalformedException A value is invalid.
   */
  public LicenseInfo(String name, String company, LicenseType type, int duration, Date startDate,
      List<String> components, String version, String category, int numberOfLicenses,
      Properties additionalProperties) throws LicenseMalformedException {
    super(name, company, LicenseKind.valueOf(type.name()), duration, startDate, components, version, category,
        numberOfLicenses, additionalProperties);
    productName = getCategory();
    features = new ArrayList<>(getComponents());
  }

  /**
   * @param name A component (product) name.
   * @return The version (edition) the license gives for it, <code>null</code> if not licensed.
   */
  public String getAttributeValue(String name) {
    return getVersion(name);
  }

  /** @return The licensee. */
  public String getLicensedTo() {
    return getName();
  }

  /** @return The licensee. */
  public String getLicenseeName() {
    return getName();
  }

  /** @return The licensee. */
  public String getRegistrationName() {
    return getName();
  }

  /** @return The category, as license type name. */
  public String getLicenseType() {
    return getCategory();
  }

  /** @return The category, as edition name. */
  public String getEdition() {
    return getCategory();
  }

  /** @return The category, as product name. */
  public String getProductName() {
    return productName;
  }

  /** @return The components, as product names. */
  public List<String> getProductNames() {
    return getComponents();
  }

  /** @return The features the license is used for. */
  public List<String> getFeatures() {
    return features;
  }

  /** @return The features the license is used for. */
  public List<String> getAvailableFeatures() {
    return features;
  }

  /** @return The features the license is used for. */
  public List<String> getEditions() {
    return features;
  }

  /**
   * @param features The features the license is used for from now on.
   */
  public void setAvailableFeatures(List<String> features) {
    this.features = features;
  }

  /** @return The number of licenses, as text. */
  public String getEditionCount() {
    return String.valueOf(getNumberOfLicenses());
  }

  /** @return The number of licenses (users). */
  public int getMaxUsers() {
    return getNumberOfLicenses();
  }

  /** @return The validity in days, 0 for a permanent license. */
  public int getValidityDays() {
    return isPermanentLicense() ? 0 : getDuration();
  }

  /** @return The validity in days, 0 for a permanent license. */
  public int getValidityPeriod() {
    return getValidityDays();
  }

  /** @return The grace days, 0 for the default. */
  public int getGraceDays() {
    try {
      return Integer.parseInt(getAdditionalProperties().getProperty(GRACE_DAYS, "0").trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /** @return The start date. */
  public Date getCreationDate() {
    return getStartDate();
  }

  /** @return The expiry date. */
  public Date getExpiryDate() {
    return getExpireDate();
  }

  /** @return The expiry date. */
  public Date getExpirationDate() {
    return getExpireDate();
  }

  /**
   * @return <code>true</code> for a permanent license: it never expires but is locked to the
   * edition (version) it was bought for.
   */
  public boolean isEditionLocked() {
    return isPermanentLicense();
  }

  /** @return <code>true</code> for a license of a redundant server. */
  public boolean isRedundancy() {
    return isForRedundancy();
  }

  /** @return <code>true</code> for a permanent license. */
  public boolean isUnlimited() {
    return isPermanentLicense();
  }

  /** @return <code>true</code> for a permanent license. */
  public boolean isPerpetual() {
    return isPermanentLicense();
  }

  /** @return <code>true</code> for a permanent license. */
  public boolean isPermanent() {
    return isPermanentLicense();
  }

  /** @return <code>true</code> when the license is limited in time. */
  public boolean isTemporary() {
    return !isPermanentLicense();
  }

  /** @return <code>true</code> when the license is limited in time. */
  public boolean isTemporaryLicense() {
    return isTemporary();
  }

  /** @return <code>true</code> for an evaluation license. */
  public boolean isEvaluation() {
    return isEvaluationOnly();
  }

  /** @return <code>true</code> for an evaluation license. */
  public boolean isEvaluationLicense() {
    return isEvaluationOnly();
  }

  /** @return <code>true</code> for a development license. */
  public boolean isDevelopment() {
    return isDevelopmentOnly();
  }

  /** @return <code>true</code> for a development license. */
  public boolean isDevelopmentLicense() {
    return isDevelopmentOnly();
  }

  /** @return <code>true</code> when the license has an end and it has passed. */
  public boolean isExpired() {
    return !isPermanentLicense() && System.currentTimeMillis() > getExpireDate().getTime();
  }

  /** @return <code>true</code> when the license has started and has not expired. */
  public boolean isActive() {
    return !isExpired() && System.currentTimeMillis() >= getStartDate().getTime();
  }
}
