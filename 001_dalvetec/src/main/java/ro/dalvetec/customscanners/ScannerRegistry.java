package ro.dalvetec.customscanners;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.basic.contenttypes.ContentTypeChecker;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.exml.options.Options;

/**
 * Registry/Factory class. Used for accessing
 * the types of scanners (i.e. settings for the supported types of scanners)
 * and creating scanner instances for content types and validation engines.
 */
public class ScannerRegistry {

  /**
   * Created eagerly; the private constructor keeps this the only instance.
   */
  private static final ScannerRegistry instance = new ScannerRegistry();

  /**
   * Find the currently registered configurations (i.e. settings for the supported types of scanners)
   * for the given content type.
   * @param contentType The content type.
   * @return The available configurations or null if none is found.
   */
  public List<PluggableErrorScannerConfiguration> findConfigurationsForContentType(String contentType){
    return findConfigurations(contentType, false);
  }

  /**
   * Find the currently registered configurations (i.e. settings for the supported types of scanners)
   * for the given content type.
   * @param contentType The content type.
   * @param fail_fast    When this argument is true, the Saxon-EE engine is skipped for the
   * "text/xsl" content type
   * @return The available configurations or null if none is found.
   */
  public List<PluggableErrorScannerConfiguration> findConfigurations(String contentType, boolean fail_fast){
    ArrayList<PluggableErrorScannerConfiguration> configurations = null;
    // Configurations are reloaded from the options on every call, so option changes are seen by
    // the next lookup.
    List<PluggableErrorScannerConfiguration> configs = loadConfigurations();
    boolean isXslContentType = "text/xsl".equals(contentType);
    for (PluggableErrorScannerConfiguration config : configs) {
      // Saxon-EE is skipped only when fail_fast is set and the content type is exactly "text/xsl".
      if(fail_fast && isXslContentType && ScannerEngineNames.SAXON_EE_NAME.equals(config.getNativeName())){
        continue;
      }
      // First try
      String[] res = config.getArgumentsForAssociatedCT(contentType);
      // Other XML content types fall back to the "text/xml" arguments; "text/xml" itself,
      // "text/html" and a null content type never do.
      if (res == null && !"text/xml".equals(contentType) &&
        !"text/html".equals(contentType) &&
        contentType != null && ContentTypeChecker.isXMLContentType(contentType, true)) {
          // As a default everything is validated against text/xml
          res = config.getArgumentsForAssociatedCT("text/xml");
      }
      // A configuration qualifies whenever it returns a non-null argument array, even an empty
      // one.
      if (res != null) {
        if (configurations == null) {
          configurations = new ArrayList<PluggableErrorScannerConfiguration>();
        }
        configurations.add(config);
      }
    }
    // Returns null, not an empty list, when nothing matches; matches are sorted by the
    // configurations' own ordering.
    if (configurations != null) {
      Collections.sort(configurations);
    }
    return configurations;
  }

  /**
   * Creates an instance of the scanner for the given engine name.
   * @param engineName The name.
   * @param object   The document to be scanned.
   * @param schema The schema for the scanned document.
   * @return The scanner, or null if no engine has the given name.
   * @throws IOException If the engine does not support the content type of the document.
   */
  public ValidationScanner createScannerForEngine(final String engineName,
                                                  Descriptor object,
                                                  SchemaDescriptor schema) throws IOException {
    List<PluggableErrorScannerConfiguration> configs = loadConfigurations();
    // Only the first configuration with this exact engine name is tried; it either yields a
    // scanner or throws, so later ones with the same name are never reached.
    for (PluggableErrorScannerConfiguration current : configs) {
      String configurationEngineName = current.getNativeName();
      if (engineName.equals(configurationEngineName))  {
        String contentType = object.getContentType();
        String[] res = current.getArgumentsForAssociatedCT(contentType);
        if (res == null) {
          // Unlike findConfigurations, this fallback also applies to "text/html".
          if (ContentTypeChecker.isXMLContentType(contentType, true)) {
            // try only with "text/xml"
            contentType = "text/xml";
            res = current.getArgumentsForAssociatedCT(contentType);
          }
        }
        if (res != null) {
          return createScannerInstance(current, object, schema);
        }
        throw new IOException("Validation engine " + engineName + " does not support the content type: " + object.getContentType());
      }
    }
    // Null when no configuration has this engine name; a matched engine can also yield null when
    // its classes fail to load.
    return null;
  }

  /**
   * Gets a list of engine names available for the given content type.
   * @param contentType The content type.
   * @return The engine names.
   */
  public List<String> getEngineNames(final String contentType){
    return getEngineNames(contentType, false);
  }

  /**
   * Gets a list of engine names available for the given content type.
   * @param contentType The content type.
   * @param fail_fast When this argument is true, the Saxon-EE engine is skipped for the
   * "text/xsl" content type
   * @return The engine names.
   */
  public List<String> getEngineNames(final String contentType, boolean fail_fast){
    List<PluggableErrorScannerConfiguration> configurations = findConfigurations(contentType, fail_fast);
    // Null, not an empty list, when no engine supports the content type.
    if (configurations == null || configurations.isEmpty()) {
      return null;
    }
    List<String> engineNames = new ArrayList<>();
    for (PluggableErrorScannerConfiguration config : configurations) {
      engineNames.add(config.getNativeName()); 
    }
    return engineNames;
  }

  /**
   * Load the available parsers.
   * @return The configurations.
   */
  private List<PluggableErrorScannerConfiguration> loadConfigurations() {
    Options opt = Options.getInstance();
    PluggableErrorScannerConfiguration[] configs = (PluggableErrorScannerConfiguration[]) 
      opt.getObjectArrayProperty("custom.validation.parsers.v9.2", PluggableErrorScannerConfiguration.class);
    for (int i = 0; i < configs.length; i++) {
      // Each preconfigured Saxon-EE entry is replaced in the array by the configuration
      // ValidationScanner provides for that name; other entries are kept as stored.
      boolean preconfigured = ScannerEngineNames.SAXON_EE_NAME.equals(configs[i].getNativeName());
      preconfigured = preconfigured && configs[i].checkIfPreconfigured();
      if (preconfigured) {
        configs[i] = ValidationScanner.getPreconfiguredConfiguration(configs[i].getNativeName());
      }
    }


    // Adding or removing elements of the returned list leaves the loaded array unchanged.
    List<PluggableErrorScannerConfiguration> resp = new ArrayList<PluggableErrorScannerConfiguration>(Arrays.asList(configs));

    return resp;
  }
  /**
   * Creates the currently configured scanner for the given configuration and content type.
   * @param config The configuration.
   * @param object dummy Used to get the content type.
   * @return The instance created.
   */
  public ValidationScanner createScanner(PluggableErrorScannerConfiguration config, Descriptor object) {
    // No schema is passed for scanners created this way.
    return createScannerInstance(config, object, null);
  }

  private ValidationScanner createScannerInstance(PluggableErrorScannerConfiguration config, Descriptor object, SchemaDescriptor schema) {
      ValidationScanner toReturn = null;
      String name = config.getNativeName();
      try {
            // Engines are chosen by name prefix, LIBXML first; any other name gets the generic
            // ValidationScanner with fresh message collectors.
            if (name.startsWith(ScannerEngineNames.LIBXML_NAME)) {
                toReturn = new LibxmlScanner(config, object, schema);
            } else if (name.startsWith(ScannerEngineNames.SAXON_EE_NAME)) {
                toReturn = new SaxonScanner(config, object, schema);
            }
            if (toReturn == null) {
                // No specific implementation.
                // Creating a generic one which may fail
                toReturn = new ValidationScanner(config, object, new MessageCollector(), new MessageCollector(), schema);
            }             
        } catch (NoClassDefFoundError e) {
            // A scanner whose classes cannot be loaded is not created.
            toReturn = null;
        }
        // Null when the scanner's classes could not be loaded, so every caller must handle a null
        // scanner.
        return toReturn;
  }

  private ScannerRegistry() {

  }

  /**
   * @return The shared registry instance.
   */
  public static ScannerRegistry getInstance() {
    return instance;
  }
}
