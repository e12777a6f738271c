package ro.dalvetec.xml;

import org.apache.xerces.xni.QName;
import org.cyberneko.html.HTMLElements;
import org.cyberneko.html.HTMLTagBalancer;

/**
 * HTML Balancer able to handle the HTML5 source element.
 */
public class Html5SourceBalancer extends HTMLTagBalancer {
  /**
   * Element code associated with the HTML5 <em>source</em> element.
   */
  public static final short SOURCE_ELEMENT_CODE = 119;

  @Override
  protected HTMLElements.Element getElement(QName element) {
    HTMLElements.Element result = super.getElement(element);
    if (element != null) {
      // The result is replaced only when the parent lookup gives code 118 and the raw name is
      // exactly "source", matched case-sensitively. Any other result, including null, is returned
      // as is.
      if (result != null && result.code == 118 && "source".equals(element.rawname)) {
        result = new HTMLElements.Element(
            SOURCE_ELEMENT_CODE, "SOURCE", 4, (short) 14,
            null);
      }
    }
    return result;
  }
}
