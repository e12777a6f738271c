package ro.dalvetec.exml.editor.json;

import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONTokener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.scanner.ScannerException;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.exml.editor.EditorDescriptor;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.validate.ScenarioResolver;
import ro.dalvetec.exml.editor.validate.ValidationScenario;
import ro.dalvetec.exml.editor.validate.ValidationUnit;
import ro.dalvetec.exml.editor.validate.ValidationUnitSchema;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaScanner2;
import ro.dalvetec.exml.validate.scanners.yaml.YamlScanException;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;
import ro.dalvetec.yaml.util.YAMLUtil;

/**
 * JSON and YAML schema descriptor resolver helper class.
 */
public class SchemaDescriptorResolver {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SchemaDescriptorResolver.class.getName());

  /**
   * Private constructor.
   */
  private SchemaDescriptorResolver() {
    // Nothing
  }

  /**
   * This read the JSON schema reference form a given reader.
   * Also set the schemaURI value.
   * @param baseLocation The base location of the JSON
   * @param jsonReader The reader to read data.
   *
   */
  public static JsonSchemaScanner2 readJsonSchemaFromReader(URL baseLocation, Reader jsonReader) {
    // Default result with no system id. It is returned for a null reader, when no $schema key is
    // found, or when parsing stops on an error.
    JsonSchemaScanner2 newDetectedSchema = new JsonSchemaScanner2(null);
    if (jsonReader != null) {
      JSONTokener jsonTokener = new JSONTokener(jsonReader);

      int count = 0;
      char nextChar;
      try {
        // Only the first 10 properties are checked.
        for (nextChar = jsonTokener.nextClean();  nextChar != 0 && nextChar != '}' && count < 10; nextChar = jsonTokener.nextClean()) {

          count++;
          String key = jsonTokener.nextValue().toString();
          nextChar = jsonTokener.nextClean();
          Object value = jsonTokener.nextValue();

          // The search stops at the first $schema key. A non-string value also stops it and leaves
          // the default result.
          if ("$schema".equals(key)) {
            if (value instanceof String) {
              newDetectedSchema = newDetectedSchema(baseLocation, (String)value);
            }
            break;
          }
        }
      } catch (JSONException e) {
      }
    }

    return newDetectedSchema;
  }
  /**
   * <p>
   * Create a new detected schema.
   * </p>
   * 
   * @param baseLocation The base location. Used to resolve the schema system id reference.
   * @param detectedSchemaSystemId The system identifier.
   * 
   * @return The JSON schema scanner.
   */
  private static JsonSchemaScanner2 newDetectedSchema(URL baseLocation, String detectedSchemaSystemId) {
    // A relative id is resolved against the base. A null base, or a null or blank id, passes
    // through unchanged.
    if (baseLocation != null && detectedSchemaSystemId != null && !detectedSchemaSystemId.trim().isEmpty()) {
      // Resolved relative references
      try {
        // MalformedURLException is an IOException, so a bad id is logged and kept unresolved.
        detectedSchemaSystemId = new URL(baseLocation, detectedSchemaSystemId).toExternalForm();
      } catch (IOException e) {
        logger.error(e.getMessage(), e);
      }
    }
    return new JsonSchemaScanner2(detectedSchemaSystemId);
  }
  
  /**
   * Detect the YAML schema associated with <code>yamlURL</code>.
   * 
   * @param context The base URL. Also used to get the associated yaml. Should be not <code>null</code>.
   * @param documentStringReader The document string reader. Not <code>null</code>.
   * 
   * @return Newly detected schema.
   */
  public static JsonSchemaScanner2 detectYamlSchema(
      URL context,
      NonCloseableReader documentStringReader) throws YamlScanException {
    try {
      String detectedSchemaSystemId = YAMLUtil.detectAssociatedSchema(documentStringReader);
      return newDetectedSchema(context, detectedSchemaSystemId);
    } catch (ScannerException e) {
      // YAML scanner failures reach callers as YamlScanException.
      throw new YamlScanException(e);
    }
  }

  /**
   * Get schema descriptors for the edited document (schenario or scanner).
   * 
   * @param ed The editor descriptor.
   * 
   * @return The schema descriptors.
   */
  public static SchemaDescriptor[] getSchemaDescriptors(EditorDescriptor ed) {
    // Scenario schemas take precedence. Schema detection from the document content runs only when
    // no scenario yields a descriptor.
    SchemaDescriptor[] sd = extractScenarioSchemaDescriptors(
        ed.getEditorLocation().toExternalForm(), ed.isNewDocument());
    if (sd == null) {
      JsonSchemaScanner2 scanner = new JsonSchemaScanner2(null);
      try {
        if (ed.getContentType().equals("text/yaml")) {
          scanner = detectYamlSchema(ed.getEditorLocation(), ed.createReader());
        } else {
          scanner = readJsonSchemaFromReader(ed.getEditorLocation(), ed.createReader());
        }
      } catch (YamlScanException e) {
        // After a YAML scan failure the scanner keeps its null system id, so nothing is detected.
        if (logger.isDebugEnabled()) {
          logger.debug(e.getMessage(), e);
        }
      }
      String schemaSystemId = scanner.getSchemaSystemId();
      if (logger.isDebugEnabled()) {
        logger.debug("Detected schemaSystemId: {}", URLUtil.filterPasswords(schemaSystemId));
      }
      if (schemaSystemId != null && !schemaSystemId.trim().isEmpty()) {
        try {
          int detectedSchemaType;
          // Known drafts keep the detected id. SCHEMA_OTHER is replaced by the draft-04
          // meta-schema id before catalog resolution.
          switch (scanner.getSchemaVersion()) {
            case SCHEMA_DRAFT_4:
            case SCHEMA_DRAFT_6:
            case SCHEMA_DRAFT_7:
            case SCHEMA_2019_09:
            case SCHEMA_2020_12:
              detectedSchemaType = 11;
              break;
            case SCHEMA_OTHER:
              schemaSystemId = "http://json-schema.org/draft-04/schema#";
              detectedSchemaType = 11;
              break;
              default:
                detectedSchemaType = 10;
                break;
          }
          // A catalog mapping replaces the id when one exists. A null result keeps the detected
          // id.
          String resolved = CatalogResolverFactory.getResourceURIResolver().resolveURI(schemaSystemId, null);
          if (logger.isDebugEnabled()) {
            logger.debug("ResolvedSchemaSystemId: {}", URLUtil.filterPasswords(resolved));
          }
          if (resolved != null) {
            schemaSystemId = resolved;
          }
          // If the final id is not a valid URL, the error is logged and null is returned.
          sd = new SchemaDescriptor[] {
              new SchemaDescriptor(new URL[] { new URL(schemaSystemId) }, detectedSchemaType,
                  2)
          };
        } catch (MalformedURLException e1) {
          logger.error(e1.getMessage(), e1);
        }
      }
    }
    return sd;
  }

  /**
   * Extracts the schema descriptors from the validation scenarios associated with the document.
   * 
   * @param baseLocation The document location.
   * @param isNewDoc <code>true</code> if the document is new.
   * 
   * @return The schema descriptors or <code>null</code> if there are none.
   */
  private static SchemaDescriptor[] extractScenarioSchemaDescriptors(String baseLocation, boolean isNewDoc) {
    List<SchemaDescriptor> sd = new ArrayList<>();

    if (baseLocation != null) {
      try {
        List<BaseScenario> scenarios = 
            ScenarioResolver.getValidationScenarios(new URL(baseLocation), null, null, !isNewDoc, false);
        if (scenarios != null && !scenarios.isEmpty()) {
          for (Iterator<BaseScenario> iterator = scenarios.iterator(); iterator.hasNext();) {
            BaseScenario scenario = iterator.next();
            if (logger.isDebugEnabled()) {
              logger.debug("Extract schema descriptors from validation scenario {}", scenario.getName());
            }
            // Every scenario returned here is cast to ValidationScenario.
            ValidationScenario vs = (ValidationScenario) scenario;
            List<ValidationUnit> validationUnits = vs.getValidationUnits();
            if (validationUnits != null && !validationUnits.isEmpty()) {
              // The loop stops once sd is non-empty. Only the first unit with a schema across all
              // scenarios contributes, so the result holds at most one descriptor.
              for (int i = 0; i < validationUnits.size() && sd.isEmpty(); i++) {
                ValidationUnit unit = validationUnits.get(i);
                String unitURLString = EditorVariables.expandEditorVariables(unit.getUrl(), baseLocation);
                // The unit URL is resolved against the document location. It then becomes the base
                // for a relative schema URL.
                URL unitURL = new URL(new URL(baseLocation), unitURLString);
                ValidationUnitSchema vusf = unit.getValidationSchema();
                if (logger.isDebugEnabled()) {
                  logger.debug("Validarion unit {} schema {}",
                      URLUtil.filterPasswords(String.valueOf(unit.getUrl())), vusf);
                }
                if (vusf != null) {
                  String scheamUrl = EditorVariables.expandEditorVariables(vusf.getURI(), baseLocation);
                  String resolved = null;
                  // Catalog resolution is skipped when the schema type is 0.
                  if (0 != vusf.getType()) {
                    resolved = CatalogResolverFactory.getResourceURIResolver().resolveURI(scheamUrl, null);
                  }
                  if (resolved != null) {
                    scheamUrl = resolved;
                  }
                  if (logger.isDebugEnabled()) {
                    logger.debug("Create a schema descriptor over {}", URLUtil.filterPasswords(scheamUrl));
                  }
                  sd.add(new SchemaDescriptor(new URL[] {
                      new URL(URLUtil.correct(unitURL), scheamUrl) },
                      vusf.getType(), 5));
                }
              }
            }
          }
        }
      } catch (MalformedURLException e1) {
        // A malformed URL abandons the remaining units and scenarios. Descriptors already
        // collected are still returned.
        logger.error(e1.getMessage(), e1);
      }
    }

    // An empty list becomes null, which getSchemaDescriptors treats as "no scenario schema".
    return sd.isEmpty() ? 
        null : sd.toArray(new SchemaDescriptor[0]);
  }

}
