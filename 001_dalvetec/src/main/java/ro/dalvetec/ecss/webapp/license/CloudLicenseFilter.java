package ro.dalvetec.ecss.webapp.license;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.webapp.license.cache.CachedLicenseSupplier;
import ro.dalvetec.licensing.LicenseRegistry;
import ro.dalvetec.licensing.client.LicenseAcquireException;
import ro.dalvetec.licensing.client.LicenseAcquirer;
import ro.dalvetec.licensing.client.LicenseServerException;
import ro.dalvetec.license.AddOnException;
import ro.dalvetec.license.LicenseExpiredException;
import ro.dalvetec.license.LicenseInfo;

/**
 * Tracks access to the currently logged in user in the system.
 * 
 * The user role comes from a user object embedded inside a thread-local instance.
 * 
 */
public class CloudLicenseFilter extends LicenseServerManager {
  /**
   * Proper logger name for log output filtering.
   */
  private static final Logger LOG = LoggerFactory.getLogger(CloudLicenseFilter.class.getName());

  /**
   * Separator between items in a user descriptor.
   */
  private static final String SEPARATOR = "<@>";

  /**
   * The value that descriptors with valid status must have.
   */
  static final String VALID_FLAG = "1";

  /**
   * Matches for a serialized user descriptor.
   */
  private static final String DESCRIPTOR_PATTERN =
      "(.*)" + SEPARATOR + "(.*)" + SEPARATOR + "(.*)" + SEPARATOR + "(.*)";

  /**
   * Author role.
   */
  private static final String ROLE_AUTHOR = "AUTHOR";

  /**
   * SME role.
   */
  private static final String ROLE_SME = "SME";

  /**
   * Whether a fake license was registered for cloud use.
   */
  private boolean cloudLicenseRegistered = false;

  /**
   * The class used for storing user information.
   */
  private Class<?> userDescriptorClass;
  
  /**
   * Cloud license retrieval that fetches the license rarely.
   */
  private CachedLicenseSupplier loader;
  
  /**
   * Maps user logins to typical license strings assigned to their users.
   */
  private final Map<String, String> userLicenses = new ConcurrentHashMap<>();

  /**
   * Constructor that configures a license source, and the class used to store user information.
   * 
   * @param supplier The license supplier.
   * @param userDescriptor The user descriptor class, with a method called getForCurrentThread() that
   * returns a representation of the current user.
   * 
   */
  public CloudLicenseFilter(LicenseAcquirer supplier, Class<?> userDescriptor) {
    super(supplier);
    this.userDescriptorClass = userDescriptor;
    // The cached supplier calls fetchCloudLicense, so loadLicense runs only when the cache asks
    // for a license.
    loader = new CachedLicenseSupplier(this::fetchCloudLicense);
  }

  private LicenseInfo fetchCloudLicense()
      throws LicenseAcquireException, LicenseExpiredException, Exception {
    return loadLicense().getLicenseInfo();
  }

  @Override
  public synchronized void acquire(String leaseObjectId)
      throws LicenseServerException, LicenseExpiredException {
    String role;
    // The descriptor comes from whichever thread calls acquire.
    UserDescriptor descriptor = parseDescriptor(readCurrentUser());

    role = descriptor.getRole();

    // Roles other than AUTHOR and SME are refused before the status is examined.
    checkRole(role);

    String status = descriptor.getStatus();
    // Valid status with role SME takes a per-user lease keyed by name and company; valid status
    // with role AUTHOR uses the cached cloud license; any other non-blank status only registers
    // the cloud license; a blank status does nothing.
    if (VALID_FLAG.equals(status)) {
      // User name and company
      String user = buildLicenseKey(descriptor);
      if (user != null) {
        // Without a lease object id no mapping is kept, so a later release cannot free this lease.
        if (leaseObjectId != null) {
          userLicenses.put(leaseObjectId, user);
        }
        // The server lease is held under the name-company key, not under the lease object id.
        super.acquire(user);
      } else {
        acquireLicense();
      }
    } else if (status != null && ! status.isBlank()) {
      registerCloudLicense();
    } 
  }

  @Override
  public synchronized void release(String leaseObjectId, boolean forReplacement) {
    // Only lease object ids recorded by acquire can be released; the server lease is freed under
    // the stored key.
    String key = userLicenses.get(leaseObjectId);
    if (key != null) {
      super.release(key, forReplacement);
      userLicenses.remove(leaseObjectId);
    } else {
      LOG.debug("Failed to release license for user: " + leaseObjectId);
    }
  }

  /**
   * Load a license from a cloud service, or rely on existing cached license.
   * 
   * @throws LicenseAcquireException When license information cannot be loaded
   * @throws LicenseExpiredException When the loaded license is expired
   */
  private void acquireLicense() throws LicenseAcquireException, LicenseExpiredException {
    try {
      LicenseInfo l = loader.getLicense();
      getUsageTracker().installLicense(l);
    } catch (LicenseExpiredException | LicenseAcquireException e) {
      // These two pass through unchanged; any other failure becomes a LicenseAcquireException
      // carrying only its message.
      throw e;
    } catch (Exception e) {
      throw new LicenseAcquireException(e.getMessage());
    }
  }

  /**
   * Forces a user session to be aware of our license.
   */
  private synchronized void registerCloudLicense() {
    // The flag is set only after install succeeds, so a failed attempt is retried on the next
    // call.
    if (cloudLicenseRegistered ) {
      return;
    }
    try {
      Properties cloudExtensionsProperties = new Properties();
      LicenseInfo info = new LicenseInfo("Oxygen Content Fusion", "Oxygen Content Fusion",
          LicenseInfo.LicenseType.SUBSCRIPTION, 365, new Date(),
          Arrays.asList("Content-Fusion", "Conc", "Diff-Srv", "AI-Positron"),
          "1", "Professional-Floating", 1,
          cloudExtensionsProperties);

      LicenseRegistry.getInstance().install(info);
      cloudLicenseRegistered = true;
    } catch (AddOnException e) {
      LOG.debug("Failed to create license information for cloud users", e);
    }
  }

  /**
   * Builds a license key from the user name and company of a user descriptor.
   * 
   * @param ud The user descriptor.
   * @return The license string to be used, or null for authors and users without a valid status.
   * @throws LicenseAcquireException When a license string cannot be produced.
   */
  private String buildLicenseKey(UserDescriptor ud) throws LicenseAcquireException {
    String result = null;
    String name;
    String customer;
    String role;
    boolean acceptedStatus;
    try {

      // User data
      name = ud.getName();
      customer = ud.getCompany();

      role = ud.getRole();
      String status = ud.getStatus();
      acceptedStatus = VALID_FLAG.equals(status);
      // Name "alice", company "acme", role "SME" and status "1" give "alice-acme"; role AUTHOR
      // always gives null.
      if (!ROLE_AUTHOR.equals(role) && acceptedStatus) {
        result = name + "-" + customer;
      }
    } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
      throw new LicenseAcquireException("Failed to verify user license");
    }
    return result;
  }

  /**
   * @return The serialized descriptor of the current user.
   * @throws LicenseAcquireException When the descriptor cannot be obtained.
   */
  private String readCurrentUser() throws LicenseAcquireException {
    String descriptor;
    String getUserData = "getForCurrentThread";
    try {
      Method method;
      // invoke(null) requires getForCurrentThread to be a public static method with no parameters,
      // and its result must be a String.
      method = userDescriptorClass.getMethod(getUserData);
      descriptor = (String) method.invoke(null);
    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
      LOG.error("Failed to get user descriptor", e);
      throw new LicenseAcquireException("Failed to get user descriptor");
    }
    // A null result is refused here rather than failing later in the pattern match.
    if (descriptor == null) {
      throw new LicenseAcquireException("Failed to determine licensed user");
    }
    return descriptor;
  }

  /**
   * Enforces which user roles we accept to use the software with.
   * 
   * @param role The user role.
   * @throws LicenseAcquireException When the role is not accepted.
   */
  private static void checkRole(String role) throws LicenseAcquireException {
    boolean accepted = false;
    // The comparison starts from the constant, so a null role is simply refused.
    if (ROLE_AUTHOR.equals(role)) {
      accepted = true;
    }
    if (ROLE_SME.equals(role)) {
      accepted = true;
    }
    if (!accepted) {
      throw new LicenseAcquireException("User role does have access to use the editor");
    }
  }

  /**
   * Reads information from the user descriptor.
   * 
   * @param string String that encodes the user information
   * @return User information.
   * @throws LicenseAcquireException When the string cannot be parsed.
   */
  private UserDescriptor parseDescriptor(String string) throws LicenseAcquireException {
    UserDescriptor result = null;
    // Each group is greedy: "a<@>b<@>c<@>d" gives a, b, c and d, but an extra separator stays in
    // the first field, so "a<@>x<@>b<@>c<@>d" gives the name "a<@>x".
    Pattern p = Pattern.compile(DESCRIPTOR_PATTERN);
    Matcher m = p.matcher(string);
    // A descriptor with fewer than three separators does not match and is refused; matched fields
    // may be empty.
    if (m.find()) {
      String login = m.group(1);
      String company = m.group(2);
      String role = m.group(3);
      String status = m.group(4);
      result = new UserDescriptor(login, company, role, status);
    } else {
      LOG.error("Failed to parse user descriptor: " + string);
      throw new LicenseAcquireException("Failed to license user");
    }
    return result;
  }

  /**
   * Internal class for storing user data.
   */
  private static class UserDescriptor {
    /**
     * User's login name.
     */
    private String name;
    /**
     * Company associated to the user.
     */
    private String company;
    /**
     * Role of the user.
     */
    private String role;
    /**
     * Status of the user.
     */
    private String status;

    /**
     * Constructor.
     * 
     * @param name See {@link #name}
     * @param company See {@link #company}
     * @param role See {@link #role}
     * @param status See {@link #status}
     */
    public UserDescriptor(String name, String company, String role, String status) {
      this.name = name;
      this.company = company;
      this.role = role;
      this.status = status;
    }

    /**
     * @return See {@link #name}.
     */
    public String getName() {
      return name;
    }

    /**
     * @return See {@link #company}.
     */
    public String getCompany() {
      return company;
    }

    /**
     * @return See {@link #role}.
     */
    public String getRole() {
      return role;
    }

    /**
     * @return See {@link #status}.
     */
    public String getStatus() {
      return status;
    }
  }
}
