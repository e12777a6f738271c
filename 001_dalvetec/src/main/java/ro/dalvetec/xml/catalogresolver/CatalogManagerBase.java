package ro.dalvetec.xml.catalogresolver;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the editor's catalog manager: the catalog manager of the resolver library, with the
 * settings the editor decides on (strict catalogs, fallback, whether the public identifier is
 * preferred) as methods a subclass overrides, and the base URL against which relative catalog
 * paths are made absolute.
 */
public class CatalogManagerBase extends org.apache.xml.resolver.CatalogManager {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(CatalogManagerBase.class.getName());

  /**
   * <code>true</code> to make relative catalog paths absolute against {@link #baseUrl} when the
   * manager does not keep relative catalogs.
   */
  protected boolean expandRelative = true;

  /**
   * The URL against which relative catalog paths are resolved: the working directory.
   */
  protected URL baseUrl;

  /**
   * Constructor. The catalogs are not read from a properties file.
   */
  public CatalogManagerBase() {
    super();
    setIgnoreMissingProperties(true);
    // Each manager loads its own catalogs: a catalog shared by all managers would keep the
    // catalogs of the first one after the options change.
    setUseStaticCatalog(false);
    try {
      baseUrl = new File(System.getProperty("user.dir")).toURI().toURL();
    } catch (MalformedURLException e) {
      logger.debug(e.getMessage(), e);
    }
  }

  /**
   * @return <code>true</code> if an error in a catalog file stops the resolution.
   */
  protected boolean isStrictCatalogs() {
    return true;
  }

  /**
   * @return <code>true</code> if a resource not found in the catalogs may be taken from a
   *         fallback location.
   */
  protected boolean isFallbackEnabled() {
    return true;
  }

}
