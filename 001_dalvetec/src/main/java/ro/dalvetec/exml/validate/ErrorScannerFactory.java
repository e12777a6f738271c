package ro.dalvetec.exml.validate;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.basic.xml.schema.SchemaTypes;
import ro.dalvetec.exml.editor.json.SchemaDescriptorResolver;
import ro.dalvetec.exml.editor.SchemaDescriptorCollector;
import ro.dalvetec.exml.editor.xmleditor.ScannerFactory;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.schema.LabeledSchemaDescriptor;
import ro.dalvetec.exml.project.schema.SchemaAssociationInfo;
import ro.dalvetec.exml.trust.TrustedUrlChecker;
import ro.dalvetec.exml.validate.scanners.CombinedScanner;
import ro.dalvetec.exml.validate.scanners.CompositeErrorScanner;
import ro.dalvetec.exml.validate.scanners.CssScanner;
import ro.dalvetec.exml.validate.scanners.DtdScanner;
import ro.dalvetec.exml.validate.scanners.GroupedSchemaScanner;
import ro.dalvetec.exml.validate.scanners.JingScanner;
import ro.dalvetec.exml.validate.scanners.LessScanner;
import ro.dalvetec.exml.validate.scanners.NvdlScanner;
import ro.dalvetec.exml.validate.scanners.RelaxNGCompactScanner;
import ro.dalvetec.exml.validate.scanners.RelaxNGScanner;
import ro.dalvetec.exml.validate.scanners.RhinoScanner;
import ro.dalvetec.exml.validate.scanners.SqlScanner;
import ro.dalvetec.exml.validate.scanners.XProcScanner;
import ro.dalvetec.exml.validate.scanners.XercesScanner;
import ro.dalvetec.exml.validate.scanners.XmlSchemaScanner;
import ro.dalvetec.exml.validate.scanners.XmlSchemaUrlScanner;
import ro.dalvetec.exml.validate.scanners.XQueryScanner;
import ro.dalvetec.exml.validate.scanners.XslScanner;
import ro.dalvetec.exml.validate.scanners.ant.AntScanner;
import ro.dalvetec.exml.validate.scanners.json.JsonScanner;
import ro.dalvetec.exml.validate.scanners.html.Html5Scanner;
import ro.dalvetec.exml.validate.scanners.json.JsonDocumentType;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaGenericScanner;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaReferenceScanner;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaScanner2;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaUrlScanner;
import ro.dalvetec.exml.validate.scanners.sch.SchematronScanner;
import ro.dalvetec.exml.validate.scanners.sch.SchematronValidator;
import ro.dalvetec.exml.validate.scanners.yaml.YamlBaseScanner;
import ro.dalvetec.exml.validate.scanners.yaml.YamlScanException;
import ro.dalvetec.exml.validate.scanners.yaml.YamlScanner;
import ro.dalvetec.exml.zip.ArchiveDescriptor;
import ro.dalvetec.exml.zip.ZipUtil2;
import ro.dalvetec.exml.zip.errorscanner.ErrorScannerRegistry;

/**
 * Factory for editor error scanners.
 * 
 */
public class ErrorScannerFactory {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ErrorScannerFactory.class);

  /**
   * Instantiates an appropriate error scanner chain for the specified descriptors.
   *
   * @param descriptors The descriptors of the scanners to be used in order to detect errors.
   *
   * @return the scanners chain, or <code>null</code> if there are no descriptors.
   * 
   */
  public static CompositeErrorScanner createScanner(SchemaDescriptor[] descriptors){
    // preferSchema is false, so phaseless Schematron validators receive true.
    return createScanners(descriptors, false);
  }

  /**
   * Instantiates an appropriate error scanners that will be included in a composite error scanners.
   *
   * @param preferSchema Flag passed (negated) to the Schematron validators created without a phase.
   * @param descriptors The descriptors of the scanners to be used in order to detect errors.
   *
   * @return all the scanners in a composite scanner corresponding to the descriptors,
   * or <code>null</code> if there are no descriptors.
   * 
   */
  public static CompositeErrorScanner createScanners(
      SchemaDescriptor[] descriptors, boolean preferSchema){
    CompositeErrorScanner result = null;
    // Null or empty input gives null, so the XML caller can fall back to Xerces. A non-empty array
    // whose descriptors are all filtered out gives an empty composite instead, and that fallback
    // is not taken.
    if (descriptors != null && descriptors.length != 0) {
      // flatMap keeps descriptor order, and the scanners of one descriptor stay adjacent in the
      // chain.
      ErrorScanner[] scannerArray = filterDescriptors(descriptors)
          .flatMap(schemaDescriptor -> createScannersFor(schemaDescriptor, preferSchema).stream())
          .toArray(ErrorScanner[]::new);
      result = new CompositeErrorScanner(scannerArray);
    }
    return result;
  }

  /**
   * Filters out the null descriptors and, when the corresponding option is enabled,
   * the document referenced DTDs unless all the other descriptors are Schematron.
   *
   * @param descriptors The descriptors of the scanners to be used in order to detect errors.
   * 
   * @return The filtered descriptors stream.
   */
  public static Stream<SchemaDescriptor> filterDescriptors(SchemaDescriptor[] descriptors) {
    // The option is read on every call, so a change takes effect at the next filtering.
    boolean fix = Options.getInstance()
        .getBooleanProperty("validation.use-schema-even-if-dtd-specified.v7");
    // A descriptor accepted by isDtdWithDetection is kept only if it is the single one that is not
    // Schematron, or if the option is off. Example with the option on: [detected DTD, sch, sch]
    // counts 2 == 3 - 1, so the DTD stays; [detected DTD, xsd, sch] counts 1 != 2, so it is
    // dropped.
    return Arrays.stream(descriptors)
        .filter(Objects::nonNull)
        .filter(schemaDescriptor -> 
                    // Not a document referenced DTD
                    isDtdWithDetection(schemaDescriptor) == false
                    // All the other descriptors are Schematron
                    || countSchematronDescriptors(descriptors) == (descriptors.length - 1)
                    // Accept any descriptor
                    || fix == false);
  }

  /**
   * @param descriptors The descriptors array.
   * 
   * @return The number of the schematron schema descriptors.
   */
  private static long countSchematronDescriptors(SchemaDescriptor[] descriptors) {
    long counter = Arrays.stream(descriptors)
          .filter(Objects::nonNull)
          .filter(schemaDescriptor -> 
              schemaDescriptor.getType() == SchemaTypes.ST_SCH)
          .count();
    return counter;
  }

  /**
   * Check if the schema descriptor is a DTD type referenced from the document.
   *
   * @param schemaDescriptor The schema descriptor to check.
   * 
   * @return 'true' if the descriptor is such a DTD.
   */
  private static boolean isDtdWithDetection(SchemaDescriptor schemaDescriptor) {
    return schemaDescriptor.getType() == SchemaTypes.ST_DTD &&
        schemaDescriptor.getDetectionType() == SchemaDescriptor.DT_INTERNAL;
  }

  /**
   * Instantiates an appropriate error scanners for a schema descriptor.
   *
   * @param descriptor The descriptor of the scanners to be used in order to detect errors.
   * @param preferSchema Flag passed (negated) to the Schematron validators created without a phase.
   * 
   * @return all the scanners in a list corresponding to the schema descriptor
   */
  public static List<ErrorScanner> createScannersFor(SchemaDescriptor descriptor,
      boolean preferSchema) {
    // Only a LabeledSchemaDescriptor contributes a label; any other descriptor passes null.
    String [] extensionsJar = descriptor.getExtensionJARs();
    return createScannersForType(
        descriptor.locations, 
        descriptor.schPhases,
        descriptor instanceof LabeledSchemaDescriptor 
            ? ((LabeledSchemaDescriptor) descriptor).getLabel() 
                : null,
                descriptor.getType(),
                descriptor.getDetectionType(),
                preferSchema,
                extensionsJar);
  }

  /**
   * Instantiates an error scanner based on the schema type.
   * 
   * @param locations The locations for the schema.
   * @param schPhases The Schematron phases, one for each location, may be null.
   * @param label a label passed to the schema URL scanners.
   * @param type The type of schema needed.
   * @param detectionType The type of detection needed.
   * @param preferSchema Flag passed (negated) to the Schematron validators created without a phase.
   * @param extensionsJar Extensions jars passed to the Schematron validators, may be null.
   * @return A list with error scanners.
   */
  private static List<ErrorScanner> createScannersForType(
      URL[] locations,
      String[] schPhases,
      String label, 
      int type,
      int detectionType,
      boolean preferSchema,
      String[] extensionsJar) {
    List<ErrorScanner> scanners = new ArrayList<ErrorScanner>();
    switch(type) {
    case 0:
      // Type 0 and unknown types throw instead of returning an empty list, so callers must pass a
      // descriptor with a supported type.
      throw new IllegalStateException("No schema type specified");
    case 1 :
      // Both branches add one scanner per location and differ only in the last constructor
      // argument, which is false just for detection type 3.
      if(detectionType == 3) {
        int locLen = locations.length;
        for(int i = 0; i < locLen; i++) {
          scanners.add(
              new XmlSchemaUrlScanner(
                  locations[i], label, true, false));
        }
      } else {
        int locLen = locations.length;
        for(int i = 0; i < locLen; i++) {
          scanners.add(
              new XmlSchemaUrlScanner(locations[i], label, true, true));
        }
      }
      break;
    case 2 :
      scanners.add(new GroupedSchemaScanner(locations, true, 
          detectionType == 2 || detectionType == 5));
      break;
    case 3 :
      {
        int locLen = locations.length;
        for(int i = 0; i < locLen; i++) {
          scanners.add(new JingScanner(locations[i].toString(), true));
        }
      }
      break;
    case 4 :
      {
        int locLen = locations.length;
        for(int i = 0; i < locLen; i++) {
          scanners.add(new JingScanner(locations[i].toString(), false));
        }
      }
      break;
    case 5 :
      {
        // A single grouped scanner covers all locations and comes before the per-location
        // Schematron validators. Unlike case 2, its last flag is true only for detection type 2,
        // not 5.
        scanners.add(
            new GroupedSchemaScanner(
                locations, true, detectionType == 2));
        int locLen = locations.length;
        for(int i = 0; i < locLen; i++) {
          InputSource candidateSchema = new InputSource(locations[i].toString());
          // The phases array may be null or shorter than the locations; a missing entry selects
          // the phaseless constructor, which receives the negated preferSchema.
          String phase = schPhases == null ? null : schPhases.length > i ? schPhases[i] : null;
          SchematronValidator schematronValidator = phase == null ?
              new SchematronValidator(
                  candidateSchema, 
                  !preferSchema, 
                  false, 
                  extensionsJar) : 
                    new SchematronValidator(candidateSchema, phase, extensionsJar);
          scanners.add(schematronValidator);
        }
      }
      break;
    case 6 :
      {
        int locLen = locations.length;
        for(int i = 0; i < locLen; i++) {
          // Jing and Schematron are interleaved per location: Jing for location i, then Schematron
          // for location i.
          scanners.add(new JingScanner(locations[i].toString(), false));
          InputSource candidateSchema = new InputSource(locations[i].toString());
          String phase = schPhases == null ? null : schPhases.length > i ? schPhases[i] : null;
          SchematronValidator schematronValidator = phase == null ?
              new SchematronValidator(
                  candidateSchema, 
                  !preferSchema, 
                  false, 
                  extensionsJar) : 
                    new SchematronValidator(candidateSchema, phase, extensionsJar);
          scanners.add(schematronValidator);
        }
      }
      break;
    case 7 :
      for (int i = 0; i < locations.length; i++) {
        String systemId = locations[i].toString();
        // User info is stripped only for the trust check and the warning, so credentials never
        // reach the log; the validator below still loads the original systemId.
        String cleanSystemId = URLUtil.clearUserInfo(systemId).toString();
        // The trust check runs only when the option is off and the descriptor has detection type
        // 3; every other Schematron location is loaded unchecked. Skipped locations are logged and
        // add no scanner.
        if (!Options.getInstance().getBooleanProperty("run.untrusted.referenced.code")
            && detectionType == 3
            && !TrustedUrlChecker.isTrustedUrl(cleanSystemId)) {
          logger.warn("Ignored untrusted Schematron referenced from document: \"" + cleanSystemId + "\"");
        } else {
          InputSource candidateSchema = new InputSource(systemId);
          String phase = schPhases == null ? null : schPhases.length > i ? schPhases[i] : null;
          SchematronValidator schematronValidator = phase == null ?
              new SchematronValidator(
                  candidateSchema, 
                  !preferSchema, 
                  false, 
                  extensionsJar) : 
                    new SchematronValidator(candidateSchema, phase, extensionsJar);
          scanners.add(schematronValidator);
        }
      }
      break;
    case 9 :
      for (int i = 0; i < locations.length; i++) {
        scanners.add(new JingScanner(locations[i].toString(), false));
      }
      break;
    default:
      throw new IllegalStateException("Unknown type specified: " + type);
    }
    // Only AbstractScanner instances are marked; other scanners in the list are left as they are.
    // This runs after the switch, so it applies to every type.
    if(detectionType == 5) {
      Iterator<ErrorScanner> itr = scanners.iterator();
      for(;itr.hasNext();) {
        ErrorScanner scanner = itr.next();
        if(scanner instanceof AbstractScanner) {
          // Mark the scanners created for this detection type.
          ((AbstractScanner) scanner).setDetectedByNamespace(true);
        }
      }
    }
    return scanners;
  }

  /**
   * Creates an error scanner corresponding to the used file extension and content type
   *
   * @param contentType 
   * The content type. If <code>null</code>, <code>null</code> is returned.
   * The supported mime types are: <br>
   *        <ul>
   *        <li>text/xml
   *        <li>text/dtd
   *        <li>text/xsd
   *        <li>text/rng
   *        <li>text/rnc
   *        <li>text/sch
   *        <li>text/nvdl
   *        <li>text/wsdl
   *        <li>text/xsl
   *        <li>text/xproc
   *        <li>text/xquery
   *        <li>text/xspec
   *        <li>text/css
   *        <li>text/less
   *        <li>text/json
   *        <li>text/jsonl
   *        <li>text/json-schema
   *        <li>text/json5
   *        <li>text/ant
   *        <li>text/javascript
   *        <li>text/json
   *        <li>text/yaml
   *        <li>text/html
   *        <li>application/xhtml+xml
   *        <li>text/sql
   *        <li>application/zip
   *        </ul>
   * @param reader The document reader.
   * @param url The document URL.
   * 
   * @return A scanner for the given content type.
   */
  public static CompositeErrorScanner createErrorScanner(
      String contentType, 
      NonCloseableReader reader,
      URL url) {
    return createErrorScannerForMimeType(contentType, reader, url, null, null);
  }


  /**
   * Creates an error scanner corresponding to the used file extension and content type.
   * 
   * @param contentType The content type. If <code>null</code>, <code>null</code> is returned.
   *                    The supported mime types are: <br>
   *                   <ul>
   *                   <li>text/xml
   *                   <li>text/dtd
   *                   <li>text/xsd
   *                   <li>text/rng
   *                   <li>text/rnc
   *                   <li>text/sch
   *                   <li>text/nvdl
   *                   <li>text/wsdl
   *                   <li>text/xsl
   *                   <li>text/xproc
   *                   <li>text/xquery
   *                   <li>text/xspec
   *                   <li>text/css
   *                   <li>text/less
   *                   <li>text/json
   *                   <li>text/jsonl
   *                   <li>text/json-schema
   *                   <li>text/json5
   *                   <li>text/ant
   *                   <li>text/javascript
   *                   <li>text/json
   *                   <li>text/yaml
   *                   <li>text/html
   *                   <li>application/xhtml+xml
   *                   <li>application/zip
   *                   </ul>                  
   * @param reader The document reader.
   * @param url The document URL.
   * @param phases The schematron validation phases.
   * @param scannerFactory  A factory to get the suitable scanner.
   *                        If 'null', the default factory is used.
   * @return A scanner for the given content type.
   */
  public static CompositeErrorScanner createErrorScannerForMimeType(
      String contentType,
      NonCloseableReader reader,
      URL url,
      String[] phases,
      ScannerFactory scannerFactory) {
    if (logger.isDebugEnabled()) {
      logger.debug("createErrorScanner: " + contentType);
    }
    ErrorScanner errorScanner = null;

    // A null content type yields null, not an empty composite.
    if(contentType == null) {
      return null;
    }
    if(contentType.equals("text/xml") || 
        contentType.equals("text/xspec") || contentType.equals("text/exf")
        ) {
      SchemaDescriptorCollector collector = new SchemaDescriptorCollector();
      collector.collect(url, reader, contentType);
      SchemaDescriptor[] schemas = collector.getSchemaDescriptors();
      if (logger.isDebugEnabled()) {
        logger.debug(
            "Detected schema : " + (schemas == null ? null : Arrays.asList(schemas)));
      }
      if(scannerFactory != null) {
        errorScanner = scannerFactory.createScanner(schemas);
      } else {
        errorScanner = createScanner(schemas);
      }
      // Covers no detected descriptors, and a custom factory that returns null.
      if(errorScanner == null) {
        errorScanner = new XercesScanner();
      }
    } else if (contentType.equals("text/json")
        || contentType.equals("text/jsonl")
        || contentType.equals("text/json-schema")) {
      JsonSchemaScanner2 jsonSchemaScanner = SchemaDescriptorResolver.readJsonSchemaFromReader(url, reader);
      // A document detected as a JSON schema is checked against its schema URL; otherwise an
      // associated schema reference is used, and only without one does the generic scanner apply.
      if(jsonSchemaScanner.getDocumentType() == JsonDocumentType.SCHEMA_JSON) {
        // Edited document is a schema itself.
        errorScanner = new JsonSchemaUrlScanner(Arrays.asList(jsonSchemaScanner.getSchemaUrl()));
      } else if (jsonSchemaScanner.hasSchemaReference()) {
        // Use the scanner from the associated schema.
        errorScanner = new JsonSchemaReferenceScanner(jsonSchemaScanner);
      } else {
        // Generic 
        errorScanner = new JsonSchemaGenericScanner();
      }
    } else if (contentType.equals("text/json5")) {
      errorScanner = new JsonScanner();
    } else if (contentType.equals("text/yaml")) {
      // The placeholder keeps getDocumentType callable when detection throws; in that case the
      // YAML base scanner receives the exception.
      JsonSchemaScanner2 jsonSchemaScanner = new JsonSchemaScanner2(null);
      YamlScanException yse = null;
      
      try {
        jsonSchemaScanner = SchemaDescriptorResolver.detectYamlSchema(url, reader);
      } catch (YamlScanException e) {
        if (logger.isDebugEnabled()) {
          logger.debug(e.getMessage(), e);
        }
        yse = e;
      }
      if(jsonSchemaScanner.getDocumentType() == JsonDocumentType.SCHEMA_JSON) {
        // Edited document is a schema itself.
        errorScanner = new YamlScanner(Arrays.asList(jsonSchemaScanner.getSchemaUrl()));
      } else {
        errorScanner = new YamlBaseScanner(yse);
      }
    } else if (contentType.equals("text/html")) {
      errorScanner = new Html5Scanner();
    } else {
      // The extension is consulted only for application/zip; other types ignore it.
      String fileExtension = URLUtil.getExtension(URLUtil.extractFileName(url));
      errorScanner = 
          createScannerForMimeType(contentType, fileExtension, phases);
    }
    
    // Composite scanners are returned as they are rather than wrapped a second time.
    if(errorScanner instanceof CompositeErrorScanner) {
      return (CompositeErrorScanner) errorScanner;
    } else {
      return new CompositeErrorScanner(new ErrorScanner[] {errorScanner});
    }
  }


  /**
   * Creates an error scanner based on the mime type. If the mime type is 
   * zip the file extension is used to obtain the correct archive type,
   * otherwise it is ignored.
   * 
   * @param mimeType The content type. If <code>null</code>, <code>null</code> is returned.
   *                 The supported mime types are: <br>
   *                   <ul>
   *                   <li>text/xml
   *                   <li>text/dtd
   *                   <li>text/xsd
   *                   <li>text/rng
   *                   <li>text/rnc
   *                   <li>text/sch (any Schematron mime type)
   *                   <li>text/nvdl
   *                   <li>text/wsdl
   *                   <li>text/xsl
   *                   <li>text/xproc
   *                   <li>text/xquery
   *                   <li>text/xspec
   *                   <li>text/css
   *                   <li>text/less
   *                   <li>text/json
   *                   <li>text/jsonl
   *                   <li>text/json-schema
   *                   <li>text/json5
   *                   <li>text/ant
   *                   <li>text/javascript
   *                   <li>text/json
   *                   <li>text/yaml
   *                   <li>text/html
   *                   <li>text/sql
   *                   <li>application/zip
   *                   </ul>
   * @param extension The extension of the file whose errors must be scanned. May be used by 
   *                 the MIME type.
   * @param phases   Schematron phases.
   * @return An error scanner for the given MIME type.
   */
  public static CompositeErrorScanner createScannerForMimeType(
      String mimeType, 
      String extension, 
      String[] phases) {
    ErrorScanner errorScanner = null;
    if(mimeType==null) {
      //Nothing to do
    } else if(mimeType.equals("text/xml")) {
      errorScanner = new XercesScanner();
    } else if(
        mimeType.equals("text/xspec") || mimeType.equals("text/exf")
        ) {
      errorScanner = new XercesScanner();
    } else if(mimeType.equals("text/html")) {
      //Xerces can also scan HTML5
      errorScanner = new XercesScanner();
    } else if(mimeType.equals("application/xhtml+xml")) {
      //Xerces can also scan XHTML
      errorScanner = new XercesScanner();
    } else if(mimeType.equals("text/xsl")) {
      errorScanner = new XslScanner();
    } else if(mimeType.equals("text/ant")) {
      errorScanner = new AntScanner(null);
    } else if(mimeType.equals("text/dtd")) {
      errorScanner = new DtdScanner();
    } else if(mimeType.equals("text/xsd")) {
      errorScanner = new XmlSchemaScanner(true);
    } else if(mimeType.equals("text/rng")) {
      errorScanner = new RelaxNGScanner();
    } else if(mimeType.equals("text/rnc")) {
      errorScanner = new RelaxNGCompactScanner();
    } else if (mimeType.equals("text/nvdl")) {
      errorScanner = new NvdlScanner();
    } else if(mimeType.equals("text/xproc")) {
      errorScanner = new XProcScanner();
    } else if(mimeType.equals("text/wsdl")) {
      errorScanner = new CombinedScanner();
    } else if (mimeType.equals("text/sch")) {
      errorScanner = new SchematronScanner(phases);
    } else if (mimeType.equals("text/xquery")) {
      errorScanner = new XQueryScanner();
    } else if (mimeType.equals("text/json") || mimeType.equals("text/jsonl")) {
      errorScanner = new JsonSchemaGenericScanner();
    } else if (mimeType.equals("text/json5")) {
      errorScanner = new JsonScanner();
    } else if (mimeType.equals("text/json-schema")) {
      errorScanner = new JsonSchemaGenericScanner();
    } else if (mimeType.equals("text/yaml")) {
      errorScanner = new YamlBaseScanner(null);
    } else if (mimeType.equals("text/javascript")) {
        errorScanner = new RhinoScanner();
    } else if (mimeType.equals("text/css")) {
      errorScanner = new CssScanner();
    } else if (mimeType.equals("text/less")) {
      errorScanner = new LessScanner();
    } else if (mimeType.equals("text/sql")) {
      errorScanner = new SqlScanner(null);
    } else if (mimeType.equals("application/zip")) {
      ArchiveDescriptor archive = ZipUtil2.getArchiveDescriptor(extension);
      //Create an scanner for this type of archive
      errorScanner = ErrorScannerRegistry.getInstance().getScanner(archive.getType());

    }
    // Any non-null type, known or not, ends with at least one scanner. This includes a zip archive
    // for which the registry returns null.
    if(errorScanner==null && mimeType != null){
      // Every known or unknown mime type gets a scanner.
      errorScanner = new NullErrorScanner();
    }

    // A null mimeType gives null here; the cast of null succeeds.
    if(errorScanner == null || errorScanner instanceof CompositeErrorScanner) {
      return (CompositeErrorScanner)errorScanner;
    } else {
      return new CompositeErrorScanner(new ErrorScanner[] {errorScanner});
    }
  }

  /**
   * Create the error scanner for a project schema association info object.
   * 
   * @param schemaAssociationInfo Project schema association.
   * 
   * @return An error scanner to be used to validate against the project associated schema.
   */
  public static ErrorScanner createScannerForProjectSchema(SchemaAssociationInfo schemaAssociationInfo) {
    // Returns null when there is no association or its URL does not resolve.
    ErrorScanner schemaScanner = null;
    if (schemaAssociationInfo != null) {
      URL projectSchema = schemaAssociationInfo.resolveUrl();
      if (projectSchema != null) {
        // Detection type is fixed at 2, so grouped schema scanners get a true flag and phaseless
        // Schematron validators get true because preferSchema is false. Types 0 and unknown throw
        // IllegalStateException from here.
        List<ErrorScanner> scanners = createScannersForType(
            new URL[] { projectSchema }, 
            null, 
                schemaAssociationInfo.getName(),
                schemaAssociationInfo.getType(),
                2, false,
                null);
        schemaScanner = new CompositeErrorScanner(scanners.toArray(new ErrorScanner[0]));
      }
    }
    return schemaScanner;
  }

  /**
   * Create a JSON schema scanner for the discovered schema descriptors.
   * 
   * @param descriptors The discovered schemas.
   * 
   * @return A JSON error scanner.
   */
  public static ErrorScanner createJsonSchemaScanner(SchemaDescriptor[] descriptors) {
    // Returns null when there are no descriptors or none has a location. Duplicate URLs are kept
    // in order.
    JsonSchemaUrlScanner jsonValidator = null;
    // Create URL validator.
    if (descriptors != null && descriptors.length > 0) {
      List<String> urls = new ArrayList<String>();
      for (SchemaDescriptor schemaDescriptor : descriptors) {
        if (schemaDescriptor.locations != null) {
          for (URL location : schemaDescriptor.locations) {
            urls.add(location.toExternalForm());
          }
        }
      }
      if (!urls.isEmpty()) {
        jsonValidator = new JsonSchemaUrlScanner(urls);
      }
    }
    return jsonValidator;
  }

  /**
   * Create a JSON schema scanner for the project schema association.
   * 
   * @param projectSchemaAssociation The project schema association.
   * 
   * @return An JSON error scanner.
   */
  public static ErrorScanner createJsonSchemaScannerForProject(SchemaAssociationInfo projectSchemaAssociation) {
    // Returns null when there is no association or its URL does not resolve.
    JsonSchemaUrlScanner jsonValidator = null;
    // Create URL validator.
    if (projectSchemaAssociation != null) {
      URL url = projectSchemaAssociation.resolveUrl();
      if (url != null) {
        jsonValidator = new JsonSchemaUrlScanner(Arrays.asList(url.toExternalForm()));
      }
    }
    return jsonValidator;
  }

  /**
   * Create a YAML scanner for the discovered schema descriptors.
   * 
   * @param descriptors The discovered schemas.
   * 
   * @return A YAML error scanner.
   */
  public static ErrorScanner createYamlScanner(SchemaDescriptor[] descriptors) {
    // Returns null when there are no descriptors or none has a location. Duplicate URLs are kept
    // in order.
    YamlScanner yamlScanner = null;
    // Create URL validator.
    if (descriptors != null && descriptors.length > 0) {
      List<String> urls = new ArrayList<String>();
      for (SchemaDescriptor schemaDescriptor : descriptors) {
        if (schemaDescriptor.locations != null) {
          for (URL location : schemaDescriptor.locations) {
            urls.add(location.toExternalForm());
          }
        }
      }
      if (!urls.isEmpty()) {
        yamlScanner = new YamlScanner(urls);
      }
    }
    return yamlScanner;
  }

  /**
   * Create a YAML scanner for the project schema association.
   * 
   * @param projectSchemaAssociation The project schema association.
   * 
   * @return A YAML error scanner.
   */
  public static ErrorScanner createYamlScannerForProject(SchemaAssociationInfo projectSchemaAssociation) {
    // Returns null when there is no association or its URL does not resolve.
    YamlScanner yamlScanner = null;
    // Create URL validator.
    if (projectSchemaAssociation != null) {
      URL url = projectSchemaAssociation.resolveUrl();
      if (url != null) {
        yamlScanner = new YamlScanner(Arrays.asList(url.toExternalForm()));
      }
    }
    return yamlScanner;
  }
  
  /**
   * A scanner which produces no validation messages.
   */
  private static class NullErrorScanner implements ErrorScanner {

    /**
     * @see ro.dalvetec.exml.validate.ErrorScanner#validate(java.lang.String, java.io.Reader, int, int)
     */
    @Override
    public ValidationResult validate(String url, Reader documentReader, int startOffset, int endOffset) {
      try {
        // The reader is closed although nothing is read. A failed close is only logged, and an
        // empty result is still returned.
        documentReader.close();
      } catch (IOException e) {
        logger.error(e.getMessage(), e);
      }
      return new ValidationResult();
    }
    
    /**
     * @see ro.dalvetec.exml.validate.ErrorScanner#isIgnorable()
     */
    @Override
    public boolean isIgnorable() {
      // Always ignorable, so any other scanner's messages take precedence; it reports none of its
      // own.
      return true;
    }
  }
}
