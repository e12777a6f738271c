package ro.dalvetec.basic.contenttypes;

/**
 * Content type checker
 *
 */
public class ContentTypeChecker implements ContentTypes {

  private static final String[] plainXMLContentTypes = {
      XML_CONTENT_TYPE,
      XSPEC_CONTENT_TYPE,
      EXF_CONTENT_TYPE,
      ANT_CONTENT_TYPE,
      HTML_CONTENT_TYPE,
      XHTML_CONTENT_TYPE,
      WSDL_CONTENT_TYPE,
      SVG_CONTENT_TYPE,
      DITAMAP_CONTENT_TYPE
  };

  private static final String[] jsonContentTypes = {
      JSON_CONTENT_TYPE,
      JSON_SCHEMA_CONTENT_TYPE
  };

  private static final String[] schemaContentTypes = {
      XSL_CONTENT_TYPE,
      XSD_CONTENT_TYPE,
      RNG_CONTENT_TYPE,
      NVDL_CONTENT_TYPE,
      SCHEMATRON_CONTENT_TYPE,
      XPROC_CONTENT_TYPE
  };

  /**
   * Filled in the static block. The order is the plain types followed by the schema types.
   */
  private static String[] allXMLContentTypes = new String[plainXMLContentTypes.length + schemaContentTypes.length];

  private static String[] allJSONContentTypes;

  static {
    System.arraycopy(plainXMLContentTypes, 0, allXMLContentTypes, 0, plainXMLContentTypes.length);
    System.arraycopy(schemaContentTypes, 0, allXMLContentTypes, plainXMLContentTypes.length, schemaContentTypes.length);
    allJSONContentTypes = new String[jsonContentTypes.length + 1];
    System.arraycopy(jsonContentTypes, 0, allJSONContentTypes, 0, jsonContentTypes.length);
    // JSON Lines is placed last, so allJSONContentTypes is jsonContentTypes plus one entry.
    allJSONContentTypes[allJSONContentTypes.length - 1] = JSONL_CONTENT_TYPE;
  }


  /**
   * Check if a content type is a XML content type.
   *
   * @param contentType The
   *                    {@link ro.dalvetec.basic.contenttypes.ContentTypes
   *                    XML content types}.
   * @return <code>true</code> if the content type is an xml like type.
   */
  public static final boolean isXMLContentType(String contentType) {
    return isXMLContentType(contentType, false);
  }

  /**
   * Check if a content type is a XML content type.
   *
   * @param contentType     The
   *                        {@link ro.dalvetec.basic.contenttypes.ContentTypes XML content types}.
   * @param onlyPlainXMLTypes <code>true</code> if only plain XML content types are to be considered.
   * @return <code>true</code> if the content type is an xml like type.
   */
  public static final boolean isXMLContentType(
      String contentType, boolean onlyPlainXMLTypes) {
    boolean isXmlCT = false;

    // A null content type always gives false; it never causes an exception.
    if(contentType != null) {
      // Check the plain XML content types
      for (int i = 0; i < plainXMLContentTypes.length; i++) {
        if (contentType.equals(plainXMLContentTypes[i])) {
          isXmlCT = true;
          break;
        }
      }

      // The schema-based types such as XSL, XSD, RNG, NVDL, Schematron and XProc count as XML only
      // when onlyPlainXMLTypes is false.
      if(!onlyPlainXMLTypes && !isXmlCT) {
        // Check the schema content types
        for(int i = 0; i < schemaContentTypes.length; i++) {
          if(contentType.equals(schemaContentTypes[i])) {
            isXmlCT = true;
            break;
          }
        }
      }
    }

    return isXmlCT;
  }

  /**
   * Check if a content type is a JSON content type.
   *
   * @param contentType The
   *                    {@link ro.dalvetec.basic.contenttypes.ContentTypes#JSON_CONTENT_TYPE
   *                    JSON content types}.
   * @return <code>true</code> if the content type is a JSON type.
   */
  public static final boolean isJSONContentType(String contentType) {
    return isJSONContentType(contentType, false);
  }

  /**
   * Check if a content type is a JSON content type.
   *
   * @param contentType The
   *                    {@link ro.dalvetec.basic.contenttypes.ContentTypes#JSON_CONTENT_TYPE
   *                    JSON content types}.
   * @param includeJSONL To include the JSON Lines content type.
   * @return <code>true</code> if is JSON.
   */
  public static final boolean isJSONContentType(String contentType, boolean includeJSONL) {
    boolean isJSONCT = false;

    if (contentType != null) {
      // Check the JSON content types
      String[] cts = includeJSONL? allJSONContentTypes :jsonContentTypes;
      for (int i = 0; i < cts.length; i++) {
        if (contentType.equals(cts[i])) {
          isJSONCT = true;
          break;
        }
      }

    }
    return isJSONCT;
  }

  /**
   * @return All XML content types.
   */
  public static final String[] getXMLContentTypes() {
    // The internal array itself is returned, so any write by a caller changes later results of
    // isXMLContentType.
    return allXMLContentTypes;
  }

  /**
   * @return All JSON content types.
   */
  public static final String[] getJSONContentTypes() {
    // Includes JSON Lines, even though isJSONContentType(String) does not accept it. This is the
    // shared array, not a copy.
    return allJSONContentTypes;
  }
}
