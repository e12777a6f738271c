package ro.dalvetec.basic.prettyprint;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * Writes a DOM node as indented XML.
 */
public final class SimplePrettyPrinter {

  /**
   * No instances.
   */
  private SimplePrettyPrinter() {
  }

  /**
   * @param node The node.
   * @param omitXmlDeclaration <code>true</code> to leave out the XML declaration.
   * @return The node as indented XML.
   * @throws SimplePrettyPrinterException If the node cannot be written.
   */
  public static String prettyPrintNode(Node node, boolean omitXmlDeclaration) throws SimplePrettyPrinterException {
    try {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitXmlDeclaration ? "yes" : "no");
      StringWriter writer = new StringWriter();
      transformer.transform(new DOMSource(node), new StreamResult(writer));
      return writer.toString();
    } catch (TransformerException e) {
      throw new SimplePrettyPrinterException(e.getMessage(), e);
    }
  }
}
