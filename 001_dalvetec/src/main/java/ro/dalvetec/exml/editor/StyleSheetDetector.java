package ro.dalvetec.exml.editor;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.basic.xml.sax.LocatorHandler;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;

/**
 * Collects the CSS stylesheets a document associates with itself through
 * <code>xml-stylesheet</code> processing instructions before its root element; the parsing stops
 * at the root element.
 */
public class StyleSheetDetector extends LocatorHandler {

  /**
   * The stylesheets found, in document order.
   */
  private final List<CSSDescriptorPO> styleSheets = new ArrayList<>();

  /**
   * Creates the detector.
   *
   * @param documentLocation The location of the document; the hrefs found are kept as written,
   *          relative to it.
   */
  public StyleSheetDetector(URL documentLocation) {
    // The caller resolves the hrefs against the location.
  }

  /**
   * Keeps the CSS stylesheet of an <code>xml-stylesheet</code> processing instruction.
   *
   * @see org.xml.sax.helpers.DefaultHandler#processingInstruction(java.lang.String, java.lang.String)
   */
  @Override
  public void processingInstruction(String target, String data) {
    if (!"xml-stylesheet".equals(target)) {
      return;
    }
    String href = BasicXmlUtil.getFromPIDataPseudoAttribute(data, "href", true);
    String type = BasicXmlUtil.getFromPIDataPseudoAttribute(data, "type", true);
    boolean css = type == null ? href != null && href.toLowerCase().endsWith(".css")
        : type.toLowerCase().contains("css");
    if (href != null && css) {
      String title = BasicXmlUtil.getFromPIDataPseudoAttribute(data, "title", true);
      boolean alternate = "yes".equals(BasicXmlUtil.getFromPIDataPseudoAttribute(data, "alternate", true));
      styleSheets.add(new CSSDescriptorPO(href, title, alternate, (byte) 0));
    }
  }

  /**
   * Returns the CSS stylesheets found.
   *
   * @return The stylesheets, as {@link CSSDescriptorPO}s; empty if there are none.
   */
  public List<CSSDescriptorPO> getAssociatedStyleSheets() {
    return styleSheets;
  }
}
