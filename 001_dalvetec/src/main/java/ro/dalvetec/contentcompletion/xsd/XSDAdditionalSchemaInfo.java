package ro.dalvetec.contentcompletion.xsd;

import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.util.Resource;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Represents a schema used to validate the XSL Result
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class XSDAdditionalSchemaInfo implements PersistentObject {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory
      .getLogger(XSDAdditionalSchemaInfo.class.getName());
  
  /**
   * No schema - Nothing found for this type of schema.
   */
  public static final String XSD_ADDITIONAL_SCHEMA_TYPE_NONE = "NONE";

  /**
   * Schematron ISO XML schema.
   */
  public static final String XSD_ADDITIONAL_SCHEMA_TYPE_SCHEMATRON_ISO = "Schematron ISO";

  /**
   * Schematron version 1.5.
   */
  public static final String XSD_ADDITIONAL_SCHEMA_TYPE_SCHEMATRON_15 = "Schematron 1.5";

  /**
   * User specified system ID.
   */
  public static final String XSD_ADDITIONAL_SCHEMA_TYPE_USER = "User defined";
  
  /**
   * Schematron ISO XML schema path.
   */
  public static final String SCHEMATRON_ISO_SCHEMA = 
      "/builtin/iso-schematron.xsd";

  /**
   * Schematron version 1.5 schema path.
   */
  public static final String SCHEMATRON_15_SCHEMA = 
      "/builtin/schematron1-5.xsd";
  
  /**
   * The default schematron type is 'Schematron ISO'.
   */
  public static final XSDAdditionalSchemaInfo DEFAULT = new XSDAdditionalSchemaInfo(
      null, 
      XSD_ADDITIONAL_SCHEMA_TYPE_SCHEMATRON_ISO);

  /**
   * Either field may be null. checkValid states which combinations are accepted.
   */
  String systemID;
  String schemaType;
  
  /**
   * Empty constructor.
   */
  public XSDAdditionalSchemaInfo() {
  }
  
  /**
   * Creates a schema by the specified types
   * @param systemID location of schema
   * @param schemaType type
   */
  public XSDAdditionalSchemaInfo(String systemID, String schemaType) {
    super();
    this.systemID = systemID;
    this.schemaType = schemaType;
  }
  
  /**
   * Returns an URL from the specified system id.
   * 
   * @return url Location of the schema or <code>null</code>.
   */
  public URL getURL() {
    URL url = null;
    // NONE means no schema, even when a system ID is stored.
    if (XSD_ADDITIONAL_SCHEMA_TYPE_NONE.equals(this.schemaType)) {
      return null;
    }

    // The built-in Schematron types ignore systemID and load the bundled schema.
    if(XSD_ADDITIONAL_SCHEMA_TYPE_SCHEMATRON_15.equals(this.schemaType)){
      url = Resource.getResource(SCHEMATRON_15_SCHEMA);
    } else if(XSD_ADDITIONAL_SCHEMA_TYPE_SCHEMATRON_ISO.equals(this.schemaType)){
      url = Resource.getResource(SCHEMATRON_ISO_SCHEMA);
    } else if (systemID != null) {
      // Any other type, including user defined, uses systemID after its editor variables are
      // expanded. With no systemID, the result is null.
      String expandedSystemID = EditorVariables.expandEditorVariables(systemID, null);

      try {
        url = new URL(expandedSystemID);
      } catch (MalformedURLException e) {
        // A malformed URL is only logged, and the method then returns null.
        logger.warn(e.getMessage(), e);
      }
    }
    
    return url;
  }
  
  /**
   * Returns system ID of current schema
   * @return system ID of current schema
   */
  public String getSystemID() {
    return systemID;
  }
  
  /**
   * Returns schema type
   * @return schema type
   */
  public String getSchemaType() {
    return schemaType;
  }
  
  /** 
   * Equals method.
   * @param o compared object
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object o) {
    if(o instanceof XSDAdditionalSchemaInfo) {
      XSDAdditionalSchemaInfo xai = (XSDAdditionalSchemaInfo) o;
      return Equaler.verifyEquals(this.systemID, xai.getSystemID())
          && Equaler.verifyEquals(this.schemaType, xai.getSchemaType());
    }
    
    return false;
  }
  
  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Null fields add nothing, so an object with both fields null hashes to 1. The hash uses the
    // same two fields as equals.
    int h = 1;
    if(systemID != null) {
      h += systemID.hashCode();
    }
    
    if(schemaType != null) {
      h += schemaType.hashCode();
    }
    
    return h;
  }
  
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    // A schema type is always required. A system ID is required only for the user defined type.
    if(schemaType == null) {
      throw new InvalidPersistentObjException("Missing schema type in the xsl result schema");
    }
    boolean check = schemaType.equals(XSDAdditionalSchemaInfo.XSD_ADDITIONAL_SCHEMA_TYPE_USER);
    if(systemID == null && check) {
      throw new InvalidPersistentObjException("Missing systemID for used defined schema");
    }
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }
  
  @Override
  public Object clone() {
    try {
      // A shallow copy is enough because both fields are Strings. If cloning fails, the error is
      // logged and null is returned instead of an exception.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      logger.error(e.getMessage(), e);
      return null;
    }  
  }
}
