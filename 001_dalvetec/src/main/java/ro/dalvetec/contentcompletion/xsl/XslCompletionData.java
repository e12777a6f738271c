package ro.dalvetec.contentcompletion.xsl;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.contentcompletion.editor.signaturehelp.EditorCompletionItem;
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
  public static List<CIValue> getAxes(XPathVersion version) {
    return XslAnnotationRegistry.getInstance().getAxes(version, AxesCategory.ALL);
  }

  /**
   * @param version The XPath version.
   * @return The axes a match pattern may start with.
   */
  public static List<CIValue> getPatternStartAxes(XPathVersion version) {
    return XslAnnotationRegistry.getInstance().getAxes(version, AxesCategory.XSL_MATCH);
  }

  /**
   * @param version The XPath version.
   * @return The axes of the XPath expressions of XML Schema assertions.
   */
  public static List<CIValue> getAssertAxes(XPathVersion version) {
    return XslAnnotationRegistry.getInstance().getAxes(version, AxesCategory.XSD_ASSERT);
  }

  /**
   * @param version The XPath version.
   * @return The axes of the tests of XML Schema type alternatives.
   */
  public static List<CIValue> getAlternativeAxes(XPathVersion version) {
    return XslAnnotationRegistry.getInstance().getAxes(version, AxesCategory.XSD_ALTERNATIVE);
  }

  /**
   * The signatures of a built-in function of a version of XSLT.
   *
   * @param name The function name.
   * @param version The XSLT version.
   * @param includeXPathFunctions <code>true</code> to look among the XPath functions of the
   *     version too, not only among those XSLT adds.
   * @return The signatures of the function, empty when the version has no such function.
   */
  public static EditorCompletionItem[] getCompletionItems(String name, XSLTVersion version,
      boolean includeXPathFunctions) {
    List<FunctionsCategory> categories = new ArrayList<FunctionsCategory>();
    categories.add(FunctionsCategory.XSL_10);
    if (includeXPathFunctions) {
      categories.add(FunctionsCategory.XPATH_10);
    }
    if (version != XSLTVersion.XSLT_VERSION_1_0) {
      categories.add(FunctionsCategory.XSL_20);
      if (includeXPathFunctions) {
        categories.add(FunctionsCategory.XPATH_20);
      }
    }
    if (version == XSLTVersion.XSLT_VERSION_3_0 || version == XSLTVersion.XSLT_VERSION_4_0) {
      categories.add(FunctionsCategory.XSL_30);
      if (includeXPathFunctions) {
        categories.add(FunctionsCategory.XPATH_30);
      }
    }
    if (version == XSLTVersion.XSLT_VERSION_4_0 && includeXPathFunctions) {
      categories.add(FunctionsCategory.XPATH_40);
    }
    List<EditorCompletionItem> signatures = new ArrayList<EditorCompletionItem>();
    for (FunctionsCategory category : categories) {
      for (XmlCompletionItem function : XslAnnotationRegistry.getInstance().getFunctions(category)) {
        if (function.getItemName().equals(name) && function.getSignature() != null) {
          signatures.add(function.getSignature());
        }
      }
    }
    return signatures.toArray(new EditorCompletionItem[0]);
  }
}
