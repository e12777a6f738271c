package ro.dalvetec.xml;

import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;

/**
 * Resolves references (relative paths or URLs) against a base URL, through the XML catalogs first.
 */
public final class CatalogPathResolver {

  private static final Logger logger = LoggerFactory.getLogger(CatalogPathResolver.class.getName());

  /** The most catalog lookups made for one reference. */
  private static final int MAX_LOOKUPS = 10;

  private CatalogPathResolver() {
  }

  /**
   * @param base The base URL, or <code>null</code> for an absolute reference.
   * @param path The reference.
   * @param useCatalogs <code>true</code> to look the reference up in the catalogs.
   * @param resolveRecursively <code>true</code> to look what a catalog gives up again, until a
   * catalog gives nothing more.
   * @return The resolved URL, or <code>null</code> when the reference is not a valid URL.
   */
  public static URL resolve(URL base, String path, boolean useCatalogs, boolean resolveRecursively) {
    if (path == null) {
      return null;
    }
    String baseString = base != null ? base.toExternalForm() : null;
    String current = path;
    if (useCatalogs) {
      for (int i = 0; i < MAX_LOOKUPS; i++) {
        String resolved = CatalogResolverFactory.getInternalURIResolver().resolveURI(current, baseString);
        if (resolved == null || resolved.equals(current)) {
          break;
        }
        current = resolved;
        if (!resolveRecursively) {
          break;
        }
      }
    }
    try {
      return base != null ? new URL(base, current) : new URL(current);
    } catch (MalformedURLException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
  }

  /** @see #resolve(URL, String, boolean, boolean) */
  public static URL resolvePath(URL base, String path, boolean useCatalogs, boolean resolveRecursively) {
    return resolve(base, path, useCatalogs, resolveRecursively);
  }

  /** @see #resolve(URL, String, boolean, boolean) */
  public static URL resolveUrl(URL base, String path, boolean useCatalogs, boolean resolveRecursively) {
    return resolve(base, path, useCatalogs, resolveRecursively);
  }
}
