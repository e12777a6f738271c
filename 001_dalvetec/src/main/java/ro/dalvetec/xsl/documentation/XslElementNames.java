package ro.dalvetec.xsl.documentation;

import ro.dalvetec.contentcompletion.xsl.XSLTVersion;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * The content of a new XSLT stylesheet, for one XSLT version, with or without the stylesheet
 * documentation block.
 */
public final class XslElementNames {

  /**
   * The XSLT namespace.
   */
  private static final String XSLT_NS = "http://www.w3.org/1999/XSL/Transform";

  /**
   * The namespace of the stylesheet documentation elements.
   */
  static final String DOC_NS = "http://www.valtevik.com/ns/doc/xsl";

  /**
   * The start of the root element of the stylesheets made here.
   */
  private static final String ROOT_START = "<xsl:stylesheet";

  /**
   * No instances.
   */
  private XslElementNames() {
  }

  /**
   * @param version The XSLT version.
   * @param generateDocumentation <code>true</code> to add the stylesheet documentation block.
   * @return The content of a new stylesheet, with the <code>${caret}</code> marker in its body.
   */
  public static String createStylesheetTemplate(XSLTVersion version, boolean generateDocumentation) {
    return createStylesheetContent(getStylesheetTemplate(version.getId() + ".0"), generateDocumentation);
  }

  /**
   * @param version The XSLT version, as written in the version attribute ("1.0", "2.0"...).
   * @return The content of a new stylesheet of that version, with the <code>${caret}</code>
   *         marker in its body. From 2.0 on the XML Schema namespace is declared for the types.
   */
  public static String getStylesheetTemplate(String version) {
    boolean withTypes = !"1.0".equals(version);
    return "<?xml version=\"1.0\" encoding=\""
        + EncodingDetector.getInstance().getDefaultIANAPlatformEncoding() + "\"?>\n"
        + ROOT_START + " xmlns:xsl=\"" + XSLT_NS + "\""
        + (withTypes ? "\n    xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"\n    exclude-result-prefixes=\"xs\"" : "")
        + "\n    version=\"" + version + "\">\n"
        + "    ${caret}\n"
        + "</xsl:stylesheet>";
  }

  /**
   * @param template The content of a new stylesheet (see {@link #getStylesheetTemplate(String)}).
   * @param generateDocumentation <code>true</code> to add the stylesheet documentation block.
   * @return The content, with the documentation namespace and the documentation block at the start
   *         of the stylesheet when asked for; the template itself otherwise.
   */
  public static String createStylesheetContent(String template, boolean generateDocumentation) {
    int rootStart = template.indexOf(ROOT_START);
    if (!generateDocumentation || rootStart == -1) {
      return template;
    }
    int tagEnd = template.indexOf('>', rootStart);
    String startTag = template.substring(rootStart, tagEnd);
    if (startTag.contains("exclude-result-prefixes=\"")) {
      startTag = startTag.replaceFirst("exclude-result-prefixes=\"([^\"]*)\"", "exclude-result-prefixes=\"$1 xd\"");
    } else {
      startTag += "\n    exclude-result-prefixes=\"xd\"";
    }
    startTag += "\n    xmlns:xd=\"" + DOC_NS + "\"";
    return template.substring(0, rootStart) + startTag + ">\n"
        + "    <xd:doc scope=\"stylesheet\">\n"
        + "        <xd:desc>\n"
        + "            <xd:p></xd:p>\n"
        + "        </xd:desc>\n"
        + "    </xd:doc>"
        + template.substring(tagEnd + 1);
  }
}
