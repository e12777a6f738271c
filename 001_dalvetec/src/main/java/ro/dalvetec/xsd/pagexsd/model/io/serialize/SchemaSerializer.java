package ro.dalvetec.xsd.pagexsd.model.io.serialize;

import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Writes a {@link SchemaDocument} as the text of an XML Schema.
 */
public final class SchemaSerializer {

  /**
   * No instances.
   */
  private SchemaSerializer() {
  }

  /**
   * @param document The schema document.
   * @return Its text: the XML declaration and the schema element, with the
   *         <code>${caret}</code> marker as its content.
   */
  public static String serialize(SchemaDocument document) {
    String prefix = document.getPrefix();
    String qName = prefix == null || prefix.isEmpty() ? "schema" : prefix + ":schema";
    String nsAttr = prefix == null || prefix.isEmpty() ? "xmlns" : "xmlns:" + prefix;
    StringBuilder text = new StringBuilder();
    text.append("<?xml version=\"1.0\" encoding=\"")
        .append(EncodingDetector.getInstance().getDefaultIANAPlatformEncoding()).append("\"?>\n");
    text.append('<').append(qName).append(' ').append(nsAttr).append("=\"")
        .append(SchemaDocument.XSD_NAMESPACE).append('"');
    if (document.getElementFormDefault() != null) {
      text.append("\n    elementFormDefault=\"").append(document.getElementFormDefault()).append('"');
    }
    text.append(">\n    ${caret}\n</").append(qName).append('>');
    return text.toString();
  }
}
