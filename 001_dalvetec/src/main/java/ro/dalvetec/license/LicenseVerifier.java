package ro.dalvetec.license;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.NumberParserUtil;

/**
 * Verify if a license is valid.
 * 
 */
public class LicenseVerifier {

  /**
   * The license.
   */
  protected LicenseInfo license;
  /**
   * License messages provider.
   */
  private final LicenseMessages messages;
  /**
   * Editions where there is a consuming license model.
   */
  private static final Set<String> ACADEMIC_EDITIONS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
      "Academic-Classroom",
      "Academic-Departmental",
      "Academic-Site")));
  /**
   * Default 31 days grace period for the editions where there is a consuming license.
   */
  private static final int DEFAULT_GRACE_DAYS = 31;
  
  /**
   * Constructor that creates license verifier.
   * 
   * @param messages License messages provider.
   */
  public LicenseVerifier(LicenseMessages messages) {
    this.messages = messages;
  }
  
  /**
   * Get license..
   * @return The license.
   */
  public LicenseInfo getLicense() {
    return license;
  }
  
  /**
   * Validate a license.
   * 
   * @param licenseInfo The license info.
   * @param editionLimit Edition limit.
   * @param requiredAttributeNames Names of attributes which are required.
   * @param requiredProductNames Names of products which are required.
   * 
   * @throws AddOnException The license object is void.
   * @throws LicenseExpiredException License has expired or will start in the future.
   * @throws LicenseEditionException Wrong edition.
   */
  public void validate(
      LicenseInfo licenseInfo, 
      String editionLimit,
      String[] requiredAttributeNames,
      String[] requiredProductNames)
      throws AddOnException, LicenseExpiredException, LicenseEditionException {
    // The license object is checked first, because the later steps read its attributes, product
    // names and dates.
    LicenseProperties.checkLicenseInfo(licenseInfo);
    // The order decides which exception is reported: an edition problem wins over a product
    // mismatch, and both win over a date problem.
    checkRequiredAttributes(licenseInfo, editionLimit, requiredAttributeNames);
    checkProductName(licenseInfo, requiredProductNames);
    checkLicenseDates(licenseInfo, editionLimit);
  }

  /**
   * Check the product name.
   * 
   * @param licenseInfo         The license info.
   * @param requiredProductNames Names of products which are required.
   * @throws LicenseValueException Product name error.
   */
  private void checkProductName(LicenseInfo licenseInfo, String[] requiredProductNames) throws LicenseValueException {
    // A null list skips the product check; an empty list always fails it, since no name can match.
    if (requiredProductNames != null) {
      // Check if current product name is present in the provided list.
      // We could have more product names in the same license.
      Optional<String> currentProductNameOpt = Arrays.stream(requiredProductNames).filter(reqPN -> {
        return Equaler.verifyEquals(reqPN, licenseInfo.getProductName());
      }).findFirst();
      if (currentProductNameOpt.isEmpty()) {
        String productNameTemplate = messages.getProductNameMessage();
        String foundProductName = licenseInfo.getProductName();
        // Lists every accepted name in the message, e.g. "A, B".
        String requiredProductNamesStr = Arrays.stream(requiredProductNames).collect(Collectors.joining(", "));
        throw new LicenseValueException(
            MessageFormat.format(
                productNameTemplate,
                requiredProductNamesStr,
                foundProductName));
      }
    }
  }

  /**
   * Check for required attributes
   * @param licenseInfo License information.
   * @param editionLimit Edition limit.
   * @param requiredAttributeNames Required attributes.
   *
   * @throws LicenseEditionException If the license attribute count is smaller
   *         than the one required.
   * @throws LicenseExpiredException If the license has expired.
   * @throws AddOnException Problems were detected with the add-on.
   */
  private void checkRequiredAttributes(
      LicenseInfo licenseInfo, 
      String editionLimit,
      String[] requiredAttributeNames)
      throws LicenseEditionException, LicenseExpiredException, AddOnException {
    
    int validateAttributeNo = 0;
    // Stops at the first required attribute with a non-empty value. Only that attribute is checked
    // against the edition limit. The array must hold at least one name, because element 0 is read
    // below.
    for (int i = 0; i < requiredAttributeNames.length && validateAttributeNo == 0; i++) {
      String edition = licenseInfo.getAttributeValue(
          requiredAttributeNames[i]);
      if (edition != null && !edition.isEmpty()) {
        validateAttributeNo = 1;
        checkEditionLimit(editionLimit, requiredAttributeNames[i], edition);
      }
    }

    if (validateAttributeNo == 0) {
      // The edition is mismatching.
      boolean isEditionProcessorNotApplicable = licenseInfo.getProductNames().get(0).indexOf('@') != -1
          || requiredAttributeNames[0].indexOf('@') != -1;
      String productName = messages.formatList(licenseInfo.getProductNames());
      String existingConfigs = MessageFormat.format(
          isEditionProcessorNotApplicable ? messages.getEditionMismatchAtMessage()
              : messages.getEditionMismatchMessage(),
          productName == null ? "''" : productName,
          messages.formatList(Arrays.asList(requiredAttributeNames)));
      throw new LicenseMismatchException(
          existingConfigs,
          isEditionProcessorNotApplicable);
    }
  }

  /**
   * Check if the given limit is inferior to the license value.
   * 
   * @param editionLimit Edition limit.
   * @param requiredAttributeName Required attribute.
   * @param editionString Value from license.
   * 
   * @throws LicenseEditionException If the license attribute count is smaller than the one required.
   * @throws LicenseExpiredException If the license has expired.
   */
  private void checkEditionLimit(
      String editionLimit, 
      String requiredAttributeName,
      String editionString) 
          throws LicenseEditionException, LicenseExpiredException {
    // A null limit means there is no edition limit, so any value found passes.
    if (editionLimit != null) {
      // If the found value fails to parse, these defaults (-1 against 1) make the count look
      // short. If only the limit fails to parse, the found value is compared against 1.
      int foundEdition = -1;
      int expectedEdition = 1;
      try {
        foundEdition = NumberParserUtil.parseInt(editionString);
        expectedEdition = NumberParserUtil.parseInt(editionLimit);
      } catch (ro.dalvetec.basic.util.NumberFormatException e) {
        e.printStackTrace();
      }
      // Falling short of the limit is an error only in the three cases below; any other
      // combination lets the license through.
      if (foundEdition < expectedEdition) {
        boolean isNotInGracePeriod = !isInGracePeriod();
        // A floating academic license is reported as exhausted while it is still inside the grace
        // period. Outside the grace period it can only fail through the two branches below.
        if (license.isFloating() && !isNotInGracePeriod && ACADEMIC_EDITIONS.contains(license.productName)) {
          // License exhausted
          throw new LicenseEditionException(
              editionLimit, 
              license.getAttributeValue(requiredAttributeName));
        } else if (isNotInGracePeriod && license.isEditionLocked()) {
          // License edition exhausted
          throw new LicenseEditionException(
              editionLimit, 
              license.getAttributeValue(requiredAttributeName));
        } else if (isNotInGracePeriod && license.isFloating()) {
          // Exhausted.
          throw new LicenseExpiredException(
              "License has expired on date: " + LicenseInfo.getDateFormat().format(license.getExpiryDate()),
              license.isFloating(),
              license.getExpiryDate());
        }
      }
    }
  }

  /**
   * @return <code>true</code> if this license is currently in grace period.
   */
  private boolean isInGracePeriod() {
    int graceDays = license.getGraceDays();
    // A grace-day count of zero means the 31-day default.
    if (graceDays == 0) {
      graceDays = DEFAULT_GRACE_DAYS;
    }
    // The 24L keeps the product in long arithmetic: 31 days is 31 * 86,400,000 = 2,678,400,000 ms,
    // which is more than an int can hold.
    long graceDate = license.getStartDate().getTime() + graceDays * 24L*60*60*1000;
    // Takes "now" from the messages provider, whereas checkLicenseDates uses the system clock.
    return new Date(graceDate).after(messages.getCurrentDate());
  }

  /**
   * Check license dates.
   * 
   * @param licenseInfo The license info.
   * @param editionLimit Edition limit.
   * 
   * @throws LicenseEditionException Wrong edition
   * @throws LicenseExpiredException License has expired or is not yet ready to be used.
   */
  private static void checkLicenseDates(
      LicenseInfo licenseInfo, 
      String editionLimit)
      throws LicenseEditionException, LicenseExpiredException {
    Date currentDate = new Date();

    // An editionLocked license is like a "lifetime" one.
    if (!licenseInfo.isEditionLocked()) {
      String productName = licenseInfo.getProductName().toLowerCase();
      // Academic products, other than the plain and floating ones, are checked
      // against the edition limit.
      if (productName.startsWith("academic")
          && !"academic".equals(productName)
          && !"academic-floating".equals(productName)) {
        String editionString = licenseInfo.getEditionCount();
        int foundEdition = -1;
        int expectedEdition = 1;
        try {
          foundEdition = NumberParserUtil.parseInt(editionString);
          expectedEdition = NumberParserUtil.parseInt(editionLimit);
        } catch (ro.dalvetec.basic.util.NumberFormatException e) {
          e.printStackTrace();
        }
        // Floating licenses are never rejected on count here.
        if (!licenseInfo.isFloating() && foundEdition < expectedEdition) {
          // The license is exhausted.
          throw new LicenseEditionException(editionLimit, editionString);
        }
      }

      // Expiry is tested before the start date, so a license that is both expired and not yet
      // started reports expiry. Both comparisons are strict, so the exact boundary instant passes.
      if (currentDate.getTime() > licenseInfo.getExpiryDate().getTime()) {
        throw new LicenseExpiredException(
            "License has expired on date: " + LicenseInfo.getDateFormat().format(licenseInfo.getExpiryDate()),
            licenseInfo.isFloating(), 
            licenseInfo.getExpiryDate());
      } else if (currentDate.getTime() < licenseInfo.getStartDate().getTime()) {
        // The expiry date, not the start date, is passed to the exception.
        throw new LicenseExpiredException(
            "License will start in the future, on date: " + LicenseInfo.getDateFormat().format(licenseInfo.getStartDate()),
            licenseInfo.isFloating(), 
            licenseInfo.getExpiryDate());
      }
    }
  }
  
  /**
   * Verify a license.
   * 
   * @param licenseStr License content.
   * @param editionLimit Edition limit.
   * @param requiredAttributes Names of attributes which are required.
   * 
   * @throws AddOnException The license object is void.
   * @throws LicenseExpiredException License has expired or will start in the future.
   * @throws LicenseEditionException Wrong edition.
   */
  public void verify(
      String licenseStr, 
      String editionLimit,
      String[] requiredAttributes)
      throws AddOnException, LicenseExpiredException, LicenseEditionException {
    // Passing null for the product names skips the product-name check.
    loadLicense(licenseStr, editionLimit, requiredAttributes, null);
  }
  
  /**
   * Loads a license.
   * 
   * @param licenseStr License content.
   * @param editionLimit Edition limit.
   * @param requiredAttributeNames Names of attributes which are required.
   * @param requiredProductNames Names of products which are required.
   * 
   * @throws AddOnException The license object is void.
   * @throws LicenseExpiredException License has expired or will start in the future.
   * @throws LicenseEditionException Wrong edition.
   */
  public void loadLicense(
      String licenseStr, 
      String editionLimit,
      String[] requiredAttributeNames,
      String[] requiredProductNames)
      throws AddOnException, LicenseExpiredException, LicenseEditionException {
    if (licenseStr == null) {
      throw new AddOnException("License cannot be void.");
    }

    Properties props = LicenseProperties.loadProperties(licenseStr);
    // The field is replaced before validation, so it holds the new license even if validation then
    // throws.
    license = new LicenseInfo(props);
    validate(license, editionLimit, requiredAttributeNames, requiredProductNames);
  }
}
