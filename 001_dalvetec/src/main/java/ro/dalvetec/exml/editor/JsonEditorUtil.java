package ro.dalvetec.exml.editor;

import java.net.URL;

/**
 * The json editor util.
 */
public interface JsonEditorUtil {

  /**
   * Builds the empty document text.
   */
  public static String buildEmptyDocumentText(String text) {
    return null;
  }

  /**
   * Generates the json.
   */
  public static String generateJson(URL crtJsonURL, String schemaUrl, boolean flag, boolean withOptionalProp, boolean additionalProps, String imposedPropsValues) {
    return null;
  }

  /**
   * Returns the content type.
   */
  public static String getContentType() {
    return null;
  }

  /**
   * Returns the text for empty document.
   */
  public static String getTextForEmptyDocument() {
    return null;
  }
}
