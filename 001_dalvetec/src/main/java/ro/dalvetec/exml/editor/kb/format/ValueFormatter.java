package ro.dalvetec.exml.editor.kb.format;

/**
 * Formats an expression written in an attribute value.
 */
public interface ValueFormatter {

  /**
   * Formats the expression in an attribute value.
   *
   * @param elementName The qualified name of the element holding the attribute.
   * @param attributeValue The attribute value, as written in the document.
   * @param attributeName The qualified name of the attribute.
   * @param owner The formatting of the document the attribute stands in.
   * @param indent The indent of the attribute.
   * @param indentString The text of one indent level.
   * @param preserveLineBreak <code>true</code> to keep the line breaks of the value.
   * @param indentWithTabs <code>true</code> to indent with tabs.
   * @return The formatted value, or <code>null</code> when the value is not formatted.
   */
  String formatAttributeValue(String elementName, String attributeValue, String attributeName,
      FormattingContext owner, int indent, String indentString, boolean preserveLineBreak,
      boolean indentWithTabs);
}
