package ro.dalvetec.licensemanager.base;

import java.net.URL;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.basic.util.StringListUtil;
import ro.dalvetec.licensemanager.signature.ActivationSignature;

/**
 * Holds an activated license information.
 */
public class LicenseInformation {
  
  public static final int LICENSE_TYPE_8_DAYS=8;
  public static final int LICENSE_TYPE_15_DAYS=15;
  public static final int LICENSE_TYPE_31_DAYS=31;
  public static final int LICENSE_TYPE_61_DAYS=61;
  public static final int LICENSE_TYPE_75_DAYS=75;
  public static final int LICENSE_TYPE_91_DAYS=91;
  public static final int LICENSE_TYPE_121_DAYS=121;
  public static final int LICENSE_TYPE_181_DAYS=181;
  public static final int LICENSE_TYPE_183_DAYS=183;
  public static final int LICENSE_TYPE_365_DAYS=365;
  public static final int LICENSE_TYPE_366_DAYS=366;

  public static final int LICENSE_NFR_366_DAYS=366;
  public static final int LICENSE_NFR_183_DAYS=183;

  /**
   * Hidden property showing that SAXON_EE is licensed for current environment
   */
  public static final String SAXON_EE_LICENSED_ENV = "SAXON_EE_LICENSED_ENV";
  

 /**
   * Hidden property showing that Oxygen is licensed for current environment
   */
  public static final String OXYGEN_LICENSED_ENV = "OXYGEN_LICENSED_ENV";

  /**
   * Marker for redundancy license.
   */
  private static final String REDUNDANCY_MARKER = " - Redundancy";
  
  /**
   * Specifies that the license is classroom based.
   */
  public static final String CATEGORY_SUFFIX_ACADEMIC_CLASSROOM = "-Classroom";

  /**
   * Specifies that the license is departmental based.
   */
  public static final String CATEGORY_SUFFIX_ACADEMIC_DEPARTMENTAL = "-Departmental";

  
  /**
   * Specifies that the license is floating based.
   */
  public static final String CATEGORY_SUFFIX_FLOATING = "-Floating";

  
  /**
   * Specifies that the license is site based.
   */
  public static final String CATEGORY_SUFFIX_SITE = "-Site";
  
  
  /**
   * Specifies that the license is corporate based.
   */
  public static final String CATEGORY_SUFFIX_CORPORATE = "-Corporate";
  
  private static final String EXTRA_INFO_START = " <<";
  private static final String EXTRA_INFO_END = ">>";

  /**
   * Licenses started before this year implicitly include additional components
   * (for example, a Web-Author license also includes the Git component).
   * */
  private static final int LICENSE_COMPONENTS_EXPANED_YEAR = 2025;

  /**
   * Components that are implicitly included in the license
   */
  private static final Map<String, List<String>> IMPLICIT_COMPONENTS_MAP=
      Map.of(
          "Web-Author", new ArrayList<>(List.of("Author-WebApp", "Git", "Conc", "AI-Positron", "Diff-Srv")),
          "Content-Fusion", new ArrayList<>(List.of("Conc", "AI-Positron", "Diff-Srv"))
      );

  /**
   * The number of licenses.
   */
  int numberOfLicenses;

  /**
   * The number of sites. (Licenses for <code>Feedback</code> have <code>Number_of_Sites</code> instead of <code>Number_of_Licenses</code>.) 
   */
  int numberOfSites;

  /**
   * The number of authors for dual users licenses (web author and content fusion).
   */
  int numberOfAuthors;
  /**
   * The number of subject matter experts for dual users licenses (web author and content fusion).
   */
  int numberOfSMEs;
  
  /**
   * The registration name (a person name or another value). 
   */
  String registrationName;
  
  /**
   * The company.
   */
  String company;
  
  /**
   * The license kind.
   */
  private LicenseKind licenseKind = LicenseKind.TRIAL;
  
  /**
   * The number of days starting from startDate.
   */
  int duration;
  
  /**
   * The start date.
   */
  Date startDate;
  
  /**
   * The expire date (the last day the license will be accepted).
   */
  private Date expireDate;
 
  /**
   * The version.
   */
  String version;
  
  /**
   * The components.
   */
  List<String> components;

  /**
   * The implicitly included components in the license.
   */
  List<String> implicitComponents;

  /**
   * The category.
   */
  String category;
  
  /**
   * The signature.
   */
  String signature;
  
  /**
   * Registration name.
   */
  public static final String LI_REGISTRATION_NAME = "Registration_Name";
  
  /**
   * Company name.
   */
  public static final String LI_COMPANY = "Company";
  
  /**
   * Category.
   */
  public static final String LI_CATEGORY = "Category";
  
  /**
   * Number of sites.
   */
  public static final String LI_NUMBER_OF_SITES = "Number_of_Sites";
  
  /**
   * Number of licenses.
   */
  public static final String LI_NUMBER_OF_LICENSES = "Number_of_Licenses";
  
  /**
   * For personal use.
   */
  public static final String PERSONAL_USE_STRING = "Personal Use";
  
  /**
   * Version.
   */
  public static final String LI_VERSION = "Version";
  
  /**
   * Component.
   */
  public static final String LI_COMPONENT = "Component";
  
  /**
   * Start date.
   */
  public static final String LI_START_DATE = "Date";
  
  /**
   * Trial.
   */
  public static final String LI_TRIAL = "Trial";
  
  /**
   * Subscription.
   */
  public static final String LI_SUBSCRIPTION = "Subscription";
  
  /**
   * Not for resale
   */
  public static final String LI_NFR = "Not-For-Resale";
  
  /**
   * Development.
   */
  public static final String LI_DEVELOPMENT = "Development";
  
  /**
   * Evaluation only.
   */
  public static final String LI_IS_EVALUATION = "EvaluationOnly";
  
  /**
   * Maintenance.
   */
  public static final String LI_MAINTENANCE = "Maintenance";
  
  /**
   * Signature.
   */
  public static final String LI_SIGNATURE = "SGN";


  /**
   * Number of authors.
   */
  public static final String LI_NUMBER_OF_AUTHORS = "Number_of_Authors";
  
  
  /**
   * Number of Subject Matter Experts.
   */
  public static final String LI_NUMBER_OF_SMES = "Number_of_SMEs";

  /**
   * URL to the physical file where the signature was read from.
   */
  private URL licenseLocation;
  
  /**
   * Address for buy link.
   */
  private static final String BUY_SUBSCRIPTION_RENEWAL_PHP =
    "http://vendor.example/subscription_management/buy_renewal.php";

  /**
   * Detailed set of properties read from a license file.
   */
  private Properties additionalProperties;

  
  /**
   * Kinds a license can have. The constructors pick exactly one; when a property set names several
   * kind keys, evaluation wins, then trial, subscription, not-for-resale, development, and
   * permanent is the fallback.
   */
  public static enum LicenseKind {
    PERMANENT, TRIAL, SUBSCRIPTION, EVALUATION, NOT_FOR_RESALE, DEVELOPMENT
  }
  
  /**
   * Creates a new {@link LicenseInformation} from a set of properties.
   * 
   * @param properties The set of properties.
   * 
   * @throws LicenseMalformedException If the data cannot be parsed or is missing. 
   */
  public LicenseInformation(Properties properties) throws LicenseMalformedException {
    // Validate the registration name and the company.
    setRegistrationName(properties.getProperty(LI_REGISTRATION_NAME)); 
    setCompany(properties.getProperty(LI_COMPANY));
    // A Personal category forces the company to the personal-use text. It is only accepted with
    // exactly "1" license, and the string is compared before any trimming.
    if ("Personal".equals(properties.getProperty(LI_CATEGORY))) {
      String numberOfLicenses = properties.getProperty(LI_NUMBER_OF_LICENSES);
      if ("1".equals(numberOfLicenses)) {
        setCompany(PERSONAL_USE_STRING);
      } else {
        throw new LicenseMalformedException("Number of licenses cannot be different than 1 if license category is Personal");
      }
    } 
    
    // Run validations first
    BasicLicenseInformationValidator.checkLicenseInformation(properties);
    
    signature = properties.getProperty(LI_SIGNATURE);
    
    // Validate the start date.
    DateFormat dateFormat = getDateFormat();
    {
      String dateString = properties.getProperty(LI_START_DATE).trim();
      try {
        Date startDate = dateFormat.parse(dateString);
        // The parsed date is normalised to midnight here. The implicit-component lookup further
        // down depends on this start date.
        setStartDate(startDate, dateFormat);
      } catch (ParseException e) {
        throw new LicenseMalformedException("Unparsable date: " + properties.getProperty(LI_START_DATE));
      }
    }
    
    // Validate number of licences or number of sites
    setAndValidateQuantity(properties);
    
    // Validate license kind and duration.
    int trialDuration = setLicenseKindAndDuration(properties);
    
    // Validate components.
    List<String> extractedComponents = StringListUtil.extractStringList(properties.getProperty(LI_COMPONENT),
        true, false, null);
    setComponents(extractedComponents);
    // Uses the list passed to setComponents, which trimmed its entries in place, so the "@" split
    // and exact matches compare trimmed names.
    implicitComponents = getImplicitLicenseComponents(extractedComponents);

    // Validate version.
    List<String> versions = StringListUtil.extractStringList(properties.getProperty(LI_VERSION),
        true, false, null);
    // Only the first listed version is kept; any others are ignored.
    setVersion(versions.get(0));

    // Validate category.
    setCategory(properties.getProperty(LI_CATEGORY));
    
    // The trial variable actually holds the value returned for any kind: 0 for permanent,
    // otherwise the day count. setExpireDate normalises the start date a second time, which leaves
    // it unchanged.
    setExpireDate(
        startDate,
        trialDuration,
        dateFormat);
    
    // Copies every property, then drops the keys this class stores in fields, so only extra data
    // remains. Number_of_Sites, Number_of_Authors and Number_of_SMEs are not removed and stay
    // here.
    additionalProperties = new Properties();
    additionalProperties.putAll(properties);
    additionalProperties.remove(LI_REGISTRATION_NAME);
    additionalProperties.remove(LI_COMPANY);
    additionalProperties.remove(LI_CATEGORY);
    additionalProperties.remove(LI_NUMBER_OF_LICENSES);
    additionalProperties.remove(LI_SIGNATURE);
    additionalProperties.remove(LI_START_DATE);
    additionalProperties.remove(LI_COMPONENT);
    additionalProperties.remove(LI_VERSION);
    additionalProperties.remove(LI_COMPANY);
    additionalProperties.remove(LI_TRIAL);
    additionalProperties.remove(LI_SUBSCRIPTION);
    additionalProperties.remove(LI_NFR);
    additionalProperties.remove(LI_DEVELOPMENT);
    additionalProperties.remove(LI_IS_EVALUATION);
    additionalProperties.remove(LI_MAINTENANCE);


    // Removes the license key begin and end marks.
    List<Object> keysToRemove = new ArrayList<>();
    for (Iterator<Object> iterator = additionalProperties.keySet().iterator(); iterator.hasNext();) {
      String keyObject = (String) iterator.next();
      // The match ignores case and surrounding spaces, and uses contains. Any key with a begin or
      // end marker anywhere in its name is dropped.
      String keyString = keyObject.trim().toUpperCase();
      if (keyString.contains("START-LICENSE-KEY") || keyString.contains("END-LICENSE-KEY")) {
        keysToRemove.add(keyObject);
      }
    }
    for (Object object : keysToRemove) {
      additionalProperties.remove(object);
    }
  }


  /**
   * Set and validate the number of licenses, sites or dual users.
   *
   * @param properties contains name property of license line
   * @throws LicenseMalformedException is thrown if the quantity information is malformed
   */
  private void setAndValidateQuantity(Properties properties) throws LicenseMalformedException {
    // Only the first present key is read, in this order: licenses, sites, authors. A file with
    // both licenses and sites keeps the sites count at 0.
    if (properties.containsKey(LI_NUMBER_OF_LICENSES)) {
      try  {
        numberOfLicenses = NumberParserUtil.parseInt(properties.getProperty(LI_NUMBER_OF_LICENSES).trim());
      }
      catch (ro.dalvetec.basic.util.NumberFormatException e) {
        throw new LicenseMalformedException(
            "Unparsable number of licenses: " + properties.getProperty(LI_NUMBER_OF_LICENSES));
      }
    } else if (properties.containsKey(LI_NUMBER_OF_SITES)) {
      try {
        numberOfSites = NumberParserUtil.parseInt(properties.getProperty(LI_NUMBER_OF_SITES).trim());
      } catch (ro.dalvetec.basic.util.NumberFormatException e) {
        throw new LicenseMalformedException(
            "Unparsable number of sites: " + properties.getProperty(LI_NUMBER_OF_SITES));
      }
    } else if (properties.containsKey(LI_NUMBER_OF_AUTHORS)) {
      //dual users license
      setAndValidateDualUsersQuantity(properties);
    }
  }

  /**
   * Validate number of authors and subject matter experts for dual licenses (web author and content fusion)
   *
   * @param properties contains name property of license line
   * @throws LicenseMalformedException is thrown if content of partial license quantity information is malformed
   */
  private void setAndValidateDualUsersQuantity(Properties properties) throws LicenseMalformedException {
    try {
      numberOfAuthors = NumberParserUtil.parseInt(properties.getProperty(LI_NUMBER_OF_AUTHORS).trim());
    } catch (ro.dalvetec.basic.util.NumberFormatException e) {
      throw new LicenseMalformedException(
          "Unparsable number of Authors: " + properties.getProperty(LI_NUMBER_OF_AUTHORS));
    }
    try {
      // Number_of_SMEs must be present whenever Number_of_Authors is.
      numberOfSMEs = NumberParserUtil.parseInt(properties.getProperty(LI_NUMBER_OF_SMES).trim());
    } catch (ro.dalvetec.basic.util.NumberFormatException e) {
      throw new LicenseMalformedException(
          "Unparsable number of SMEs: " + properties.getProperty(LI_NUMBER_OF_SMES));
    }
  }

  /**
   * Set kind of license and its duration populated from properties (name of license line)
   *
   * @param properties contains name property of license line
   * @return  the duration used to compute the expire date, or 0 for permanent licenses
   * @throws LicenseMalformedException is thrown if the kind or duration information is malformed
   */
  private int setLicenseKindAndDuration(Properties properties) throws LicenseMalformedException {
    LicenseKind licKind = null;
    int durationDays = 0;
    boolean useDurationDays = true;
    String evaluation = properties.getProperty(LI_IS_EVALUATION, "false");
    String trial = properties.getProperty(LI_TRIAL);
    String subscription = properties.getProperty(LI_SUBSCRIPTION);
    String nfr = properties.getProperty(LI_NFR);
    String development=properties.getProperty(LI_DEVELOPMENT);
    String maintenance = properties.getProperty(LI_MAINTENANCE);
    // A missing EvaluationOnly key defaults to "false". Any value other than a case-insensitive
    // "true" falls through to the other kinds.
    if(Boolean.parseBoolean(evaluation.trim())) {
      //Force 366 days for evaluations...
      licKind = LicenseKind.EVALUATION;
      // Evaluation licenses always last 366 days, whatever the file says.
      durationDays = LICENSE_TYPE_366_DAYS;
    } else if (trial != null) {
      licKind = LicenseKind.TRIAL;
      try {
        durationDays = NumberParserUtil.parseInt(trial.trim());
      } catch (ro.dalvetec.basic.util.NumberFormatException e) {
        throw new LicenseMalformedException("Unparsable trial duration" + ": " + trial);
      }
    } else if (subscription != null){
      licKind = LicenseKind.SUBSCRIPTION;
      try {
        durationDays = NumberParserUtil.parseInt(subscription.trim());
      } catch (ro.dalvetec.basic.util.NumberFormatException e) {
        throw new LicenseMalformedException(
            "Unparsable license subscription" + ": " + subscription);
      }
    } else if (nfr != null) {
      licKind = LicenseKind.NOT_FOR_RESALE;
      // Default to 366 days when the value is not a number
      durationDays = LICENSE_TYPE_366_DAYS;
      // For not-for-resale, an unparsable value keeps the 366-day default instead of rejecting the
      // license. Trial and subscription values are stricter.
      try {
        int tmpInt = NumberParserUtil.parseInt(nfr.trim());
        durationDays = tmpInt;
      } catch (ro.dalvetec.basic.util.NumberFormatException ex) {
        // Keep the default duration.
      }
    } else if(development!=null) {
      licKind=LicenseKind.DEVELOPMENT;
      // Default to 366 days when the value is not a number
      durationDays = LICENSE_TYPE_366_DAYS;
      // Development licenses follow the same lenient rule as not-for-resale: a non-numeric value
      // leaves 366 days.
      try {
        int tmpInt = NumberParserUtil.parseInt(development.trim());
        durationDays = tmpInt;
      } catch (ro.dalvetec.basic.util.NumberFormatException ex) {
        // Keep the default duration.
      }
    } else {
      licKind = LicenseKind.PERMANENT;
      try {
        durationDays = NumberParserUtil.parseInt(maintenance.trim());
        // Only a permanent license reaches this line. Clearing the flag stops the maintenance days
        // from being added to the expire date.
        useDurationDays = false;
      } catch (ro.dalvetec.basic.util.NumberFormatException e) {
        throw new LicenseMalformedException("Unparsable license maintenance" + ": " + maintenance);
      }
    }
    setLicenseKind(licKind);
    setDuration(durationDays);

    // Permanent licenses return 0, so their expire date equals the start date. The maintenance
    // days are still kept in duration.
    return useDurationDays ? durationDays : 0;
  }
  
  /**
   * Constructor.
   * 
   * @param name Name of the registration key (may be a name, value), cannot be null. 
   * @param company Company, can be null.
   * @param licenseKind The license kind 
   * @param duration Number of days the license is good for (expire day + 1).
   * @param startDate The start date.
   * @param components License components (if more then one separated by comma).
   * @param version Version.
   * @param category License category.
   * @param numberOfLicenses Number of licenses.
   * @throws LicenseMalformedException Invalid data that user should fix.
   * @deprecated use {@link #LicenseInformation(String, String, LicenseKind, int, Date, List, String, String, int, Properties)}
   */
  @Deprecated
  public LicenseInformation(String name,
      String company,
      LicenseKind licenseKind,
      int duration,
      Date startDate,
      List<String> components,
      String version,
      String category,
      int numberOfLicenses) throws LicenseMalformedException {
    this(name, company, licenseKind, duration, startDate,components, version, category, numberOfLicenses,
        computeAdditionalPropertiesForFeedback(components, numberOfLicenses));
  }

  /**
   * Constructs additional properties map for feedback components.
   *
   * @param components List of components.
   * @param numberOfLicenses Value provided for the number of licenses (which is actually for Number_of_Sites)
   * @return Map containing the number of sites.
   */
  @Deprecated
  private static Properties computeAdditionalPropertiesForFeedback(List<String> components, int numberOfLicenses) {
    Properties additionalProperties = new Properties();
    if (components.get(0).equals("Feedback")) {
      additionalProperties.put(LI_NUMBER_OF_SITES,String.valueOf(numberOfLicenses));
    }
    return additionalProperties;
  }

  /**
   * Constructor.
   * 
   * @param name Name of the registration key (may be a name, value), cannot be null. 
   * @param company Company, can be null.
   * @param licenseKind The license kind 
   * @param duration Number of days the license is good for (expire day + 1).
   * @param startDate The start date.
   * @param components License components (if more then one separated by comma).
   * @param version Version.
   * @param category License category. null or "".
   * @param numberOfLicenses Number of licenses.
   * @param additionalProperties Additional properties for the license.
   * @throws LicenseMalformedException Invalid data that user should fix.
   */
  public LicenseInformation(String name,
      String company,
      LicenseKind licenseKind,
      int duration,
      Date startDate,
      List<String> components,
      String version,
      String category,
      int numberOfLicenses, Properties additionalProperties) throws LicenseMalformedException {
    // Stored without copying, so later changes made by the caller show up in
    // getAdditionalProperties and store.
    this.additionalProperties = additionalProperties;
    if(licenseKind == LicenseKind.EVALUATION) {
      // Mirrors the properties constructor: evaluation always lasts 366 days.
      duration = LICENSE_TYPE_366_DAYS;
    }
    setRegistrationName(name);
    setCompany(company);
    setLicenseKind(licenseKind);
    setDuration(duration);
    setComponents(components);
    setVersion(version);
    // Drops a leading "SVN-" before validation. For example "SVN-Floating" becomes "Floating". A
    // null category throws NullPointerException here rather than LicenseMalformedException.
    if(category.startsWith("SVN-")) {
      category = category.substring("SVN-".length());
    }
    setCategory(category);

    // Every non-permanent kind adds its duration. Permanent licenses expire on their start date,
    // as in the properties constructor.
    setExpireDate(
        startDate,
        licenseKind != LicenseKind.PERMANENT ? duration : 0,
        getDateFormat());
    
    // When the first component is Feedback, the count is treated as the number of sites and
    // numberOfLicenses stays 0.
    if(components.get(0).equals("Feedback")) {
      numberOfSites = numberOfLicenses;
    }else {
      this.numberOfLicenses = numberOfLicenses;
    }
    implicitComponents = getImplicitLicenseComponents(components);
    // Dual-user licenses reset numberOfLicenses to 0. Integer.parseInt throws an unchecked
    // NumberFormatException, not LicenseMalformedException, on bad values.
    if(additionalProperties.containsKey(LI_NUMBER_OF_AUTHORS)) {
      //dual users license
      this.numberOfLicenses = 0;
      numberOfAuthors = Integer.parseInt(additionalProperties.getProperty(LI_NUMBER_OF_AUTHORS));
      numberOfSMEs = Integer.parseInt(additionalProperties.getProperty(LI_NUMBER_OF_SMES));
    }
  }
  
  /**
   * @return A safe date format to store or retrieve the start date.
   */
  public static DateFormat getDateFormat() {
    // A new instance is returned on each call because SimpleDateFormat keeps mutable state.
    // Locale.US fixes the digits used, for example "03-15-2024".
    return new SimpleDateFormat("MM-dd-yyyy", Locale.US);
  }
  
  /**
   * Set the registration name.
   * 
   * @param registrationName The registration name.
   * 
   * @throws LicenseMalformedException Something is wrong with the name.
   */
  private void setRegistrationName(String registrationName) throws LicenseMalformedException {
    if (registrationName != null) {
      registrationName = registrationName.trim();
    }
    if (registrationName != null && !registrationName.isEmpty()) {
      this.registrationName = registrationName;
    } else {
      throw new LicenseMalformedException("Registration name cannot be void");
    }
  }

  /**
   * Based on product component list and license start date, retrieve the implicitly
   * included components.
   *
   * @param extractedComponents The components explicitly contained in the license.
   * @return The implicitly included components, or an empty list if there are none.
   */
  private List<String> getImplicitLicenseComponents(List<String> extractedComponents) {
    // Reads this.startDate, so it must run after the start date has been set. Both constructors
    // call it only after setStartDate or setExpireDate has run.
    Calendar calendar = new Calendar.Builder()
        .setLocale(Locale.US)
        .setInstant(this.startDate.toInstant().toEpochMilli())
        .build();

    // Implicit components apply only to licenses started before this year
    if (calendar.get(Calendar.YEAR) < LICENSE_COMPONENTS_EXPANED_YEAR) {
      // Web-Author entries may carry an "@" suffix, so only the part before the first "@" is
      // compared. For example "Web-Author@x" matches. Any Web-Author license takes the full
      // Web-Author list, even if Content-Fusion is also listed.
      boolean isWebAuthorLicense = extractedComponents.stream().anyMatch(component -> component.split("@")[0].equals("Web-Author"));
      if (isWebAuthorLicense) {
        // Returns the list instance held in the static map, so every license with this result
        // shares the same list object.
        return IMPLICIT_COMPONENTS_MAP.get("Web-Author");
      }
      // Map.of gives no iteration order, and keys here are matched exactly with no "@" handling. A
      // plain "Web-Author" was already caught above, so in practice this loop only finds
      // Content-Fusion.
      for(Map.Entry<String, List<String>> entry: IMPLICIT_COMPONENTS_MAP.entrySet()) {
        if(extractedComponents.contains(entry.getKey())) {
          return entry.getValue();
        }
      }
    }
    // Licenses starting in 2025 or later, or with no matching component, get a fresh empty list
    // rather than null.
    return new ArrayList<String>();
  }
  
  /**
   * Set the components.
   * 
   * @param components The components.
   * 
   * @throws LicenseMalformedException Something is wrong with the components.
   */
  public void setComponents(List<String> components) throws LicenseMalformedException {
    // Entries are trimmed in the caller's own list, which is then kept without copying. A list
    // that cannot be modified makes set throw.
    if (components != null && !components.isEmpty()) {
      for (int i = 0; i < components.size(); i++) {
        components.set(i, components.get(i).trim());
      }
      this.components = components;
    } else {
      throw new LicenseMalformedException("Components cannot be null");
    }
  }
  
  /**
   * Set the company name.
   * 
   * @param company The company name.
   */
  private void setCompany(String company) {
    // A null company is stored as an empty string, so getCompany never returns null.
    this.company = company == null ? "" : company.trim();
  }

  /**
   * Set the version.
   * 
   * @param version The version.
   * 
   * @throws LicenseMalformedException Something is wrong with the version.
   */
  private void setVersion(String version) throws LicenseMalformedException {
    if (version == null || version.trim().isEmpty()) {
      throw new LicenseMalformedException("Version cannot be void");
    } else {
      this.version = version.trim();
    }
  }
  
  /**
   * Set the license kind
   * 
   * @param licenseKind The license kind.
   */
  private void setLicenseKind(LicenseKind licenseKind) {
    this.licenseKind = licenseKind;
  }
  
  /**
   * Set number of days a license is good for (expire day + 1).
   * 
   * @param duration The duration.
   */
  private void setDuration(int duration) {
    this.duration = duration;
  }
  
  /**
   * Set normalized start date, without time (clear hour, minutes, seconds, millis).
   * 
   * @param startDate The start date.
   * @param dateFormat The date format.
   */
  private void setStartDate(Date startDate, DateFormat dateFormat) {
    try {
      // The format-then-parse round trip drops the time of day. For example, 03-15-2024 14:30
      // becomes 03-15-2024 00:00 in the default time zone. If parsing fails, the date is kept
      // unchanged with its time.
      this.startDate = dateFormat.parse(dateFormat.format(startDate));
    } catch (ParseException | NumberFormatException e) {
      this.startDate = startDate;
    }
  }
  
  /**
   * Set the expire date which is (startDate + duration days).
   * 
   * @param startDate Start date.
   * @param duration Duration.
   * @param dateFormat Date format.
   */
  private void setExpireDate(Date startDate,
      int duration,
      DateFormat dateFormat) {
    //Get number of msec from the start date
    setStartDate(startDate, dateFormat);
    long end = this.startDate.getTime();
    //and add the duration of the lic. 
    if(duration > 0){
      // The long literal keeps the multiplication out of int range. For example, 366 days gives
      // 366 * 86400000 = 31,622,400,000 ms, which would overflow an int. A duration of zero or
      // less leaves the expire date equal to the start date.
      end += duration * 86400000L;
    }
    expireDate = new Date(end);    
  }
  /**
   * Set license category.
   * 
   * @param category The category.
   * 
   * @throws LicenseMalformedException Something is wrong with the category.
   */
  private void setCategory(String category) throws LicenseMalformedException {
    if (category == null || category.trim().isEmpty()) {
      throw new LicenseMalformedException("License category cannot be void");
    } else {
      this.category = category.trim();
    }
  }
  
  /**
   * Add LicensePortal activation signature.
   * 
   * @param activationSignature LicensePortal activation signature.
   */
  public void setActivation(final ActivationSignature activationSignature) {
    if (activationSignature != null) {
      // Appends " <<signature>>" to the name. getActivation, getNameForDisplay and isForRedundancy
      // all parse this suffix back out.
      this.registrationName += (EXTRA_INFO_START + activationSignature.toString() + EXTRA_INFO_END);
    }
  }
  
  /**
   * Get registration name (may be a name, value)
   * 
   * @return Registration name.
   */
  public String getName(){
    return registrationName;
  }

  /**
   * Get the registration name without the "redundancy" marker and activation signature.
   * 
   * @return The name to be displayed to the user.
   */
  public String getNameForDisplay() {
    String name = registrationName;
    int index = registrationName.indexOf(EXTRA_INFO_START);
    // The test is index > 0, so a marker at position 0 is left in place. This keeps the displayed
    // name from becoming empty.
    if (index > 0) {
      name = registrationName.substring(0, index);
    }
    
    // The redundancy marker is removed only after the activation suffix, because that suffix would
    // otherwise hide the marker at the end of the name.
    index = name.lastIndexOf(REDUNDANCY_MARKER);
    if (index > 0) {
      name = name.substring(0, index);
    }
    
    return name;
  }

  /**
   * Get the company name.
   * 
   * @return The company.
   */
  public String getCompany(){
    return company;
  }
  
  /**
   * Get license version.
   * 
   * @return The version.
   */
  public String getVersion(){
    return version;
  }
  
  /**
   * Get license components.
   * 
   * @return The components.
   */
  public List<String> getComponents() {
    // Without implicit components, the explicit list is returned as is
    if(implicitComponents==null || implicitComponents.isEmpty()){
      return components;
    }

    // Builds a new list each call, so adding to the result never changes the stored components or
    // the shared implicit list.
    List<String> allCompomnents= new ArrayList<>(components);
    allCompomnents.addAll(implicitComponents);
    return allCompomnents;
  }

  /**
   * Qualify as synonymous with {@link #getComponents()}
   * @return The list of components explicitly contained in the license, without the ones implicitly added
   */
  public List<String> getComponentsRaw() {
    return components;
  }

  /**
   * Get the number of days for which the license is good 
   * (expire day + 1).
   * 
   * @return The duration.
   */
  public int getDuration(){
    return duration;
  }
  
  /**
   * Get the license start date.
   * 
   * @return The start date.
   */
  public Date getStartDate(){
    return startDate;
  }
  
  /**
   * Get the expiring date for this license (not counting the grace period).
   * 
   * @return The expire date.
   */
  public Date getExpireDate(){
    return expireDate;
  }  
  
  /**
   * Get the license category.
   * 
   * @return The category.
   */
  public String getCategory(){
    return category;
  }
    
  /**
   * Get LicensePortal activation signature.
   * 
   * @return LicensePortal activation signature.
   */
  public String getActivation() {
    String activation = null;
    if (registrationName != null) {
      // Uses the last " <<" so that a name containing that text itself still yields the final
      // suffix. It returns null unless the suffix ends with ">>".
      int index = registrationName.lastIndexOf(EXTRA_INFO_START);
      if (index > 0) {
        String activationPart = registrationName.substring(index + EXTRA_INFO_START.length());
        if (activationPart.endsWith(EXTRA_INFO_END)) {
          activation = activationPart.substring(0, activationPart.length() - EXTRA_INFO_END.length());
        }
      }
    }
    return activation;
  }
    
  
  /**
   * A string containing license details.
   */
  @Override
  public String toString() {
    // Just a rough estimate for activation part
    StringBuilder stringBuilder = new StringBuilder(126)
        .append("License for: ").append(registrationName).append("\nLicense category: ").append(category)
        .append("\nCompany: ").append(company).append('\n');
    
    String kindString = LICENSE_KIND_TO_STRING_MAP.get( getLicenseKind() );
    if (kindString != null) {
      stringBuilder.append(kindString);
    }
    // Subscription and not-for-resale licenses print no day count. For permanent licenses the
    // duration is shown as maintenance days.
    if (!isNotForResale() && !isSubscription()) {
      stringBuilder.append(getLicenseKind() != LicenseKind.PERMANENT ? "Duration: " : "Maintenance: ");
      stringBuilder.append(duration).append('\n');
    }
    stringBuilder.append("Licenses: ").append(numberOfLicenses)
        .append("\nComponents: ").append(components)
        .append("\nVersion: ").append(version)
        .append("\nStart date: ").append(startDate)
        .append("\nExpire date: ").append(expireDate)
        .append('\n');
    return stringBuilder.toString();
  }

  private static final Map<LicenseKind, String> LICENSE_KIND_TO_STRING_MAP;

  static {
    // Permanent has no entry, so its kind line is simply left out of toString.
    HashMap<LicenseKind, String> liKindToStringMap = new HashMap<>(5);
    liKindToStringMap.put(LicenseKind.TRIAL, "IsTrial: true\n");
    liKindToStringMap.put(LicenseKind.SUBSCRIPTION, "IsSubscription: true\n");
    liKindToStringMap.put(LicenseKind.EVALUATION, "IsEvaluation: true\n");
    liKindToStringMap.put(LicenseKind.NOT_FOR_RESALE, "IsNot-For-Resale: true\n");
    liKindToStringMap.put(LicenseKind.DEVELOPMENT, "IsDevelopment: true\n");
    LICENSE_KIND_TO_STRING_MAP = Collections.unmodifiableMap(liKindToStringMap);
  }

  /**
   * Get the number of licences.
   * 
   * @return Number of licenses. When the category is Personal use then
   * always 1 is returned.
   * 
   */
  public int getNumberOfLicenses() {
    return numberOfLicenses;
  }
  
  /**
   * Get the number of sites.
   * 
   * @return Number of sites.
   * 
   */
  public int getNumberOfSites() {
    return numberOfSites;
  }
  
  @Override
  public boolean equals(Object obj) {
    boolean same = this == obj;
    if (!same && obj != null
        && obj.getClass() == getClass()) {
      LicenseInformation other = (LicenseInformation) obj;
      // Signature, sites, authors, expire date and additional properties are not compared. Two
      // licenses differing only in those fields are equal.
      same = getLicenseKind() == other.getLicenseKind() 
          && duration == other.duration 
          && numberOfLicenses == other.numberOfLicenses
          && Equaler.verifyEquals(registrationName, other.registrationName)
          && Equaler.verifyEquals(company, other.company)
          && Equaler.verifyEquals(startDate, other.startDate)
          && Equaler.verifyEquals(components, other.components)
          && Equaler.verifyEquals(version, other.version)
          && Equaler.verifyEquals(category, other.category);
    }
    return same;
  }
  
  @Override
  public int hashCode() {
    // Uses only fields that equals also compares, so equal licenses get equal hash codes.
    int hashCode = getLicenseKind().hashCode() + duration;
    if (registrationName != null) {
      hashCode += registrationName.hashCode();
    }
    if (category != null) {
      hashCode += category.hashCode();
    }
    return hashCode;
  }
  
  /**
   * Determine if the given category whould be a floating license.
   * 
   * @param category The category (as presented in license files).
   * 
   * @return Returns true if category is Floating
   */
  public static boolean isFloatingLicense(String category) {
    // Any category ending in "-Floating" counts, and the match is case-sensitive.
    return category != null && category.endsWith(CATEGORY_SUFFIX_FLOATING);
  }
  
  /**
   * Check if the given category is one of the named user
   * ones, meaning checked-out licenses.
   * 
   * @param category The category.
   * 
   * @return <code>true</code> if for checked out license tracker.
   */
  public static boolean isManagedNamedUserLicense(String category) {
    // Exact, case-sensitive match against Professional and Enterprise. Suffixed categories such as
    // "Professional-Floating" do not match.
    return MANAGED_NAMED_USER_LICENSE_CATEGORIES.contains(category);
  }
  
  /**
   * Stores the license information.
   * 
   * @param properties The properties in which to store this object state.
   */
  public void store(Properties properties) {
    properties.put(LI_REGISTRATION_NAME, registrationName);
    properties.put(LI_COMPANY,company);
    
    DateFormat dateFormat = getDateFormat();
    String start = dateFormat.format(startDate);
    properties.put(LI_START_DATE, start);
    putLicenseInfoData(properties, getLicenseKind());

    // Number_of_Licenses is written only for plain licenses with a positive count. Site and
    // dual-user licenses rely on additionalProperties holding their own counts.
    if (numberOfSites <= 0 && numberOfAuthors <=0 && numberOfLicenses > 0 ) {
      properties.put(LI_NUMBER_OF_LICENSES, String.valueOf(numberOfLicenses));
    }

    properties.put(LI_CATEGORY, category);
    properties.put(LI_SIGNATURE, signature);
    
    String componentString;
    String versionString;
    StringBuilder buf1 = new StringBuilder();
   
    StringBuilder buf2 = new StringBuilder();
    
    int size = components.size();
    for(int i = 0; i < size; i++){
      buf1.append(components.get(i));
      if(i < size - 1){
        buf1.append(", ");
      }
    }

    buf2.append(version);

    componentString = buf1.toString();
    versionString = buf2.toString();
    
    properties.put(LI_COMPONENT, componentString);
    properties.put(LI_VERSION, versionString);

    // Applied last, so any key present in the additional properties overwrites the value written
    // above.
    properties.putAll(additionalProperties);
  }
  
  /**
   * Puts the license kind and its duration in the given properties.
   * 
   * @param properties Properties to configure.
   * @param liKind The license kind.
   */
  private void putLicenseInfoData(Properties properties, LicenseKind liKind) {
    switch (liKind) {
      case TRIAL :
      case PERMANENT :
      case SUBSCRIPTION :
      case NOT_FOR_RESALE :
      case DEVELOPMENT:
        // Writes the duration under the kind's key, so a permanent license writes its maintenance
        // days under Maintenance. This matches what the properties constructor reads back.
        properties.put(LICENSE_KIND_TO_LICENSE_INFO_KEY_MAP.get(liKind), String.valueOf(duration));
        break;
      case EVALUATION :
        // Evaluation stores only the flag, because on reading back the duration is always forced
        // to 366.
        properties.put(LicenseInformation.LI_IS_EVALUATION, "true");
        break;
      default :
        System.err.println("Unknown type of license: " + liKind);
        break;
    }
  }
  
  
  
  /**
   * Construct the version for the provided component.
   * 
   * @param component Component for which we want the version.
   * 
   * @return the version for the component or <code>null</code> if this
   * license does not contain this component.
   */
  public String getVersion(String component) {
    // Exact match against the explicit components only. Implicit components and "@"-suffixed names
    // return null.
    if(component != null &&
        components.contains(component)){
      return version;
    }
    
    return null;
  }
  
  /**
   * Get the signature.
   * 
   * @return The signature.
   */
  public String getSignature() {
    return signature;
  }

  /**
   * Set the signature.
   * 
   * @param signature The signature.
   */
  public void setSignature(String signature) {
    this.signature = signature;
  }
  
  /**
   * Determine if a license is a permanent one or not. 
   * 
   * @return true if license is permanent.
   */
  public boolean isPermanentLicense() {
    return getLicenseKind() == LicenseKind.PERMANENT;
  }

  /**
   * Determine if license is intended for evaluation. Such licenses may determine
   * other behaviors in products.
   * 
   * @return true if license is for evaluation.
   */
  public boolean isEvaluationOnly() {
    return getLicenseKind() == LicenseKind.EVALUATION;
  }
  
  /**
   * Determine if a license is a subscription ones.
   * 
   * @return true on subscription.
   */
  public boolean isSubscription() {
    return getLicenseKind() == LicenseKind.SUBSCRIPTION;
  }
  
  /**
   * Determine if the license is Not For Resale.
   * 
   * @return <code>true</code> if this is a NFR license.
   */
  public boolean isNotForResale() {
    return getLicenseKind() == LicenseKind.NOT_FOR_RESALE;
  }

  /**
   * Determine if a license is a trial one.
   * 
   * @return true on trial.
   */
  public boolean isTrial() {
    return getLicenseKind() == LicenseKind.TRIAL;
  }

  /**
   * Determine if a license is a development one.
   *
   * @return true on development.
   */
  public boolean isDevelopmentOnly() {
    return getLicenseKind() == LicenseKind.DEVELOPMENT;
  }

  /**
   * Indicates if this licene use a floating category. In this case a floating license server has to deliver session licenses. 
   */
  public boolean isFloating() {
    return isFloatingLicense(category);
  }
  
  /**
   * Check if the license is a managed named user category, meaning checked-out licenses.
   * 
   * @return <code>true</code> if for checked out license tracker.
   */
  public boolean isManagedNamedUser() {
    return LicenseInformation.isManagedNamedUserLicense(category);
  }
  
  /**
   * Check if the license is for redundancy (no floating session should be given).
   * 
   * @return <code>true</code> if the license is for redundancy.
   */
  public boolean isForRedundancy() {
    // The activation suffix is cut off first, because the redundancy marker only counts at the end
    // of the plain name.
    String name = registrationName;
    int index = name.indexOf(EXTRA_INFO_START);
    if (index > 0) {
      name = name.substring(0, index);
    }
    return name.endsWith(REDUNDANCY_MARKER);
  }
  
  private static final List<String> MANAGED_NAMED_USER_LICENSE_CATEGORIES =
      Arrays.asList("Professional", "Enterprise");
  
  /**
   * Maps license kind to the licence info key.
   */
  private static final Map<LicenseKind, String> LICENSE_KIND_TO_LICENSE_INFO_KEY_MAP;
  static {
    Map<LicenseKind, String> kindToKeyMap = new EnumMap<>(LicenseKind.class);
    kindToKeyMap.put(LicenseKind.TRIAL, LI_TRIAL);
    kindToKeyMap.put(LicenseKind.PERMANENT, LI_MAINTENANCE);
    kindToKeyMap.put(LicenseKind.EVALUATION, LI_IS_EVALUATION);
    kindToKeyMap.put(LicenseKind.SUBSCRIPTION, LI_SUBSCRIPTION);
    kindToKeyMap.put(LicenseKind.NOT_FOR_RESALE, LI_NFR);
    kindToKeyMap.put(LicenseKind.DEVELOPMENT, LI_DEVELOPMENT);
    
    LICENSE_KIND_TO_LICENSE_INFO_KEY_MAP = Collections.unmodifiableMap(kindToKeyMap);
  }
  
  /**
   * Number_of_Authors and Number_of_SMEs are not in this list.
   */
  private static final List<String> LICENSE_KEYS = Collections.unmodifiableList(
      Arrays.asList(
          LI_COMPANY,
          LI_CATEGORY,
          LI_COMPONENT,
          LI_VERSION,
          LI_NUMBER_OF_LICENSES,
          LI_REGISTRATION_NAME,
          LI_START_DATE,
          LI_TRIAL,
          LI_SUBSCRIPTION,
          LI_MAINTENANCE,
          LI_NFR,
          LI_DEVELOPMENT,
          LI_IS_EVALUATION,
          LI_NUMBER_OF_SITES,
          LI_SIGNATURE));
  
  /**
   * @return The license keys.
   */
  public static List<String> getLicenseKeys() {
    return LICENSE_KEYS;
  }
  
  /**
   * Sets the URL to the physical file where the signature was read from.
   * @param licenseLocation The URL
   */
  public void setLicenseExternalLocation(URL licenseLocation) {
    this.licenseLocation = licenseLocation;
  }
  
  /**
   * Returns the URL to the physical file where the signature was read from (or <code>null</code> if not set).
   * @return the URL to the physical file where the signature was read from.
   */
  public URL getLicenseExternalLocation() {
    return this.licenseLocation;
  }

  /**
   * Generate a renewal link from the license information.
   *
   * @return The renewal link.
   */
  public String generateBuyLink() {
    StringBuilder buyLink = new StringBuilder(BUY_SUBSCRIPTION_RENEWAL_PHP);
    if (getLicenseKind() == LicenseKind.SUBSCRIPTION) {
      String params = "?Category={0}&Component={1}&Number_of_Licenses={2}&Subscription={3}";
      // MessageFormat uses the default locale, so large counts get grouping separators. For
      // example 1000 becomes "1,000". The components appear in list form, such as "[A, B]", and
      // the renewal term is always 366 days.
      buyLink.append(MessageFormat.format(params, category, components, numberOfLicenses, 366));

    }
    return buyLink.toString();
  }

  /**
   * @return get license kind {@link LicenseKind}
   */
  public LicenseKind getLicenseKind() {
    return licenseKind;
  }

  /**
   * Returns the live object, not a copy. Changes made through it affect store.
   */
  public Properties getAdditionalProperties() {
    return additionalProperties;
  }
}
