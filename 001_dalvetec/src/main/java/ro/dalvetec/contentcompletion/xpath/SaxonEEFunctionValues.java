package ro.dalvetec.contentcompletion.xpath;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.XmlCompletionItem;
import ro.dalvetec.contentcompletion.xsl.annotations.XslAnnotationRegistry;
import ro.dalvetec.contentcompletion.xsl.annotations.functions.FunctionsCategory;

/**
 * The XPath functions that Saxon adds in the enterprise edition (the schema-aware and the interactive XSLT extension functions), as the XSL annotation registry describes them.
 */
public class SaxonEEFunctionValues {

  /** The function libraries of the edition. */
  private static final FunctionsCategory[] CATEGORIES = {FunctionsCategory.SAXON_SA, FunctionsCategory.SAXON_CE};

  /**
   * The functions of a name, with all their signatures.
   *
   * @param name The function name; its prefix, if any, is not compared.
   * @return The functions of that name, empty when the edition has none.
   */
  public static List<XmlCompletionItem> getFunctions(String name) {
    String localName = BasicXmlUtil.getLocalName(name);
    List<XmlCompletionItem> functions = new ArrayList<XmlCompletionItem>();
    for (FunctionsCategory category : CATEGORIES) {
      for (XmlCompletionItem function : XslAnnotationRegistry.getInstance().getFunctions(category)) {
        if (localName.equals(BasicXmlUtil.getLocalName(function.getItemName()))) {
          functions.add(function);
        }
      }
    }
    return functions;
  }
}
