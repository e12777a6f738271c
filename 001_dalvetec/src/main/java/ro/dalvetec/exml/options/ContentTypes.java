package ro.dalvetec.exml.options;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The content types that code templates can be associated with, and the names shown for them.
 */
public final class ContentTypes {

  /**
   * The content types, in the order shown, with their display names.
   */
  private static final Map<String, String> NAMES = new LinkedHashMap<>();

  static {
    NAMES.put(ro.dalvetec.basic.contenttypes.ContentTypes.XML_CONTENT_TYPE, "XML");
    NAMES.put(ro.dalvetec.basic.contenttypes.ContentTypes.XSL_CONTENT_TYPE, "XSL");
    NAMES.put(ro.dalvetec.basic.contenttypes.ContentTypes.XSD_CONTENT_TYPE, "XML Schema");
    NAMES.put(ro.dalvetec.basic.contenttypes.ContentTypes.RNG_CONTENT_TYPE, "Relax NG");
    NAMES.put(ro.dalvetec.basic.contenttypes.ContentTypes.RNC_CONTENT_TYPE, "Relax NG Compact");
    NAMES.put(ro.dalvetec.basic.contenttypes.ContentTypes.SCHEMATRON_CONTENT_TYPE, "Schematron");
    NAMES.put(ro.dalvetec.basic.contenttypes.ContentTypes.DTD_CONTENT_TYPE, "DTD");
    NAMES.put(ro.dalvetec.basic.contenttypes.ContentTypes.NVDL_CONTENT_TYPE, "NVDL");
    NAMES.put(ro.dalvetec.basic.contenttypes.ContentTypes.WSDL_CONTENT_TYPE, "WSDL");
    NAMES.put(ro.dalvetec.basic.contenttypes.ContentTypes.XQUERY_CONTENT_TYPE, "XQuery");
    NAMES.put(ro.dalvetec.basic.contenttypes.ContentTypes.XPROC_CONTENT_TYPE, "XProc");
    NAMES.put(ro.dalvetec.basic.contenttypes.ContentTypes.ANT_CONTENT_TYPE, "Ant");
    NAMES.put(ro.dalvetec.basic.contenttypes.ContentTypes.CSS_CONTENT_TYPE, "CSS");
    NAMES.put(ro.dalvetec.basic.contenttypes.ContentTypes.LESS_CONTENT_TYPE, "LESS");
    NAMES.put(ro.dalvetec.basic.contenttypes.ContentTypes.HTML_CONTENT_TYPE, "HTML");
    NAMES.put(ro.dalvetec.basic.contenttypes.ContentTypes.JSON_CONTENT_TYPE, "JSON");
    NAMES.put(ro.dalvetec.basic.contenttypes.ContentTypes.YAML_CONTENT_TYPE, "YAML");
    NAMES.put(ro.dalvetec.basic.contenttypes.ContentTypes.MD_CONTENT_TYPE, "Markdown");
    NAMES.put(ro.dalvetec.basic.contenttypes.ContentTypes.JAVASCRIPT_CONTENT_TYPE, "JavaScript");
    NAMES.put(ro.dalvetec.basic.contenttypes.ContentTypes.SQL_CONTENT_TYPE, "SQL");
    NAMES.put(ro.dalvetec.basic.contenttypes.ContentTypes.PLAIN_TEXT_CONTENT_TYPE, "Text");
  }

  /**
   * Static access only.
   */
  private ContentTypes() {
  }

  /**
   * @return The content types, in the order shown.
   */
  public static String[] getContentTypes() {
    return NAMES.keySet().toArray(new String[0]);
  }

  /**
   * @param contentType A content type.
   * @return The name shown for it, the content type itself when it has none.
   */
  public static String getDisplayName(String contentType) {
    String name = NAMES.get(contentType);
    return name != null ? name : contentType;
  }
}
