package ro.dalvetec.contentcompletion;

import ro.dalvetec.basic.contenttypes.ContentTypes;

/**
 * The code templates the application starts with (the default of the <code>code-templates</code>
 * option): the common constructs of XML, XSLT and XML Schema, each with the
 * <code>${caret}</code> marker where the caret goes once it is inserted and, for those that wrap
 * text, the <code>${selection}</code> marker where the selected text goes. They are built-in:
 * the user may change their content, not their name or content type.
 */
public class CodeTemplatesDefaults {

  /**
   * No instances.
   */
  private CodeTemplatesDefaults() {
  }

  /**
   * @return A new array of the default code templates (a new array each time, so a caller may
   *     change it).
   */
  public static CTItem[] getDefaultCodeTemplates() {
    return new CTItem[] {
        builtin(ContentTypes.XML_CONTENT_TYPE, "comment", "<!-- ${selection}${caret} -->",
            "A comment"),
        builtin(ContentTypes.XML_CONTENT_TYPE, "cdata", "<![CDATA[${selection}${caret}]]>",
            "A CDATA section"),
        builtin(ContentTypes.XSL_CONTENT_TYPE, "template match",
            "<xsl:template match=\"${caret}\">\n${selection}\n</xsl:template>",
            "A template rule"),
        builtin(ContentTypes.XSL_CONTENT_TYPE, "template name",
            "<xsl:template name=\"${caret}\">\n${selection}\n</xsl:template>",
            "A named template"),
        builtin(ContentTypes.XSL_CONTENT_TYPE, "for-each",
            "<xsl:for-each select=\"${caret}\">\n${selection}\n</xsl:for-each>",
            "An iteration over a node set"),
        builtin(ContentTypes.XSL_CONTENT_TYPE, "choose",
            "<xsl:choose>\n<xsl:when test=\"${caret}\">${selection}</xsl:when>\n"
            + "<xsl:otherwise></xsl:otherwise>\n</xsl:choose>",
            "A choice between conditions"),
        builtin(ContentTypes.XSD_CONTENT_TYPE, "element",
            "<xs:element name=\"${caret}\" type=\"xs:string\"/>",
            "An element declaration"),
        builtin(ContentTypes.XSD_CONTENT_TYPE, "complexType",
            "<xs:complexType name=\"${caret}\">\n<xs:sequence>\n</xs:sequence>\n</xs:complexType>",
            "A named complex type with a sequence")};
  }

  /**
   * @param contentType The content type the template is for.
   * @param name The name shown in the completion list.
   * @param content What is inserted, with its markers.
   * @param description The description shown beside it.
   * @return The enabled built-in template.
   */
  private static CTItem builtin(String contentType, String name, String content,
      String description) {
    CTItem item = new CTItem(contentType, name, content, description);
    item.setBuiltinTemplate(true);
    return item;
  }
}
