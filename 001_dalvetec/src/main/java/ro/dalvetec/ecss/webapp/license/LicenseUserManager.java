package ro.dalvetec.ecss.webapp.license;

import com.google.common.base.Preconditions;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.extensions.api.webapp.license.UserInfo;
import ro.dalvetec.ecss.extensions.api.webapp.license.UserManager;
import ro.dalvetec.licensing.client.LicenseAllocationException;
import ro.dalvetec.license.LicenseExpiredException;

/**
 * User manager that communicates with the license manager (client) to get actual licenses for the users.
 */
public class LicenseUserManager extends UserManager {

  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(LicenseUserManager.class.getName());

  /**
   * Global user manager singleton.
   */
  private static LicenseUserManager instance;

  /**
   * The licensing client.
   */
  private final LicenseManager licenseStore;

  /**
   * Random for generating user ids.
   */
  private static SecureRandom random = null;

  /**
   * Timeout in milliseconds for creation of a {@code SecureRandom} object in
   * {@link #createSecureRandom()}.
   */
  private static final int RANDOM_TIMEOUT_MILLIS = 1000;

  /**
   * The current user for this thread.
   */
  private final ThreadLocal<String> currentUser = new ThreadLocal<>();

  /**
   * Map of user names to the user info objects.
   */
  private final Map<String, LicensedUser> userInfos = new HashMap<>();

  /**
   * Constructor.
   *
   * @param licenseStore licensing store
   */
  LicenseUserManager(LicenseManager licenseStore) {
    this.licenseStore = licenseStore;
    // initRandom is static and replaces the shared generator, so creating any manager reseeds the
    // id source used by every instance.
    initRandom();
  }

  /**
   * Sets the given LicenseUserManager as the global instance.
   * Static method used after instance initialization.
   *
   * @param userManager - instance of LicenseUserManager created
   */
  static void setInstance(final LicenseUserManager userManager) {
    instance = userManager;
  }

  /**
   * Makes the user the current user and allocates a license.
   *
   * @param userName nonempty user name
   * @return user info
   */
  synchronized LicensedUser activateUser(String userName) {
    // A null name fails here with NullPointerException before any license is requested; an empty
    // name is not rejected.
    Preconditions.checkNotNull(userName, "User does not have an ID assigned.");
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("setCurrentUser: {}... ", userName);
      LOGGER.debug("All the following users are tracked: {}", getAllUsers());
    }

    // A failed allocation does not stop activation: the error is stored on the user info and the
    // user still becomes current, so callers must check the returned info for a license error.
    Exception exception = null;
    try {
      obtainLicense(userName);
    } catch (LicenseAllocationException e) {
      LOGGER.warn("Failed to allocate license to user {}: {}", userName, e.getMessage());
      exception = e;
    } catch (LicenseExpiredException e) {
      LOGGER.warn("License has expired.");
      exception = e;
    }

    LicensedUser userInfo = userInfos.get(userName);
    if (userInfo == null) {
      LOGGER.debug("Add new user info for user {}", userName);
      userInfo = new LicensedUser(userName, exception);
      userInfos.put(userName, userInfo);
    } else {
      // Update the error on the existing user
      LOGGER.debug("Already have user info for user {}", userName);
      // After a successful acquire the exception is null, which clears an error left by an earlier
      // attempt.
      userInfo.setLicenseError(exception);
    }

    // The current user is per thread, so each request thread must activate the user itself before
    // getCurrentUserInfo or logoutUser can see it.
    currentUser.set(userName);
    LOGGER.debug("Done.");

    return userInfo;
  }

  /**
   * Tries once. On an allocation failure it drops the tracked info of every user the store reports
   * as active, then tries once more and lets a second failure propagate. A LicenseExpiredException
   * from the first attempt is not retried.
   */
  private void obtainLicense(String userName) throws LicenseAllocationException, LicenseExpiredException {
    try {
      licenseStore.acquire(userName);
    } catch (LicenseAllocationException e) {
      LOGGER.debug("Retrying to obtain license for user: {} after flushing expired licenses", userName);
      /*
       * Cleanup user tracking information for the expired licenses and retry.
       */
      for (String userId : licenseStore.getActiveUsers()) {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("license expired: " + userId);
        }
        // Only the local user info is removed here; no license is released to the store.
        removeUser(userId);
      }
      licenseStore.acquire(userName);
    }
  }

  /**
   * Sets the no user for the calling thread.
   */
  synchronized void clearCurrentUser() {
    LOGGER.debug("Set No current user {}", currentUser.get());
    currentUser.remove();
  }

  /**
   * Assigns a random user and allocates license.
   */
  synchronized void createNewUser() {
      String generatedUserName = generateUserId();
      LOGGER.debug("Creating a new user id: {}", generatedUserName);
      activateUser(generatedUserName);
  }

  /**
   * @return a random user ID
   */
  private static String generateUserId() {
    // Ids are "user" followed by a signed long, e.g. -42 gives "user-42". Uniqueness is not
    // checked, so a repeated id reuses the existing entry in activateUser.
    return "user" + random.nextLong();
  }

  /**
   * Initializes the secure random instance
   */
  private synchronized static void initRandom() {
    try {
      random = createSecureRandom();
    } catch (RuntimeException re) {
      LOGGER.error("Cannot initialize user id generation.", re);
      throw re;
    }

    // For SecureRandom, setSeed adds to the existing seed rather than replacing it.
    random.setSeed(System.currentTimeMillis());
  }

  /**
   * Create a {@code SecureRandom} with a timeout mechanism
   * representing the ideal implementation.
   *
   * @return secure random generator
   */
  private static SecureRandom createSecureRandom() {
    // Create an executor with a single thread
    ExecutorService executor = Executors.newSingleThreadExecutor();
    // Submit a task to generate a SecureRandom instance
    Future<SecureRandom> secureRandomFuture = executor.submit((Callable<SecureRandom>) SecureRandom::new);
    SecureRandom random = null;
    // The default SecureRandom constructor may block while gathering entropy. It runs on a
    // separate thread and is abandoned after RANDOM_TIMEOUT_MILLIS, which is 1000 ms.
    try {
      // 🚀 Attempt fetching the generated instance within the specified timeout
      random = secureRandomFuture.get(RANDOM_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
    } catch (TimeoutException e) {
      // ⌛️ If the task takes too long, cancel it and fall back
      secureRandomFuture.cancel(true);
      LOGGER.warn("SecureRandom creation timed out, falling back to SHA1PRNG");
    } catch (InterruptedException e) {
      // ⚠️ Thread was interrupted
      // 🔁 Re-interrupt the thread
      Thread.currentThread().interrupt(); 
      LOGGER.warn("SecureRandom creation was interrupted, falling back to SHA1PRNG", e);
    } catch (ExecutionException e) {
      // 💣 Something went wrong during execution
      LOGGER.warn("SecureRandom creation failed, falling back to SHA1PRNG", e);
    } finally {
      // 🧹 Shut down the executor
      executor.shutdownNow();
    }

    // Reached after a timeout, an interruption or a failed construction.
    if (random == null) {
      try {
        // 🧩 Plan B: Fall back to the SHA1PRNG algorithm
        random = SecureRandom.getInstance("SHA1PRNG");
      } catch (NoSuchAlgorithmException e) {
        // 💣 The SHA1PRNG algorithm is not available
        LOGGER.warn(e.getMessage(), e);
        // Callers receive null when neither the default generator nor SHA1PRNG is available.
        return null;
      }
    }
    return random;
  }

  /**
   * @return global instance.
   */
  public static LicenseUserManager getInstance() {
    // Null until setInstance has been called.
    return instance;
  }

  @Override
  public synchronized UserInfo getCurrentUserInfo() {
    // Null when this thread has no current user, or when that user was removed by a logout or by
    // the cleanup in obtainLicense.
    UserInfo info = null;
    String currentUserId = currentUser.get();
    if (currentUserId != null) {
      info = userInfos.get(currentUserId);
    }
    LOGGER.debug("get current user {} info {}", currentUserId, info);
    return info;
  }

  @Override
  public synchronized void logoutUser() {
    // Releases with false, whereas forceLogout passes true. The thread-local current user is left
    // set.
    String currentUserId = currentUser.get();
    LOGGER.debug("logoutUser {}", currentUserId);
    if (currentUserId != null) {
      UserInfo userInfo = userInfos.get(currentUserId);
      if (userInfo != null) {
        String username = userInfo.getId();
        licenseStore.release(username, false);
        removeUser(username);
      }
    }
  }

  /**
   * Removes the user from cached user infos without touching the license manager anymore.
   *
   * @param userName to remove
   */
  private void removeUser(String userName) {
    userInfos.remove(userName);
  }

  /** 
   * Releases the license of the given user and removes it from the cached user infos.
   *
   * @param user to log out
   */
  public synchronized void forceLogout(String user) {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("force logout: " + user);
    }
    // The release happens even when the user is not tracked in the map.
    licenseStore.release(user, true);
    removeUser(user);
  }

  @Override
  public synchronized List<UserInfo> getAllUsers() {
    // The copy is taken under the lock, so callers can iterate it while other threads change the
    // map.
    return new ArrayList<>(userInfos.values());
  }

  /**
   * @return current user.
   */
  public String getCurrentUserId() {
    // Not synchronized, because it reads only the calling thread's own value.
    return currentUser.get();
  }
}
