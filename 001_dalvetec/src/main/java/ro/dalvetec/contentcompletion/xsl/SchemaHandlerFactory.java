/*
 * Caches one schema manager for validating XSLT output and rebuilds it only when the configured
 * schema type, its URL or that URL's timestamp changes. getHandler first calls updateSchemaState,
 * which reads the options and compares them with the static fields; on any difference it stores
 * the new state and clears the handler. getHandler then builds a manager that matches the stored
 * type. All of this state is static and shared by every caller.
 */
package ro.dalvetec.contentcompletion.xsl;

import java.net.URL;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLTimestampUtil;
import ro.dalvetec.contentcompletion.xml.RelaxNGSchemaManager;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.contentcompletion.xml.contentmodel.DtdStructureBuilder;
import ro.dalvetec.contentcompletion.xml.nvdl.ContextPersistable;
import ro.dalvetec.contentcompletion.xml.relaxng.RelaxNGCompactSchemaReader;
import ro.dalvetec.contentcompletion.xml.relaxng.RelaxNGSchemaReader;
import ro.dalvetec.contentcompletion.xml.schema.XmlSchemaManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.NotifyableMap;
import ro.dalvetec.util.Resource;

/**
 * Schema handler factory.
 */
public class SchemaHandlerFactory implements SchemaType{
  /**
   * Schema handler.
   */
  private static SchemaManager handler = null;
  /**
   * Special URL used for result validation.
   */
  private static URL schemaUrl = null;
  /**
   * Timestamp of the special URL.
   */
  private static long timestamp = 0;
  /**
   * The schema type.
   */
  private static String schemaType = null;
  /**
   * Handles general editor options.
   */
  static NotifyableMap options = Options.getInstance();
  
  /**
   * Hidden constructor.
   */
  private SchemaHandlerFactory() {
    // Single call.
  }
  
  /**
   * Get the schema handler.
   * @param overwriteType Override the schema type.
   * @return the schema handler.
   */
  public static SchemaManager getHandler(String overwriteType) {
    // When nothing has changed, the cached handler is returned as it is, even if it is null.
    if (updateSchemaState(overwriteType)) {
      // Schema URL changed
      if ("NONE".equals(schemaType)) {
        handler = null;
      } else if ("FOP".equals(schemaType)) {
        // FOP and XML_SCHEMA both use an XML Schema manager; they differ only in the URL that
        // updateSchemaState chooses.
        handler = new XmlSchemaManager();
        handler.setSchemaURL(schemaUrl);
      } else if ("HTML".equals(schemaType)) {
        handler = new RelaxNGSchemaManager(
            new RelaxNGCompactSchemaReader(), true);
        handler.setSchemaURL(schemaUrl);
      } else if ("DTD".equals(schemaType)) {
        handler = new DtdStructureBuilder();
        handler.setSchemaURL(schemaUrl);
      } else if ("XML_SCHEMA".equals(schemaType)) {
        handler = new XmlSchemaManager();
        handler.setSchemaURL(schemaUrl);
      } else if ("RNG".equals(schemaType)) {
        handler = new RelaxNGSchemaManager(
            new RelaxNGSchemaReader());
        handler.setSchemaURL(schemaUrl);
      } else if ("RNC".equals(schemaType)) {
        handler = new RelaxNGSchemaManager(
            new RelaxNGCompactSchemaReader());
        handler.setSchemaURL(schemaUrl);
      } else if ("NVDL".equals(schemaType)) {
        handler = new RelaxNGSchemaManager(
            new ContextPersistable());
        handler.setSchemaURL(schemaUrl);
      } else {
        // An unrecognised type leaves no handler, the same result as NONE.
        handler = null;
      }
    } 
    
    return handler;
  }
  
  /**
   * Update the schema state.
   * 
   * @param overwriteType Override the schema type.
   * 
   * @return <code>true</code> if there is a new state.
   */
  private static boolean updateSchemaState(String overwriteType) {
    boolean newSchema = false;
    XSLResultSchemaInfo  schemaInfo = (XSLResultSchemaInfo)options.getObjectProperty("code.insight.xslt.schema.info.6.2");
    // With detection switched off, the override is dropped, so the type and URL come only from the
    // stored schema info.
    if (!schemaInfo.isDetectSchema()) {
      overwriteType = null;
    }
    String lSchemaType = overwriteType != null ? overwriteType: schemaInfo.getSchemaType();
    URL lSchemaUrl = schemaInfo.getURL();
    // Only FOP and HTML overrides swap in a built-in schema; any other override keeps the URL from
    // the options.
    if (overwriteType != null) {
      // We need a URL
      if("FOP".equals(overwriteType)) {
        lSchemaUrl = Resource.getResource("/builtin/fo.xsd");
      } else if("HTML".equals(overwriteType)) {
        lSchemaUrl = Resource.getResource("/builtin/html5/epub-xhtml-30-no-ns.rnc");
      }
    }
    long lTimestamp = URLTimestampUtil.getTimeStamp(lSchemaUrl);
    // A change in type, URL or timestamp marks a new state. On the first call schemaType is null,
    // so any non-null type counts as new, and a different timestamp for the same URL forces a
    // rebuild.
    if (!Equaler.verifyEquals(schemaType, lSchemaType)
        || !Equaler.verifyEquals(schemaUrl, lSchemaUrl)
        || timestamp != lTimestamp) {
      newSchema = true;
    }
    if (newSchema) {
      schemaUrl = lSchemaUrl;
      schemaType = lSchemaType;
      timestamp = lTimestamp;
      // Clearing the handler here means getHandler never returns a manager built for older
      // settings once a change has been seen.
      handler = null;
    }
    
    
    return newSchema;
  }
  
  
}
