package ro.dalvetec.ecss.dita.cache;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.PrivilegedAction;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.io.TemporaryFilesFactory;
import ro.dalvetec.security.Sandbox;

/**
 * Utility class which resolves unresolved key URLs. Such URLs start with
 * a placeholder base location followed by the key name and are resolved
 * against the key definitions to actual location URLs.
 */
public final class KeyrefUrlResolver {

  /**
   * Tag used for marking unresolved key locations in the temporary directory.
   */
  private static final String UNRESOLVED_KEYREF_PATH = "unresolved-keyref";

  /**
   * Base URL used to identify unresolved key locations.
   * Points into the temporary directory, or to a fixed internal URL if that fails.
   */
  public static final String BASE_URL_PREFIX = createBaseUrl();

  /**
   * Private constructor to prevent instantiation. 
   */
  private KeyrefUrlResolver() {
  }

  /**
   * Create the base URL prefix for unresolved keyref locations.
   * 
   * @return The base URL used to identify unresolved key references.
   */
  private static String createBaseUrl() {
    // The temporary directory lookup runs with all sandbox permissions.
    return Sandbox.runWithAllPerms(new PrivilegedAction<String>() {
      @Override
      public String run() {
        // Fallback prefix kept when no file URL can be built. Both forms end with "/", so the key
        // name is exactly the text after the prefix.
        String baseUrl = "http://www.vendor.example/internal/" + "usage/" + UNRESOLVED_KEYREF_PATH + "/";
        try {
          baseUrl = URLUtil.correct(new File(
              TemporaryFilesFactory.getOxygenTempDirectory(), 
              TemporaryFilesFactory.generateTemporaryFileName(UNRESOLVED_KEYREF_PATH, ""))).toString()
              + "/";
        } catch (MalformedURLException e) {
          // Keep the default base URL
        }
        return baseUrl;
      }
    });    
  }

  /**
   * Resolves an unresolved key reference URL.
   * 
   * @param url Unresolved URL.
   * @param keyDefinitions Key definitions currently being processed.
   *
   * @return The resolved URL or the original one if nothing was resolved. 
   */
  public static URL resolveUnresolvedUrl(URL url, Map<String, KeyInfo> keyDefinitions) {
    // A cheap path check runs before the full prefix comparison. A null URL, or one outside the
    // prefix, is returned unchanged.
    if (url != null && url.getPath() != null && url.getPath().contains(UNRESOLVED_KEYREF_PATH)) {
      final String urlStr = url.toString();
      if (urlStr.startsWith(BASE_URL_PREFIX)) {
        // For example, the prefix followed by "product.name" yields the key name "product.name".
        final String keyName = urlStr.substring(BASE_URL_PREFIX.length());
        // With no key definitions or an empty key name there is no lookup, and the original URL is
        // kept.
        final KeyInfo definitionKeyKI = keyDefinitions != null && keyName != null && !keyName.isEmpty()
            ? keyDefinitions.get(keyName) : null;
        // Each resolution starts with an empty visited set, so loop detection covers only this one
        // chain.
        final KeyInfo resolvedKeyInfo = definitionKeyKI != null ?
            resolveKeyInfoChain(definitionKeyKI, keyDefinitions, new HashSet<>()) :
              null;
            if (resolvedKeyInfo != null) {
              url = resolvedKeyInfo.getHrefLocation();
            }
      }
    }
    return url;
  }

  /**
   * Resolves a key reference KeyInfo.
   * Keyrefs can reference other keys causing chains of definitions leading to a final resolution
   * (either successful or not).
   * 
   * @param definitionKeyKeyInfo KeyInfo that needs to be resolved.
   * @param keyDefinitions Key definitions being processed.
   * @param visitedDefinitions Keys already visited. Used to avoid loops.
   * 
   * @return The resolved key info or <code>null</code> if a referenced key is not found.
   */
  static KeyInfo resolveKeyInfoChain(KeyInfo definitionKeyKeyInfo, Map<String, KeyInfo> keyDefinitions,
      Set<KeyInfo> visitedDefinitions) {
    // Only a KeyInfo that has a keyref and no href is followed. Any other KeyInfo, or null, is
    // returned as it is.
    KeyInfo resolvedKI;
    resolvedKI = definitionKeyKeyInfo;

    // Are we processing a keyref ? 
    if (resolvedKI != null && resolvedKI.getHrefValue() == null && resolvedKI.getKeyrefValue() != null) {
      // Add the keyref KeyInfo to the list of visited KeyInfos
      visitedDefinitions.add(resolvedKI);

      final String keyrefValue = resolvedKI.getKeyrefValue();

      // Try to find the final, resolvable KeyInfo
      resolvedKI = keyDefinitions.get(keyrefValue);

      // Direct lookup failed, so retry the keyref name inside the scope of the referencing key.
      if (resolvedKI == null) {
        String usingKey = definitionKeyKeyInfo.getKeyName();
        final String initialUsingKey = definitionKeyKeyInfo.getOriginalNotKeyScopedKeyName();

        // The key name may be prefixed by the scope name
        if (initialUsingKey != null && !usingKey.equals(initialUsingKey)) {
          // For example, key "scopeA.libKey" with original name "libKey" gives the scope part
          // "scopeA.".
          int keyNaneScopeIndex = usingKey.indexOf(initialUsingKey);
          if (keyNaneScopeIndex != -1) {
            // We use only the scope name which is the
            // first part of the name
            usingKey = usingKey.substring(0, keyNaneScopeIndex);
          }
        }

        // Try to see if it can be found under a scope
        if (usingKey.contains(".")) {
          // "scopeA." gives the lookup "scopeA.other" for keyref "other". An unscoped "a.b.c"
          // gives "a.b.other".
          int lastDotIndex = usingKey.lastIndexOf('.');
          resolvedKI = keyDefinitions.get(usingKey.substring(0, lastDotIndex) + "." + keyrefValue);
        }
      }

      // A KeyInfo already in the chain is not followed again. A looping chain returns that
      // keyref-only KeyInfo, not null.
      if (resolvedKI != null) {
        // Check for loops in the keyref chain
        if (!visitedDefinitions.contains(resolvedKI)) {
          resolvedKI = resolveKeyInfoChain(resolvedKI, keyDefinitions, visitedDefinitions);
        }
      }
    }
    // Null when the referenced key is found under neither the plain name nor the scoped name.
    return resolvedKI;
  }
}
