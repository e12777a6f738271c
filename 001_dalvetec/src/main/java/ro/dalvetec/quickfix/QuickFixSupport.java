package ro.dalvetec.quickfix;

import com.google.common.base.Preconditions;

import java.util.Arrays;
import java.util.stream.Collectors;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.exml.editor.xmleditor.operations.LateXSLOperation;
import ro.dalvetec.ui.ImageNameUtil;

/**
 * Static helpers for quick fix icons and late fix stylesheets.
 */
public class QuickFixSupport {

  /**
   * Get the resolved QuickFixType icon. If null, an empty icon is used.
   * 
   * @param type Quick fix type
   * @return The resolved icon.
   */
  public static String getIcon(QuickFixType type) {
    return ImageNameUtil.getImagePath(getIconPath(type), true, false);
  }

  /**
   * Get the QuickFixType icon path. If null, a path for an empty icon is returned.
   * 
   * @param type Quick fix type
   * @return The icon path.
   */
  public static String getIconPath(QuickFixType type) {
    // The empty icon is kept for a null type and for any type without a case below.
    String icon = "/images/node-customizer/EmptyIcon16.png";
    if (type != null) {
      switch (type) {
        case CHANGE_REFERENCE_QF:
          icon = "/images/XSLReference16.png";
          break;
        case FUNCTION_PARAM_QF:
        // Function and template params share the local-param icon.
        case TEMPLATE_PARAM_QF:
          icon = "/images/XSLLocalParam16.png";
          break;
        case GLOBAL_PARAM_QF:
          icon = "/images/XSLParam16.png";
          break;
        case GLOBAL_VARIABLE_QF:
          icon = "/images/XSLVariable16.png";
          break;
        case LOCAL_VARIABLE_QF:
          icon = "/images/XSLLocalVariable16.png";
          break;
        case TEMPLATE_QF:
          icon = "/images/XSLTemplate16.png";
          break;
        case FUNCTION_QF:
          icon = "/images/XSLFunction16.png";
          break;
        case ATTRIBUTR_SET_QF:
          icon = "/images/XSLAttributeSet16.png";
          break;
        case CHARACTER_MAP_QF:
          icon = "/images/XSLCharacterMap16.png";
          break;
        case TARGET_QF:
          icon = "/images/AntTarget16.png";
          break;
        case DELETE_QF:
          icon = "/images/Remove16.png";
          break;
        case ELEMENT_QF:
          icon = "/images/ElementQF16.png";
          break;
        case ADD_QF:
          icon = "/images/Add16.png";
          break;
        case REPLACE_QF:
          icon = "/images/ReplaceQuickFix16.png";
          break;
        case REPLACE_TEXT_QF:
          icon = "/images/ReplaceTextQuickFix16.png";
          break;
        case MIX_QF:
          icon = "/images/MixQuickFix16.png";
          break;
        case IGNORE_QF:
          icon = "/images/IgnoreQuickFix16.png";
          break;
        case UNIGNORE_QF:
          icon = "/images/UnignoreQuickFix16.png";
          break;
        default:
          break;
      }
    }

    return icon;
  }

  /**
   * Builds a XSLT stylesheet that executes the late fix.
   * 
   * @param operation    The late fix operation.
   * @param userEntries  The user entries.
   * 
   * @return The XSLT stylesheet as a String.
   */
  public static String buildStylesheet(LateXSLOperation operation, String[] userEntries) {
    String compiledSchUrl = operation.getCompiledSchUrl();   
    // The compiled Schematron must exist as a local file. Otherwise Guava throws
    // IllegalArgumentException with the URL as its message.
    Preconditions.checkArgument(URLUtil.existsLocalFile(compiledSchUrl), compiledSchUrl);

    final StringBuilder sb = new StringBuilder();
    // Every inserted value lands in an attribute, so each one is XML-escaped. The fix id and user
    // entries sit inside single-quoted XPath literals and use escapeLiteral instead.
    sb.append(
        "<xsl:stylesheet version=\"3.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n" +
        "    <xsl:import href=\"").append(escapeXml(compiledSchUrl)).append("\"/>\n" +
        "    <xsl:template match=\"/\">\n" +
        "        <oqf:fixes xmlns:oqf=\"http://www.valtevik.com/quickfix\" xmlns:sch=\"http://purl.oclc.org/dsdl/schematron\">\n" +
        "            <xsl:apply-templates mode=\"").append(escapeXml(operation.getTemplateMode()))
          .append("\" select=\"").append(escapeXml(operation.getContextNodeAsXPath())).append("\">\n")
        /* execute the fix instead of postprocessing */
          .append("                <xsl:with-param name=\"").append(escapeXml(operation.getExecLateFixParamName()))
          .append("\" ")
          .append("tunnel=\"yes\" select=\"true()\"/>\n")

        /* user entries param value sequence */
          .append("                <xsl:with-param name=\"").append(escapeXml(operation.getUserEntriesParamName())).append("\" " +
        "tunnel=\"yes\" select=\"").append(quoteAndJoin(userEntries)).append("\"/>\n")

        /* pass the fix param id */
          .append("                <xsl:with-param name=\"").append(escapeXml(operation.getLateFixParamName())).append("\" " +
        "tunnel=\"yes\" select=\"'").append(escapeLiteral(operation.getLateFixId())).append("'\"/>\n" +
        "            </xsl:apply-templates>\n" +
        "        </oqf:fixes>\n" +
        "    </xsl:template>\n" +
        "</xsl:stylesheet>");

    return sb.toString();
  }

  /**
   * Quotes each string from values and joins them as a sequence. If the input list is empty, 
   * returns the empty sequence ''.
   * @param values  The list of strings.
   * 
   * @return The sequence of quoted string as a String.
   */
  private static String quoteAndJoin(String[] values) {
    // For example, {"a", "it's"} becomes 'a','it''s'.
    String joined = Arrays.stream(values)
        .map(QuickFixSupport::escapeLiteral)
        .map(v -> "'" + v + "'")
        .collect(Collectors.joining(","));

    // An empty array yields '', which is a sequence of one empty string. An array holding just ""
    // yields the same text, so the two cases cannot be told apart.
    return joined.isEmpty() ? "''" : joined;
  }

  /**
   * Escape param as XPath literal and XML text
   * @param s  The string to escape.
   * 
   * @return The escaped string.
   */
  private static String escapeLiteral(String s) {
    // Apostrophes are doubled before XML escaping, so the XPath inside a single-quoted literal
    // sees the doubled form. For example, it's becomes it''s.
    return escapeXml(s.replace("'", "''"));
  }

  /**
   * Escape param as XML text
   * @param s  The string to escape.
   * 
   * @return The escaped string.
   */
  private static String escapeXml(String s) {
    return BasicXmlUtil.escape(s, new BasicXmlUtil.EscapeSelectionOptions(
        true, false, true, false, true, false, false, false, 0, false, false));
  }
}
