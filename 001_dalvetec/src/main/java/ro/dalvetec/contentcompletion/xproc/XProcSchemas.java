package ro.dalvetec.contentcompletion.xproc;

import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.util.Resource;

/**
 * This class is an utility class that has the templateSchema, Xproc30schema and Xproc31Schema used by xproc documents.
 * <p>
 * This class is also used to resolve the version of XProc associated with documents.
 */
public class XProcSchemas {
  /**
   * The simple schema.
   */
  public static final URL templateSchema =
      Resource.getResource("/builtin/xproc/v1/template-xproc.rng");
  
  /**
   * The 3.0 XProc schema.
   */
  public static final URL xproc30Schema =
      Resource.getResource("/builtin/xproc/v3/xproc30.rng");
  
  /**
   * The 3.1 XProc schema.
   */
  public static final URL xproc31Schema =
      Resource.getResource("/builtin/xproc/v3.1/xproc31.rng");
  
  /**
   * Private constructor for utility class.
   */
  private XProcSchemas() {
    // Nothing
  }
  
  /**
   * Detect the XProc version of the current document.
   * 
   * @param context Context.
   * 
   * @return XProc version.
   */
  public static XProcVersion detectVersion(Context context) {
    // Try to get the version of the XProc document
    XProcVersion xprocVersion = XProcVersion.XPROC_VERSION_1_0;
    // The first root attribute whose local name is "version" decides, whatever its namespace.
    // Without one, the document counts as XProc 1.0.
    Attribute[] rootAttr = context.getRootAttributes();
    for (int i = 0; i < rootAttr.length; i++) {
      Attribute attr = rootAttr[i];
      String attrValue = attr.getValue();
      if ("version".equals(attr.getLocalName())) {
        switch (attrValue) {
          case "3.0":
            xprocVersion = XProcVersion.XPROC_VERSION_3_0;
            break;
          case "3.1":
            xprocVersion = XProcVersion.XPROC_VERSION_3_1;
            break;
          // Any other value, such as "1.0" or "2.0", falls back to 1.0 and the template schema.
          default:
            xprocVersion = XProcVersion.XPROC_VERSION_1_0;
            break;
        }
        
        // Stop at the first version attribute so that later ones cannot override it.
        break;
      }
    }
    return xprocVersion;
  }
  
  /**
   * Get the system ID URL for the used schema.
   * 
   * @param xprocVersion The XProc version.
   * 
   * @return The system ID URL.
   */
  public static URL getSchemaUrl(XProcVersion xprocVersion) {
    URL xprocSchemaUrl = null;
    switch (xprocVersion) {
      case XPROC_VERSION_1_0:
      // This case is grouped with 1.0, so any version without its own case gets the template
      // schema.
      default:
        xprocSchemaUrl = templateSchema;
        break;
      
      case XPROC_VERSION_3_0:
        xprocSchemaUrl = xproc30Schema;
        break;
      
      case XPROC_VERSION_3_1:
        xprocSchemaUrl = xproc31Schema;
        break;
    }
    return xprocSchemaUrl;
  }
  
  /**
   * Get the system ID path for the used schema.
   * 
   * @param xprocVersion The XProc version.
   * 
   * @return The system ID path.
   */
  public static String getSchemaPath(XProcVersion xprocVersion) {
    // Versions must map to schemas the same way as in getSchemaUrl. Only the returned form
    // differs.
    String path = null;
    switch (xprocVersion) {
      case XPROC_VERSION_1_0:
      default:
        path = templateSchema.toString();
        break;
      
      case XPROC_VERSION_3_0:
        path = xproc30Schema.toString();
        break;
      
      case XPROC_VERSION_3_1:
        path = xproc31Schema.toString();
        break;
    }
    
    // The URL string goes through URLUtil.correct with false before it is returned as the path.
    return URLUtil.correct(path, false);
  }
}
