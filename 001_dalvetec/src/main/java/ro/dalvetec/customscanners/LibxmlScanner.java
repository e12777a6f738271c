package ro.dalvetec.customscanners;

import java.net.URL;
import java.util.Map;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.cmdline.CmdLineProcess;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.xml.catalogresolver.CatalogManager;

/**
 * The libxml validation engine (<code>xmllint</code>): it resolves through the XML catalogs of the
 * options, and its messages start with the file and line of the problem.
 */
public class LibxmlScanner extends ValidationScanner {

  /** The environment variable that gives libxml its catalogs. */
  private static final String CATALOGS_VARIABLE = "XML_CATALOG_FILES";

  /**
   * Constructor.
   *
   * @param config The engine settings.
   * @param descriptor The validated document.
   * @param schema The schema to validate against, or <code>null</code>.
   */
  public LibxmlScanner(PluggableErrorScannerConfiguration config, Descriptor descriptor,
      SchemaDescriptor schema) {
    super(config, descriptor, new UrlMessageScanner(getBaseUrl(descriptor)),
        new UrlMessageScanner(getBaseUrl(descriptor)), schema);
  }

  /**
   * @param descriptor A document.
   * @return Its location, against which the files in the messages resolve, or <code>null</code>.
   */
  private static URL getBaseUrl(Descriptor descriptor) {
    return descriptor != null ? descriptor.getEditorLocation() : null;
  }

  /**
   * Gives libxml the catalogs of the options.
   */
  @Override
  protected void configureEnvironment(Map<String, String> environment) {
    String catalogs = joinCatalogs(CatalogManager.collectCatalogUrls(Options.getInstance(), true));
    if (catalogs != null) {
      environment.put(CATALOGS_VARIABLE, catalogs);
    }
  }

  /**
   * Gives a libxml process its catalogs through an environment variable.
   *
   * @param process The process.
   * @param variableName The environment variable.
   * @param catalogs The catalogs, may be <code>null</code>.
   */
  public static void addCatalogsEnvironmentVariable(CmdLineProcess process, String variableName,
      String[] catalogs) {
    String joined = joinCatalogs(catalogs);
    if (joined != null) {
      process.addEnvironment(variableName, joined);
    }
  }

  /**
   * @param catalogs Catalog URLs, may be <code>null</code>.
   * @return The catalogs in the form libxml reads (URLs separated by spaces, a space inside one
   *     escaped), or <code>null</code> for none.
   */
  private static String joinCatalogs(String[] catalogs) {
    if (catalogs == null || catalogs.length == 0) {
      return null;
    }
    StringBuilder joined = new StringBuilder();
    for (String catalog : catalogs) {
      if (catalog != null) {
        if (joined.length() > 0) {
          joined.append(' ');
        }
        joined.append(catalog.replace(" ", "%20"));
      }
    }
    return joined.length() > 0 ? joined.toString() : null;
  }
}
