package ro.dalvetec.exml.xinclude;

/**
 * An XInclude reference to an element (by ID) of another document.
 */
public class XIncludeReference {
  /** The XInclude namespace. */
  private static final String XINCLUDE_NS = "http://www.w3.org/2001/XInclude";
  /** The location of the included document, relative to the including one. */
  private String inRelToEditor;
  /** The ID of the included element, <code>null</code> for the whole document. */
  private String elemId;
  /** <code>true</code> to point at the element with an <code>xpointer</code> attribute. */
  private boolean useXPointer;
  /** <code>true</code> to include the document as text. */
  private boolean parseText;

  /**
   * Constructor.
   * @param inRelToEditor The location of the included document, relative to the including one.
   * @param elemId The ID of the included element, <code>null</code> for the whole document.
   * @param useXPointer <code>true</code> to point at the element with an <code>xpointer</code>
   * attribute, <code>false</code> with a fragment of the <code>href</code>.
   * @param parseText <code>true</code> to include the document as text.
   */
  public XIncludeReference(String inRelToEditor, String elemId, boolean useXPointer, boolean parseText) {
    this.inRelToEditor = inRelToEditor;
    this.elemId = elemId;
    this.useXPointer = useXPointer;
    this.parseText = parseText;
  }

  /**
   * To x include string.
   * @param xIncludePrefix The prefix bound to the XInclude namespace.
   * @param declareNamespace <code>true</code> to declare the prefix on the element.
   * @return The <code>include</code> element as XML.
   */
  public String toXIncludeString(String xIncludePrefix, boolean declareNamespace) {
    String qName = xIncludePrefix == null || xIncludePrefix.isEmpty()
        ? "include" : xIncludePrefix + ":include";
    StringBuilder sb = new StringBuilder("<").append(qName);
    if (declareNamespace) {
      sb.append(xIncludePrefix == null || xIncludePrefix.isEmpty() ? " xmlns" : " xmlns:" + xIncludePrefix)
          .append("=\"").append(XINCLUDE_NS).append('"');
    }
    String href = inRelToEditor;
    if (elemId != null && !useXPointer) {
      href += "#" + elemId;
    }
    sb.append(" href=\"").append(escape(href)).append('"');
    if (elemId != null && useXPointer) {
      sb.append(" xpointer=\"element(").append(escape(elemId)).append(")\"");
    }
    if (parseText) {
      sb.append(" parse=\"text\"");
    }
    return sb.append("/>").toString();
  }

  /**
   * @param value An attribute value.
   * @return The value with the markup characters escaped.
   */
  private static String escape(String value) {
    return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }
}
