package ro.dalvetec.contentcompletion.xsl;

import java.util.List;

import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.XmlCompletionItem;
import ro.dalvetec.contentcompletion.xsl.annotations.XslAnnotationRegistry;
import ro.dalvetec.contentcompletion.xsl.annotations.axes.AxesCategory;
import ro.dalvetec.contentcompletion.xsl.annotations.axes.XPathVersion;
import ro.dalvetec.contentcompletion.xsl.annotations.functions.FunctionsCategory;

/**
 * The built-in proposals of XPath completion in XSLT and XSpec documents: the functions, node
 * tests and axes that the XSL annotation registry describes.
 */
public final class XslCompletionData {

  /**
   * No instances.
   */
  private XslCompletionData() {
  }

  /**
   * @return The node tests (<code>node()</code>, <code>text()</code>...), proposed wherever a
   *     path step can go.
   */
  public static List<XmlCompletionItem> getDefaultProposals() {
    return XslAnnotationRegistry.getInstance().getFunctions(FunctionsCategory.NODE_SELECTORS);
  }

  /**
   * @return The functions of XPath 1.0, which every XPath version has.
   */
  public static List<XmlCompletionItem> getXPathFunctions() {
    return XslAnnotationRegistry.getInstance().getFunctions(FunctionsCategory.XPATH_10);
  }

  /**
   * @return The functions that XSLT 1.0 adds to XPath.
   */
  public static List<XmlCompletionItem> getXslt10Functions() {
    return XslAnnotationRegistry.getInstance().getFunctions(FunctionsCategory.XSL_10);
  }

  /**
   * @param version The XPath version.
   * @return All the axes of that version.
   */
  public static List<CIValue> getXPathAxes(XPathVersion version) {
    return XslAnnotationRegistry.getInstance().getAxes(version, AxesCategory.ALL);
  }
}
