package ro.dalvetec.contentcompletion.xsl.documentation;

import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLTimestampUtil;
import ro.dalvetec.contentcompletion.xml.CompletionManager;
import ro.dalvetec.contentcompletion.xml.schema.XSDSchemaManager;
import ro.dalvetec.contentcompletion.xml.relaxng.RelaxNGSchemaReader;
import ro.dalvetec.contentcompletion.xml.relaxng.RelaxNGCompactSchemaReader;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Manager for the XSL documentation schemas. Will handle the switch between the built in schema and a custom schema.
 */
public class DocumentationSchemaManager {
  
  /**
   * Identifier for using a custom documentation schema.
   */
  public static final String CUSTOM_SCHEMA_TYPE = "documentation_schema_custom";

  /**
   * Identifier for using the builtin documentation schema.
   */
  public static final String BUILTIN_SCHEMA_TYPE = "documentation_schema_builtin";
  
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(DocumentationSchemaManager.class.getName());

  /**
   * Manager of the current schema.
   */
  private CompletionManager schemaManager;

  /**
   * Current loaded schema is represented by a location.
   * This is the timestamp of the location reflecting the time when the schema was last modified.
   */
  private long schemaTimestamp;

  /**
   * Current loaded schema is represented by a location.
   * Holds the actual location.
   */
  private URL schemaUrl;

  /**
   * Type of currently loaded schema.
   */
  private String schemaType;

  /**
   * Instance of the manager.
   */
  private static DocumentationSchemaManager INSTANCE;

  /**
   * Get the instance of the manager.
   * 
   * @return The instance.
   */
  public static DocumentationSchemaManager getInstance() {
    // Created lazily on the first call. Construction also loads the schema from the current
    // options.
    if (INSTANCE == null) {
      INSTANCE = new DocumentationSchemaManager();
    }
    return INSTANCE;
  }

  /**
   * Private constructor.
   */
  private DocumentationSchemaManager() {
    loadSchema();
  }

  /**
   * Load the schema, builtin or custom, according to the current options.
   * This method will load the current schema manager even if there is no new schema selected.
   */
  private void loadSchema() {
    // Any type other than the builtin one, including null, falls through to the custom branch and
    // is read from the URL option.
    schemaType = Options.getInstance().getStringProperty("xslt.documentation.schema.type");
    if (BUILTIN_SCHEMA_TYPE.equals(schemaType)) {
      schemaManager = new BuiltinDocumentationSchema();
      schemaUrl = null;
      // The builtin schema has no location. A null URL and -1 are the stored state that
      // isSchemaChanged compares against.
      schemaTimestamp = -1;
    } else {
      String schemaLocation = Options.getInstance().getStringProperty("xslt.documentation.schema.url");
      if (schemaLocation != null) {
        // First expand any editor variables.
        schemaLocation = EditorVariables.expandEditorVariables(schemaLocation, null);
        // The manager class is chosen from the content type of the expanded location. An
        // unrecognized type only logs a warning and keeps whatever manager was set before,
        // possibly null.
        String schemaContentType = ApplicationContext.getInstance().getSchemaContentType(schemaLocation);
        if ("text/xsd".equals(schemaContentType)) {
          schemaManager = new XSDSchemaManager();
        } else if ("text/rng".equals(schemaContentType)) {
          schemaManager = new RelaxNGSchemaReader();
        } else if ("text/rnc".equals(schemaContentType)) {
          schemaManager = new RelaxNGCompactSchemaReader();
        } else if ("text/nvdl".equals(schemaContentType)) {
          schemaManager = new ro.dalvetec.contentcompletion.xml.nvdl.ContextPersistable();
        } else if ("text/dtd".equals(schemaContentType)) {
          schemaManager = new ro.dalvetec.contentcompletion.xml.contentmodel.DtdStructureBuilder();
        } else {
          LOG.warn("Unsupported schema manager for URL: " + schemaLocation);
        }
      }
      if (schemaManager != null) {
        try {
          // Update last loaded data
          schemaUrl = new URL(schemaLocation);
          schemaManager.loadSchema(schemaUrl);
          // The timestamp is recorded after loading. isSchemaChanged compares it with the current
          // timestamp of the same location to detect edits to the schema file.
          schemaTimestamp = URLTimestampUtil.getTimeStamp(schemaUrl);
        } catch (MalformedURLException e) {
          // A malformed location is only logged. The URL, timestamp and loaded grammar stay as
          // they were before this call.
          LOG.debug(e.toString(), e);
        }
      }
    }

  }

  /**
   * Get the current schema manager.
   * This method will verify if the current schema configuration differs from what was preloaded.
   * If there is a change, load the new configuration.
   * 
   * @return The schema manager.
   */
  public SchemaManager getSchema() {
    // Checked on every call, so a change to the options or to the schema file takes effect on the
    // next request.
    if (isSchemaChanged()) {
      // Load the new schema
      loadSchema();
    }
    return schemaManager;
  }

  /**
   * Verify current schema properties with saved properties to see if the schema changed.
   * 
   * @return <code>true</code> if schema properties are not the same as current properties.
   */
  private boolean isSchemaChanged() {
    boolean result = false;
    // A change of type alone counts as a change. Location and timestamp are compared only when the
    // type is unchanged.
    String newSchemaType = Options.getInstance().getStringProperty("xslt.documentation.schema.type");
    result = !Equaler.verifyEquals(schemaType, newSchemaType);
    if (!result) {
      String newSchemaLocation = Options.getInstance().getStringProperty("xslt.documentation.schema.url");
      URL newUrl = null;
      // These stay null and -1 when there is no URL option or it is malformed. These are the same
      // values stored for the builtin schema.
      long newTimestamp = -1;
      if (newSchemaLocation != null) {
        // Expand any editor variables.
        newSchemaLocation = EditorVariables.expandEditorVariables(newSchemaLocation, null);
        try {
          newUrl = new URL(newSchemaLocation);
          newTimestamp = URLTimestampUtil.getTimeStamp(newUrl);
        } catch (MalformedURLException e) {
          LOG.debug(e.toString(), e);
        }
      }
      // A different location, or a different last-modified time for the same location, forces a
      // reload.
      if (!Equaler.verifyEquals(schemaUrl, newUrl) || newTimestamp != schemaTimestamp) {
        result = true;
      }
    }
    return result;
  }

}
