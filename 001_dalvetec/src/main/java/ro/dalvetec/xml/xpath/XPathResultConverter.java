package ro.dalvetec.xml.xpath;

import org.w3c.dom.Node;

/**
 * Turns an XPath result into text, as an editor variable shows it.
 */
public class XPathResultConverter {

  /**
   * Private constructor.
   */
  private XPathResultConverter() {
  }

  /**
   * @param result The XPath result.
   * @return The text of each item (the text content of a node, the value of an atomic value, a
   *     whole number without fraction digits), separated by spaces.
   */
  public static String toText(XPathResult result) {
    StringBuilder text = new StringBuilder();
    for (Object item : result.getResults()) {
      if (text.length() > 0) {
        text.append(' ');
      }
      if (item instanceof Node) {
        text.append(((Node) item).getTextContent());
      } else if (item instanceof Double && !((Double) item).isInfinite()
          && ((Double) item) == Math.rint((Double) item)) {
        text.append(((Double) item).longValue());
      } else {
        text.append(item);
      }
    }
    return text.toString();
  }
}
