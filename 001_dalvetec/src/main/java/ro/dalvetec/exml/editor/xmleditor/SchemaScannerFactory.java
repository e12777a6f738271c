package ro.dalvetec.exml.editor.xmleditor;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.basic.xml.schema.SchemaTypes;
import ro.dalvetec.customscanners.ScannerRegistry;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.exml.editor.DocumentSource;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.scanners.CompositeErrorScanner;

/**
 * Utility class for creating a scanner for a set of schema descriptors.
 * 
 */
public class SchemaScannerFactory {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SchemaScannerFactory.class.getName());

  /**
   * Create a scanner for a list of schema descriptors.
   * 
   * @param descr The document descriptor.
   * @param schema The schema descriptors.
   * @param checkedUrl The checked url.
   * 
   * @return The created scanner for a list of schema descriptors.
   */
  public static ErrorScanner createValidator(Descriptor descr, SchemaDescriptor[] schema, String checkedUrl) {
    // Stays null when the option is on and the array is empty: no Saxon-EE scanners and no
    // remaining schemas.
    ErrorScanner scanner = null;
    if (Options.getInstance().getBooleanProperty("use.saxon.ee.as.default.xml.schema.validation.engine")
        && schema != null) {
      // When enabled in the options, the Saxon-EE engine is used for the schemas of type 2.

      List<ErrorScanner> scannerList = new ArrayList<ErrorScanner>();
      // Schemas left for the regular validator: every schema not of type 2, plus each type 2
      // schema whose Saxon-EE scanner could not be created.
      List<SchemaDescriptor> schemaList = new ArrayList<SchemaDescriptor>();
      for (int i = 0; i < schema.length; i++) {
        if (schema[i] .getType() == SchemaTypes.ST_XMLSCHEMA) {
          try {
            // Try to create a Saxon-EE scanner for each XML Schema.
            scannerList.add(ScannerRegistry.getInstance().createScannerForEngine("Saxon-EE", descr, schema[i]));
          } catch (IOException e) {
            // Something wrong happened.
            // Just log the exception message.
            logger.warn(e.getMessage(), e);
            // But fallback on the normal validation code.
            schemaList.add(schema[i]);
          }
        } else {
          schemaList.add(schema[i]);
        }
      }

      // All remaining schemas share one regular validator resolved together.
      if (!schemaList.isEmpty()) {
        // Create a scanner for schemas that did not participate in the Saxon-EE validation.
        scannerList.add(ValidatorCache.getInstance().resolveValidator(
            descr.getEditorLocation(),
            schemaList.toArray(new SchemaDescriptor[schemaList.size()]),
            checkedUrl, descr));
      }
      // Scanners are wrapped in a composite only when there are two or more; a single scanner is
      // returned as it is.
      if (scannerList.size() > 1) {
        scanner = new CompositeErrorScanner(scannerList.toArray(new ErrorScanner[scannerList.size()]));
      } else if (scannerList.size() == 1) {
        scanner = scannerList.get(0);
      }
    } else {
      // With the option off or a null array, the array goes to the validator cache unchanged.
      scanner = ValidatorCache.getInstance().resolveValidator(descr.getEditorLocation(), schema, checkedUrl, descr);
    }
    return scanner;
  }
  
  /**
   * Creates a scanner for a resource.
   *
   * @param url The resource URL.
   * @param schema The schema descriptors.
   * @param resolverCache The resolver cache.
   * @return The scanner, <code>null</code> for no schemas.
   * @see #createValidatorForURL(URL, SchemaDescriptor[], ResolverCache)
   */
  public static ErrorScanner createScanner(URL url, SchemaDescriptor[] schema, ResolverCache resolverCache) {
    return createValidatorForURL(url, schema, resolverCache);
  }

  /**
   * Creates a scanner for resource.
   * 
   * @param url The resource URL. 
   * @param schema The list of schemas descriptors.
   * @param resolverCache The resolver cache.
   * 
   * @return The created scanner for a list of schema descriptors.
   */
  public static ErrorScanner createValidatorForURL(URL url, SchemaDescriptor[] schema, 
      ResolverCache resolverCache) {
    // Same split as createValidator, with a DocumentSource for the URL instead of the descriptor;
    // null on an empty array.
    ErrorScanner scanner = null;
    
    if (Options.getInstance().getBooleanProperty(
        "use.saxon.ee.as.default.xml.schema.validation.engine") && schema != null) {
      // When enabled in the options, the Saxon-EE engine is used for the schemas of type 2.

      List<ErrorScanner> scannerList = new ArrayList<ErrorScanner>();
      List<SchemaDescriptor> schemaList = new ArrayList<SchemaDescriptor>();
      for (int i = 0; i < schema.length; i++) {
        if (schema[i].getType() == SchemaTypes.ST_XMLSCHEMA) {
          try {
            // Try to create a Saxon-EE scanner for each XML Schema.
            scannerList.add(ScannerRegistry.getInstance().createScannerForEngine("Saxon-EE", 
                new DocumentSource(url, true), schema[i]));
          } catch (IOException e) {
            // Something wrong happened.
            // Just log the exception message.
            logger.warn(e.getMessage(), e);
            // But fallback on the normal validation code.
            schemaList.add(schema[i]);
          }
        } else {
          schemaList.add(schema[i]);
        }
      }

      if (!schemaList.isEmpty()) {
        // Create a scanner for schemas that did not participate in the Saxon-EE validation.
        scannerList.add(
            resolverCache.createValidator(schemaList.toArray(
                new SchemaDescriptor[schemaList.size()])));
      }
      if (scannerList.size() > 1) {
        scanner = new CompositeErrorScanner(scannerList.toArray(new ErrorScanner[scannerList.size()]));
      } else if (scannerList.size() == 1) {
        scanner = scannerList.get(0);
      }
    } else {
      // A null array also reaches the resolver cache directly.
      scanner = resolverCache.createValidator(schema);
    }
    
    return scanner;
  }

}
