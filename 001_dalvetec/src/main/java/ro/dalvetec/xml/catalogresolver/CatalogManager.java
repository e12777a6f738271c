package ro.dalvetec.xml.catalogresolver;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessControlException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import org.apache.xml.resolver.Catalog;
import org.apache.xml.resolver.CatalogException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.DocumentTypeRepository;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.options.NotifyableMap;
import ro.dalvetec.security.Sandbox;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Catalog manager built from the editor options.
 */

public class CatalogManager extends CatalogManagerBase {
  /**
   * The default catalog path.
   */
  static String defaultCatalogPath = "${frameworks}/catalog.xml";
  /**
   * The options used for this manager.
   */
  private final NotifyableMap options;
  /**
   * Logger for logging.
   */
  private final static Logger logger = LoggerFactory.getLogger(CatalogManager.class.getName());
  
  /**
   * Create catalog manager using the specified set of options.
   * @param options The options.
   */
  public CatalogManager(NotifyableMap options) {
    super();
    this.options = options;
  }

  /** Overrides method from CatalogManagerBase.
   *
   * @return false
   */
  @Override
  protected boolean isStrictCatalogs(){
    // Fixed to false for this manager, whatever the options say.
    return false;
  }
  
  /**
   * Collect existing catalog URLs from the preferences.
   * 
   * @param options                 Holds the preferences.
   * @param expandOxygenVariables   <code>true</code> to expand editor variables (or references).
   * 
   * @return  The array of catalog URLs.
   */
  public static String[] collectCatalogUrls(NotifyableMap options, boolean expandOxygenVariables) {
    // keep them in the order they were added
    LinkedHashSet<String> catalogUrlPaths = new LinkedHashSet<String>();
    // append global preferences first
    String[] catalogs = options.getStringArrayProperty("catalogs.v5");
    if (catalogs != null) {
      if(expandOxygenVariables){
        for(String c : catalogs){
          // Each entry is expanded before it goes into the set, so two entries that differ only
          // before expansion end up as one.
          catalogUrlPaths.add(toCatalogUrl(c));
        }
      } else {
        // Entries are kept as written, so duplicates are dropped only when the strings match
        // exactly.
        catalogUrlPaths.addAll(Arrays.asList(catalogs));
      }
    }
    // add all enabled document type catalog descriptors
    DocumentTypePO[] documentTypes = DocumentTypeRepository.getInstance().getDocumentEnabledTypeDescriptors();
    // Document type catalogs come after the global ones; an entry already present keeps its first
    // position.
    for (int i = 0; i < documentTypes.length; i++) {
      String[] xmlCatalogs = documentTypes[i].getXmlCatalogs();
      if (xmlCatalogs != null && xmlCatalogs.length > 0) {
        if(expandOxygenVariables){
          for(String xmlCatalog : xmlCatalogs){
            catalogUrlPaths.add(toCatalogUrl(xmlCatalog));
          }
        } else {
          catalogUrlPaths.addAll(Arrays.asList(xmlCatalogs));
        }
      }
    }
    // and last we add the path to default catalog file
    boolean useDefaultOxygenCatalog = options.getBooleanProperty("use.default.catalog");
    if (useDefaultOxygenCatalog) {
      // The unexpanded form "${frameworks}/catalog.xml" is requested. A null result means the file
      // does not exist, and the default catalog is then skipped.
      String defaultCatalogPath = getDefaultCatalogPath(false);
      if (defaultCatalogPath != null) {
        catalogUrlPaths.add(expandOxygenVariables ? toCatalogUrl(defaultCatalogPath) : defaultCatalogPath);
      }
    }

    // Gives an empty array when no option and no document type supplies a catalog.
    return catalogUrlPaths.toArray(new String[0]);
  }

  /**
   * @param path      Path.
   * 
   * @return The path expanded and corrected to get a clean url.
   */
  private static String toCatalogUrl(String path) {
    return URLUtil.correct(EditorVariables.expandEditorVariables(path, /*context*/ null), /*keepEscapedSpaces*/ false);
  }

  /**
   * Get the catalog files.
   *
   * @return The catalog files. 
   */
  @Override
  public Vector getCatalogFiles() {
    // Entries are collected unexpanded and then expanded here, on every call.
    String[] localCatalogs = collectCatalogUrls(options, /* expandVariables */ false);
    Vector catalogFiles = new Vector();
    // Sanity check, to avoid possible duplications in resolving catalogs.
    Set catalogsSet = new HashSet();
    for (String localCatalog : localCatalogs) {
      // Null entries in the option arrays are skipped.
      if (localCatalog == null) {
        continue;
      }
      // resolve against the base URL when relative catalogs are not kept
      String oxyVarsExpandedCatalog =
          URLUtil.correct(EditorVariables.expandEditorVariables(localCatalog, null), false);
      // Resolving against baseUrl makes relative paths absolute, while absolute URLs come out
      // unchanged. When the URL is malformed, the expanded string is kept as it is.
      if (expandRelative && !relativeCatalogs()) {
        try {
          URL url = new URL(baseUrl, oxyVarsExpandedCatalog);
          oxyVarsExpandedCatalog = url.toString();
        } catch (MalformedURLException mue) {
          // ignore
        }
      }
      // Duplicates are checked after expansion and base resolution, so different spellings of the
      // same final URL appear once. The first occurrence keeps its order.
      if (!catalogsSet.contains(oxyVarsExpandedCatalog)) {
        catalogFiles.add(oxyVarsExpandedCatalog);
        catalogsSet.add(oxyVarsExpandedCatalog);
      }
    }
    return catalogFiles;
  }
  
  /**
   * Overrides method from CatalogManagerBase.
   * Whether the public identifier is preferred, read from the "prefer" option.
   * Defaults to <code>true</code> when the option is not set.
   */
  @Override
  public boolean preferPublic() {
    String preferOption = options.getStringProperty("prefer");
    if (preferOption == null) {
      return true;
    } else {
      // Only "public", in any case, gives true; any other value, such as "system", gives false.
      return (preferOption.equalsIgnoreCase("public") ? true : false);
    }
  }
  
  /** 
   * Fallback is never enabled for the resolver.
   * @return false
   */
  @Override
  protected boolean isFallbackEnabled(){
    return false; 
  }
  
  /**
   * Generates a private catalog.
   *
   * @return the private catalog.
   */
  @Override
  public Catalog getPrivateCatalog() {
    // Stays null when creation fails, so callers can receive null. A security denial is logged at
    // debug level only.
    Catalog catalog = null;
    try {
        // This subclass parses catalog files with all permissions.
        catalog = new SandboxedCatalog();
        catalog.setCatalogManager(this);
        catalog.setupReaders();
        catalog.loadSystemCatalogs();
    } catch (AccessControlException e) {
      logger.debug("The access to catalogs was denied by the security policy file.", e);
    } catch (Exception ex) {
      debug.message(1, "Cannot create a new catalog due to: " + ex.getMessage());
      logger.warn(ex.getMessage(), ex);
    }
    return catalog;
  }
  
  /**
   * OASIS catalog processing instructions are not allowed.
   * @return false
   */
  @Override
  public boolean queryAllowOasisXMLCatalogPI(){
    return false;
  } 

  /**
   * Get the default catalog path.
   * 
   * @param absolute              <code>true</code> to return an absolute path.
   * 
   * @return The default catalog path or <code>null</code> if the
   *         default catalog path file does not exists.
   */
  public static String getDefaultCatalogPath(boolean absolute) {
    // After expansion the path may be a URL or a plain file path. A path that does not parse as a
    // URL is used as a file path.
    String defCatPath = EditorVariables.expandEditorVariables(defaultCatalogPath, null);
    File catalogFile = null;
    try {
      URL catURL = new URL(defCatPath);
      catalogFile = URLUtil.getCanonicalFileFromFileUrl(catURL);
    } catch (MalformedURLException e) {
      catalogFile = new File(defCatPath);
    }
    // A null file from the URL conversion is treated like a missing file.
    if(catalogFile != null && catalogFile.exists()) {
      // The relative form returns the unexpanded variable path, not the expanded one.
      return absolute ? catalogFile.getAbsolutePath() : defaultCatalogPath;
    } else {
      return null;
    }
  }
  
  /**
   * Catalog which parses its files with all permissions.
   */
  private static class SandboxedCatalog extends Catalog {
    /**
     * Parses the catalog file with all permissions.
     * 
     * @see org.apache.xml.resolver.Catalog#parseCatalogFile(java.lang.String)
     */
    @Override
    protected synchronized void parseCatalogFile(final String file) throws MalformedURLException, IOException,
        CatalogException {
      try {
        Sandbox.runWithAllPerms(new PrivilegedExceptionAction<Object> (){
          @Override
          public Object run() throws Exception {
            // A RuntimeException from the parser becomes a CatalogException, so a malformed
            // catalog is reported as a catalog error.
            try {
              SandboxedCatalog.super.parseCatalogFile(file);
            } catch (RuntimeException e) {
              String msg = "The file " + file + " is not a valid catalog.";
              // CHECKSTYLE:OFF
              catalogManager.debug.message(1, msg);
              // CHECKSTYLE:ON
              throw new CatalogException(6, msg);
            }
            return null;
          }

        });
      } catch( PrivilegedActionException e){
        // The wrapped exception is unwrapped so that IOException and CatalogException surface as
        // declared. Anything else is wrapped in an IOException.
        if (e.getException() instanceof IOException) {
          throw (IOException)e.getException();
        } else if (e.getException() instanceof CatalogException) {
          throw (CatalogException)e.getException();
        } else {
          throw new IOException(e.getException());
        }
      }
    }
    
    /**
     * Create a new catalog of the same kind, sharing the catalog manager and the readers.
     * 
     * @return The new catalog instance.
     *  
     * @see org.apache.xml.resolver.Catalog#newCatalog()
     */
    protected Catalog newCatalog() {
      // Catalogs created during parsing use the same subclass, so they are also parsed with all
      // permissions. They share the manager and the readers.
      Catalog newCatalog = new SandboxedCatalog();
      newCatalog.setCatalogManager(this.catalogManager);
      copyReaders(newCatalog);

      return newCatalog;
    }
  }
}
