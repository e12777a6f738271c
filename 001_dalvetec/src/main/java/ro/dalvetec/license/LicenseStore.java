package ro.dalvetec.license;

import java.util.Date;
import java.util.List;

/**
 * The default license messages, in English, with the system clock as current date.
 */
public class LicenseStore implements LicenseMessages {

  /** The shared instance. */
  private static final LicenseStore INSTANCE = new LicenseStore();

  /**
   * @return The shared instance.
   */
  public static LicenseStore getInstance() {
    return INSTANCE;
  }

  /**
   * @return The license the running program was accepted with, <code>null</code> while there is
   *     none.
   */
  public LicenseInfo getLicenseInfo() {
    return LicenseManager.getInstance().getLicenseInfo();
  }


  @Override
  public String getProductNameMessage() {
    return "The license key is for {1}, but one of these products is required: {0}.";
  }

  @Override
  public String getEditionMismatchMessage() {
    return "The license key is for {0}, but it must be for {1}.";
  }

  @Override
  public String getEditionMismatchAtMessage() {
    return "The license key is for {0}, which does not cover {1}.";
  }

  @Override
  public String formatList(List<String> items) {
    if (items == null || items.isEmpty()) {
      return null;
    }
    return String.join(", ", items);
  }

  @Override
  public Date getCurrentDate() {
    return new Date();
  }
}
