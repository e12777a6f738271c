package ro.dalvetec.ecss.changetracking;

import ro.dalvetec.basic.xml.BasicXmlUtil;

/**
 * Change tracking text escaper helper.
 *
 */
public class ChangeTextEscaper {
  /**
   * Secures the text if we want to preserve the author attribute value integrity. (by changing < with &lt; etc)
   *
   * @param attrValue Author attribute value.
   *
   * @return The text suitable.
   */
  public static String escapeText(String attrValue) {
    // A null value is escaped as an empty string, so callers always get a non-null result.
    if (attrValue == null) {
      attrValue = "";
    }

    BasicXmlUtil.EscapeSelectionOptions options = new BasicXmlUtil.EscapeSelectionOptions(
        true, true, true, false, true, true, false, false, 0, false, false);
    return BasicXmlUtil.escape(attrValue, options);
  }
}
