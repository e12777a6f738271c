/*
 * Builds a SchemaManager from the XSD schema info stored in the options, and keeps the last seen
 * schema type, URL and URL timestamp in static fields shared by every call. createProvider first
 * calls refreshSchemaInfo, which reads the option object, compares it with the stored state and
 * overwrites the fields when any of the three values differs. The provider is then built from the
 * stored fields.
 */
package ro.dalvetec.contentcompletion.xsd;

import java.net.URL;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLTimestampUtil;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.NotifyableMap;

/**
 * Cache for schema provider. 
 *
 */
public class SchemaCache {

  /**
   * Schema URL.
   */
  private static URL schemaUrl = null;
  
  /**
   * Schema time stamp.
   */
  private static long timestamp = 0;
  
  /**
   * Schema type.
   */
  private static String schemaType = null;
  
  /**
   * Options
   */
  static NotifyableMap options = Options.getInstance();
  
  /**
   * Create SchemaProvider and initialize it's info.
   * 
   * @return SchemaProvider object.
   */
  public static SchemaManager createProvider() {
    // Must run before the choice below, so that schemaType and schemaUrl hold the current option
    // value rather than the one from the previous call.
    refreshSchemaInfo();
    
    SchemaManager schemaManager = null;
    // A URL-bound provider is made only for a non-"NONE" type with a URL; for example, type "NONE"
    // with any URL, or any type with a null URL, gets the no-argument provider.
    if (!"NONE".equals(schemaType) && schemaUrl != null) {
      schemaManager = new SchemaProvider(schemaUrl);
    } else {
      schemaManager = new SchemaProvider();
    }

    return schemaManager;
  }
  
  /**
   * Verify cache updated.
   * 
   * @return <code>true</code> if the cache changed.
   */
  private static  boolean refreshSchemaInfo() {
    
    boolean newState = true;
    
      // The option must hold a non-null XSDAdditionalSchemaInfo, or the cast or the calls below
      // throw.
      XSDAdditionalSchemaInfo urlInfo = (XSDAdditionalSchemaInfo)options.getObjectProperty("code.insight.xsd.schema.info");
      String newSchemaType = urlInfo.getSchemaType();
      URL newSchemaUrl = urlInfo.getURL();
      long newTimestamp = URLTimestampUtil.getTimeStamp(newSchemaUrl);
      
      // The state counts as changed when the type, the URL or the URL timestamp differs, so a
      // schema file rewritten at the same URL also counts as a change.
      newState = !(Equaler.verifyEquals(schemaType, newSchemaType)
          && Equaler.verifyEquals(schemaUrl, newSchemaUrl) && timestamp == newTimestamp) ;
      
      // The fields are written only on a change, so the stored timestamp always belongs to the
      // stored URL.
      if (newState) {
        // update state
        schemaUrl = newSchemaUrl;
        schemaType = newSchemaType;
        timestamp = newTimestamp;
      }

    return newState;
  }

  /**
   * Private constructor.
   */
  private SchemaCache() {
    // nothing
  }
  
}
