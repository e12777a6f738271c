package ro.dalvetec.contentcompletion.xsl;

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
 * Contains information about a schema used to validate the result of 
 * XSLT transformation.
 * 
 *
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class XSLResultSchemaInfo implements PersistentObject {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(XSLResultSchemaInfo.class.getName());
  
  /**
   * HTML schema:
   */
  public static final XSLResultSchemaInfo DEFAULT = new XSLResultSchemaInfo(null, "HTML", true);

  /**
   * The systemID
   */
  String systemID;
  
  /**
   * The type
   */
  String schemaType;
  
  /**
   * Whether the schema is detected.
   */
  boolean detectSchema = true;
  
  /**
   * Constructor
   */
  public XSLResultSchemaInfo() {
    // nothing
  }
  
  /**
   * Constructor
   * 
   * @param schemaSystemID The system ID.
   * @param schemaType The type.
   * @param detectSchema Whether the schema is detected.
   */
  public XSLResultSchemaInfo(String schemaSystemID, String schemaType, boolean detectSchema) {
    this.systemID = schemaSystemID;
    this.schemaType = schemaType;
    this.detectSchema = detectSchema;
  }

  /**
   * Gets the schema URL for the transformation result.
   * 
   * @return The schema URL for the transformation result or <code>null</code>.
   */
  public URL getURL() {
    
    // no schema to search
    URL systemIDUrl = null;
    // NONE yields null, and HTML and FOP map to bundled resources. Every other type, including a
    // null type, is treated as custom and resolved from the system ID.
    if ("NONE".equals(schemaType)) {
    	systemIDUrl = null;
    	
    // HTML schema
    } else if ("HTML".equals(schemaType)) {
    	systemIDUrl = Resource.getResource("/builtin/html5/epub-xhtml-30-no-ns.rnc");
    	
    // FOP schema
    } else if ("FOP".equals(schemaType)) {
    	systemIDUrl = Resource.getResource("/builtin/fo.xsd");
    	
    // custom user schema
    } else {
    	// Custom schema if the system ID is specified
      if (systemID != null) {
        // Editor variables are expanded before parsing, so the stored system ID may hold variables
        // rather than a literal URL.
        String expandedSystemId = EditorVariables.expandEditorVariables(systemID, null);
        try {
          // A malformed expanded URL is logged, and the method then returns null, the same as when
          // no system ID is set.
          systemIDUrl = new URL(expandedSystemId);
        } catch (MalformedURLException e) {
          logger.warn(String.valueOf(e), e);
        }
      }
    }
    
    return systemIDUrl;
  }

  /**
   * Gets the system ID.
   * 
   * @return The system ID.
   */
  public String getSystemID() {
    return systemID;
  }
  
  /**
   * Gets the schema type.
   * 
   * @return The schema type.
   */
  public String getSchemaType() {
    return schemaType;
  }
  
  @Override
  public boolean equals(Object obj) {
    boolean equals = false;
    // detectSchema takes no part in equality, so two infos that differ only in that flag are
    // equal.
    if (obj instanceof XSLResultSchemaInfo) {
      XSLResultSchemaInfo other = (XSLResultSchemaInfo) obj;
      equals = Equaler.verifyEquals(systemID, other.getSystemID()) && 
          Equaler.verifyEquals(schemaType, other.getSchemaType());
    }
    
    return equals;
  }
  
  @Override
  public int hashCode() {
  	// The hash sums the same two fields that equals compares, so equal objects get equal hash
  	// codes. A null field adds nothing; for example, both null gives 1.
  	int hashCode = 1;
  	if (systemID != null) {
  		hashCode += systemID.hashCode();
  	}
  	if (schemaType != null) {
  		hashCode += schemaType.hashCode();
  	}
  	return hashCode;
  }
  
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    // check schema type 
    if (schemaType == null) {
      throw new InvalidPersistentObjException("Missing schema type in the xsl result schema");
    }

    // if the schema is not provided in the app it should have the systemID set
    boolean externalSchema =  schemaType.equals("XML_SCHEMA") || schemaType.equals("DTD") || schemaType.equals("RNG") || 
    		schemaType.equals("RNC") || schemaType.equals("NVDL") || schemaType.equals("UNKNOWN");
    if (systemID == null && externalSchema) {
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
      // If cloning fails, the error is logged and null is returned.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      logger.error(String.valueOf(e), e);
    }
    return null;
  }

  /**
   * @return the detectSchema
   */
  public boolean isDetectSchema() {
    return detectSchema;
  }
}
