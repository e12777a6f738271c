package ro.dalvetec.exml.trust;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.db.nxd.DatabaseUrls;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.find.filter.WildcardMatcher;
import ro.dalvetec.options.KeyedOptionListener;
import ro.dalvetec.security.SafeLocationsProvider;
import ro.dalvetec.security.manager.SandboxSecurityManagerInstaller;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Decides whether a URL is trusted. Results are cached in a bounded cache that is
 * cleared when the relevant options change.
 */
public final class TrustedUrlChecker {

  private static final Logger log = LoggerFactory.getLogger(TrustedUrlChecker.class.getName());

  /**
   * Maximum number of entries in the size-bounded trust cache.
   */
  private static final int CACHE_MAX_SIZE = 1000;

  /**
   * Trust cache: URL string → trust decision. Cleared whenever security-relevant
   * options change (via the registered option listener).
   */
  private static final Cache<String, Boolean> cache = CacheBuilder
      .newBuilder()
      .maximumSize(CACHE_MAX_SIZE)
      .build();


  /**
   * Whether security is disabled, in which case every URL is trusted.
   */
  private static final boolean securityDisabled = SandboxSecurityManagerInstaller.isSecurityDisabled();

  /**
   * Provider that supplies the list of safe directory locations.
   */
  private static SafeLocationsProvider safeLocationsProvider;

  /**
   * Guard to ensure the option listener is registered at most once.
   */
  private static final AtomicBoolean listenerRegistered = new AtomicBoolean(false);

  private TrustedUrlChecker() {}

  /**
   * Sets the provider of safe locations, if none was set yet.
   *
   * @param safeLocationsProvider the provider of safe locations.
   */
  public static void setSafeLocationsProvider(SafeLocationsProvider safeLocationsProvider) {
    // The first non-null provider wins and later calls are ignored. Passing null leaves the slot
    // open for a later call.
    if (TrustedUrlChecker.safeLocationsProvider == null) {
      TrustedUrlChecker.safeLocationsProvider = safeLocationsProvider;
    }
  }

  /**
   * Checks whether the given file URL resolves, after canonicalization, to a location
   * under one of the given directories.
   *
   * @param urlStr  the file URL to check.
   * @param dirs    list of directories.
   * @return {@code true} if the resolved path is under one of {@code dirs}.
   */
  private static boolean isUnderAnyDir(String urlStr, File[] dirs) {
    boolean isUnder = false;
    if (dirs != null) {
      try {
        URL url = new URL(urlStr);
        File currentFile = URLUtil.getCanonicalFileFromFileUrl(url);
        if (currentFile != null) {
          String currentPath = currentFile.getAbsolutePath();
          for (int i = 0; i < dirs.length; i++) {
            String dirPath = dirs[i].getCanonicalPath();
            // The separator suffix keeps a sibling such as /opt/fwx from matching the directory
            // /opt/fw. The equals test accepts the directory itself.
            String dirPrefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            if (currentPath.equals(dirPath) || currentPath.startsWith(dirPrefix)) {
              return true;
            }
          }
        }
      } catch (IOException e) {
        // MalformedURLException is an IOException. A bad URL, or a directory whose canonical path
        // fails, ends the whole search with false after logging.
        log.error(e.getMessage(), e);
      }
    }
    return isUnder;
  }

  /**
   * Returns whether the given URL is trusted per the current security state and
   * trusted-URL sources. Results are cached with a bounded size and cleared on
   * security-relevant option changes.
   *
   * @param urlStr the URL string to check.
   * @return {@code true} if the URL is trusted; {@code false} otherwise.
   */
  public static boolean isTrustedUrl(String urlStr) {
    // Null is rejected before the cache, which does not accept null keys.
    if (urlStr == null) {
      return false;
    }
    boolean isTrusted;
    // securityDisabled is read once at class load. When it is set, nothing is cached and every
    // non-null string is trusted, even one that does not parse.
    if (securityDisabled) {
      isTrusted = true;
    } else {
      try {
        final String normalizedUrl = normalizeUrl(urlStr);
        // The loader runs once per key, and its result, true or false, stays until eviction past
        // 1000 entries or clearCache. Only checked failures arrive as ExecutionException; they
        // count as untrusted and nothing is cached. An unchecked failure is rethrown by Guava as
        // UncheckedExecutionException.
        isTrusted = cache.get(normalizedUrl, () -> isTrustedUncached(normalizedUrl));
      } catch (ExecutionException e) {
        log.warn(e.getMessage(), e);
        isTrusted = false;
      }
    }
    return isTrusted;
  }

  /**
   * Computes the trust decision for a URL without consulting the cache.
   */
  private static boolean isTrustedUncached(String urlStr) {
    // Checks run on the normalized URL and stop at the first match, so later sources such as the
    // DITA-OT option are read only when earlier ones fail. A missing provider contributes no
    // directories.
    return isUnderAnyDir(urlStr, EditorVariables.getAllFrameworksDirs())
        || isUnderAnyDir(urlStr, safeLocationsProvider != null ? safeLocationsProvider.getSafeLocations() : null)
        || isUnderAnyDir(urlStr, getDitaOtDirectories())
        || isDatabaseUrl(urlStr)
        || matchesReferencedUrls(urlStr);
  }

  /**
   * Checks whether the given URL matches the referenced-URL patterns in the
   * {@code trusted.code.urls.referenced} option.
   */
  private static boolean matchesReferencedUrls(String urlStr) {
    String referencedUrlsPatterns = Options.getInstance().getStringProperty("trusted.code.urls.referenced");
    WildcardMatcher wildcardMatcher = new WildcardMatcher(referencedUrlsPatterns, false, false, false, false);
    // An empty pattern option matches nothing, even though the matcher is built first.
    return !referencedUrlsPatterns.isEmpty() && wildcardMatcher.matches(urlStr);
  }

  /**
   * Normalizes a URL string for stable cache keys: strips userInfo.
   *
   * @param urlStr the URL string to normalize.
   * @return the normalized URL string.
   */
  private static String normalizeUrl(String urlStr) {
    try {
      URL url = new URL(urlStr);
      // Stripping user info lets URLs that differ only in credentials share one cache entry and
      // one decision. A string that does not parse is used unchanged as the key.
      url = URLUtil.clearUserInfo(url);
      return url.toExternalForm();
    } catch (MalformedURLException e) {
      // Not a valid URL — use lexical form
      return urlStr;
    }
  }

  /**
   * Returns the DITA-OT directory configured in the application preferences.
   *
   * @return The configured DITA-OT directory.
   */
  private static File[] getDitaOtDirectories() {
    Options options = Options.getInstance();
    String ditaOtDirectory = options.getStringProperty("dita.ot.directory");
    ditaOtDirectory = EditorVariables.expandEditorVariables(ditaOtDirectory, null);
    // Always exactly one directory, taken after editor variables are expanded.
    return new File[]{new File(ditaOtDirectory)};
  }

  /**
   * Checks whether the given URL points to a database.
   *
   * @param urlStr the URL string to check.
   * @return {@code true} if the URL is a database URL.
   */
  private static boolean isDatabaseUrl(String urlStr) {
    try {
      URL url = new URL(urlStr);
      return DatabaseUrls.isDatabaseUrl(url);
    } catch (MalformedURLException e) {
      // A string that does not parse as a URL is not a database URL.
      log.debug(e.getMessage(), e);
    }
    return false;
  }

  /**
   * Returns whether the security manager is disabled.
   *
   * @return {@code true} if the security manager is disabled.
   */
  public static boolean isSecurityDisabled() {
    return securityDisabled;
  }

  /**
   * Evicts all trust cache entries.
   */
  public static void clearCache() {
    cache.invalidateAll();
  }

  /**
   * Registers the option listener that clears the trust cache whenever
   * security-relevant options change. Repeated calls only log a warning.
   */
  public static void registerOptionListener() {
    // getAndSet makes registration happen only once, even with concurrent callers; every later
    // call only logs.
    boolean doOnce = listenerRegistered.getAndSet(true);
    if (!doOnce) {
      // Clearing the cache when the options change.
      Options.getInstance().addPropertyListener(new KeyedOptionListener(
          "trusted.code.urls.referenced",
          "run.untrusted.referenced.code",
          "document.types", "document.types.order",
          "additional.frameworks.directories",
          "dita.ot.directory") {

            @Override
            public void update() {
              // A change to any listed option drops all cached decisions, so the next query
              // recomputes from current settings.
              clearCache();
            }
          });
    } else {
      log.warn("Illegal double initialization.");
    }
  }
}
