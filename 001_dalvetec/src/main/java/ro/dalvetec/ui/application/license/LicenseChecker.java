package ro.dalvetec.ui.application.license;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.license.AddOnException;
import ro.dalvetec.license.LicenseFileLoader;
import ro.dalvetec.license.LicenseManager;
import ro.dalvetec.license.LicenseProperties;
import ro.dalvetec.licensing.core.model.LicenseInfo;

/**
 * The license checker: tells what the installed bundle covers. The bundle is described by the
 * <code>bundle.properties</code> resource (keys <code>licenseKey</code> and <code>optionsDir</code>);
 * without a key there, the key is read from the <code>licensekey.txt</code> resource. The bundle
 * includes the applications that its key grants, once the key is verified (its signature, its
 * dates); with no key, or a key that is refused, it includes none.
 */
public class LicenseChecker {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(LicenseChecker.class.getName());

  /** The resource that describes the bundle. */
  static final String BUNDLE_RESOURCE = "bundle.properties";

  /** The resource that holds the license key. */
  static final String KEY_RESOURCE = "licensekey.txt";


  /** What the bundle covers, read once. */
  private static LicenseInfo instance;

  /**
   * Private constructor, static access only.
   */
  private LicenseChecker() {
  }

  /**
   * @return What the installed bundle covers, read on first use.
   */
  public static synchronized LicenseInfo getInstance() {
    if (instance == null) {
      instance = readBundleInfo(LicenseChecker.class.getClassLoader());
    }
    return instance;
  }

  /**
   * Reads the bundle description.
   *
   * @param loader The class loader that finds the resources.
   * @return What the bundle covers.
   */
  static LicenseInfo readBundleInfo(ClassLoader loader) {
    Properties props = new Properties();
    try (InputStream in = loader.getResourceAsStream(BUNDLE_RESOURCE)) {
      if (in != null) {
        props.load(in);
      }
    } catch (IOException e) {
      logger.warn(e.getMessage(), e);
    }
    String key = value(props, "licenseKey");
    if (key == null) {
      key = LicenseFileLoader.loadLicenseKey(loader, KEY_RESOURCE);
    }
    return new LicenseInfo(key, verifiedApplications(key), value(props, "optionsDir"));
  }

  /**
   * @param key A license key, may be <code>null</code>.
   * @return The applications that the key grants when it is verified and in force, else none.
   */
  static List<String> verifiedApplications(String key) {
    List<String> applications = new ArrayList<>();
    if (key != null) {
      try {
        ro.dalvetec.license.LicenseInfo license =
            new ro.dalvetec.license.LicenseInfo(LicenseProperties.loadProperties(key));
        applications.addAll(grantedApplications(license));
      } catch (AddOnException e) {
        logger.warn(e.getMessage());
      }
    }
    return applications;
  }

  /**
   * @param license The license of a verified key.
   * @return The applications it grants when it is in force, else none. A license in force is
   * handed to the {@link LicenseManager}, which keeps the license the program runs with.
   */
  static List<String> grantedApplications(ro.dalvetec.license.LicenseInfo license) {
    List<String> applications = new ArrayList<>();
    if (license.isEditionLocked() || license.isActive()) {
      LicenseManager.getInstance().setLicenseInfo(license);
      applications.addAll(license.getProductNames());
    }
    return applications;
  }

  /**
   * @param props The bundle description.
   * @param name The name of a key.
   * @return The value in the description, or <code>null</code> when empty.
   */
  private static String value(Properties props, String name) {
    String value = props.getProperty(name);
    return value == null || value.trim().isEmpty() ? null : value.trim();
  }
}
