package ro.dalvetec.xml;

import java.io.IOException;
import java.io.StringWriter;
import java.net.URL;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.TransformerFactoryImpl;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xerces.parsers.SAXParser;
import org.cyberneko.html.HTMLConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.dalvetec.document.LineSeparators;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException2;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;
import ro.dalvetec.util.Resource;

/**
 * Transformations related to XHTML.
 */
public class XhtmlSerializer {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(XhtmlSerializer.class.getName());

  /**
   * Formats an HTML page as XHTML with the XHTML 1.0 Transitional DOCTYPE.
   * 
   * @param source The input source to be parsed.
   * @param useCaseSensitiveEmptyTagsList Use a case sensitive lists of HTML tags which correspond to 
   * void ("empty") tags.
   * @param lineLength Line length. 
   * @param useSpaceAfterEmptyTag Use a space after an empty tag: &lt;br /&gt; rather than &lt;br&gt;.
   * @throws PrettyPrintException2
   * @throws IOException
   * @throws SAXException
   * 
   * @return The resulted string.
   */
  public static String formatXhtml(final InputSource source, boolean useCaseSensitiveEmptyTagsList, 
      int lineLength,
      int useSpaceAfterEmptyTag
      ) throws PrettyPrintException2, IOException, SAXException {
    // Augmented attributes are never restored on this path.
    return formatXhtmlWithDtd(source, useCaseSensitiveEmptyTagsList, lineLength, useSpaceAfterEmptyTag, false);
  }
  
  /**
   * Formats an HTML page as XHTML and inserts the XHTML 1.0 Transitional DOCTYPE.
   * 
   * @param source The input source to be parsed.
   * @param useCaseSensitiveEmptyTagsList Use a case sensitive lists of HTML tags which correspond to 
   * void ("empty") tags.
   * @param lineLength Line length. 
   * @param useSpaceAfterEmptyTag Use a space after an empty tag: &lt;br /&gt; rather than &lt;br&gt;.
   * @param restoreAugmentedAttributes true: try to restore original content document attributes in order to validate
   * even in case anotator used content augmentation.
   * @throws PrettyPrintException2
   * @throws IOException
   * @throws SAXException
   * 
   * @return The resulted string.
   */
  public static String formatXhtmlWithDtd(
      final InputSource source, boolean useCaseSensitiveEmptyTagsList, 
      int lineLength,
      int useSpaceAfterEmptyTag,
      boolean restoreAugmentedAttributes) 
          throws PrettyPrintException2, IOException, SAXException {
    Document doc = parseHtmlDocument(source, restoreAugmentedAttributes);
    final String pubId = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"";
    final String sysId = "http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd";

    // The system ID is passed as a complete second DOCTYPE line: six spaces, the quoted ID, then
    // the closing ">".
    return serializeDocument(doc, pubId, "      \"" + sysId + "\">", useCaseSensitiveEmptyTagsList, lineLength, useSpaceAfterEmptyTag);
  }
  
  /**
   * Formats an HTML page as XHTML and inserts a DOCTYPE pointing to the built-in
   * XHTML 1.0 Transitional DTD, falling back to the public DTD when the built-in one is not found.
   * 
   * @param source The input source to be parsed.
   * @param useCaseSensitiveEmptyTagsList Use a case sensitive lists of HTML tags which correspond to 
   * void ("empty") tags.
   * @param lineLength Line length. 
   * @param useSpaceAfterEmptyTag Use a space after an empty tag: &lt;br /&gt; rather than &lt;br&gt;.
   * @param restoreAugmentedAttributes true: try to restore original content document attributes in order to validate
   * even in case anotator used content augmentation.
   * @throws PrettyPrintException2
   * @throws IOException
   * @throws SAXException
   * 
   * @return The resulted string.
   */
  public static String formatXhtmlWithBuiltinDtd(
      final InputSource source, boolean useCaseSensitiveEmptyTagsList, 
      int lineLength,
      int useSpaceAfterEmptyTag,
      boolean restoreAugmentedAttributes) 
          throws PrettyPrintException2, IOException, SAXException {
    Document doc = parseHtmlDocument(source, restoreAugmentedAttributes);
    String pubId = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\"";
    String sysId = "http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd";
    // The DTD built-in file location
    URL builtinDtd = Resource.getResource("/builtin/xhtml1-transitional.dtd");
    // When the DTD is bundled, the public identifier is dropped and the DOCTYPE becomes SYSTEM
    // with the resource URL. Otherwise the public form above is kept and a warning is logged.
    if (builtinDtd != null) {
      pubId = "<!DOCTYPE html SYSTEM";
      sysId = builtinDtd.toString();
    } else {
      logger.warn("xhtml1-transitional.dtd not found");
    }

    return serializeDocument(doc, pubId, "      \"" + sysId + "\">", useCaseSensitiveEmptyTagsList, lineLength, useSpaceAfterEmptyTag);
  }
  
  /**
   * Parse HTML document.
   * 
   * @param source (in) The input source
   * @param restoreAugmentedAttributes true: try to restore original content document attributes in order to validate
   * even in case anotator used content augmentation.
   * 
   * @return The HTML document.
   * 
   * @throws SAXException
   * @throws IOException
   */
  public static Document parseHtmlDocument(final InputSource source, boolean restoreAugmentedAttributes) throws SAXException, IOException{
    final boolean omitDeclaration = false;
    // false means no element filter built from the strict DTD. That filter is applied only by
    // formatStrictXhtml.
    DOMParser parser = new HtmlDomParser(omitDeclaration);
    // Reads, parses and refines the HTML document
    parser.parse(source);
    Document doc = parser.getDocument();
    
    Element rootElement = doc.getDocumentElement();
    NamedNodeMap attributes = rootElement.getAttributes();
    // Only the first xmlns attribute with a different value is rewritten. A root element without
    // xmlns is left as it is and gets none added.
    for (int i = 0; i < attributes.getLength(); i++) {
        Attr attr = (Attr)attributes.item(i);
        if ("xmlns".equals(attr.getName()) && !"http://www.w3.org/1999/xhtml".equals(attr.getValue())) {
           attr.setNodeValue("http://www.w3.org/1999/xhtml");
           break;
        }
    }
    
    // This runs after the namespace fix, so the rewritten xmlns is in place before attributes are
    // restored.
    if (restoreAugmentedAttributes) {
      restoreSynthesizedAttributes(rootElement);
    }
    
    return doc;
  }
  
  /**
   * Attempt to retore original attributes that are not specified, but are synthesized by the parser 
   * in order to validate even in case of augmented content by the anotator.
   * If the synthesized attribute is having a known value used to identify it as synthesized add it to the current tree
   * element.
   *
   * @param node Node to process.
   */
  private static void restoreSynthesizedAttributes(Node node) {
    // Only attributes the parser defaulted, not written in the source, are re-set, and only when
    // their value starts with the synthesized marker. Setting them explicitly turns them into
    // specified attributes. The recursion goes as deep as the tree.
    if (node.getNodeType() == Node.ELEMENT_NODE) {
      NamedNodeMap attributes = node.getAttributes();
      if (attributes != null){
        int length = attributes.getLength();
        for (int i = 0; i < length; ++i) {
          Attr attr = (Attr)attributes.item(i);
          if (!attr.getSpecified() && attr.getValue() != null && attr.getValue().startsWith("http://cyberneko.org/html/ns/synthesized")) {
            // NOTE: Make sure to set the name using setAttribute and not setAttributeNS otherwise the namespace prefix will be replaced
            ((Element)node).setAttribute(attr.getName(), attr.getValue());
          }
        }
      }
    }
    NodeList childList = node.getChildNodes();
    if (childList != null) {
      int length = childList.getLength();
      for (int i = 0; i < length; ++i) {
        restoreSynthesizedAttributes(childList.item(i));
      }
    }
  }
  
  /**
   * Serialize document.
   * 
   * @param doc The document to serialise.
   * @param pubId The first DOCTYPE line, with the public ID.
   * @param sysId The second DOCTYPE line, with the system ID.
   * @param useCaseSensitiveEmptyTagsList Use a case sensitive lists of HTML tags which correspond to 
   * void ("empty") tags.
   * @param lineLength Line length. 
   * @param useSpaceAfterEmptyTag Use a space after an empty tag: &lt;br /&gt; rather than &lt;br&gt;.
   * 
   * @return The resulted string.
   * 
   * @throws PrettyPrintException2
   */
  private static String serializeDocument(Document doc, String pubId, String sysId, boolean useCaseSensitiveEmptyTagsList, 
      int lineLength,
      int useSpaceAfterEmptyTag) throws PrettyPrintException2 {
    // Remove the existing DOCTYPE declaration
    DocumentType docType = doc.getDoctype();
    if (docType != null) {
      // The old DOCTYPE is removed before pretty-printing so that only the one built below is in
      // the output.
      doc.removeChild(docType);
    }

    // Save the document into the result buffer
    String pp = PrettyPrinter.format(doc, "UTF-8", useCaseSensitiveEmptyTagsList, 
        lineLength,
        useSpaceAfterEmptyTag != 0);

    // Remove the optional heading <?xml declaration from the result;
    // a new <?xml declaration will be inserted before the DOCTYPE.
    int remStart = 0;
    if (pp.startsWith("<?xml")) {
      // For example, "<?xml version='1.0'?><html/>" has "?>" at index 19. remStart becomes 21,
      // which leaves "<html/>".
      remStart = pp.indexOf("?>");
      if (remStart != -1) {
        remStart += "?>".length();
      }
    }

    // Build the new document
    StringBuffer result = new StringBuffer();

    // Insert the <?xml and DOCTYPE declarations.
    final String xmlDecl = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    result.append(xmlDecl);
    // An empty DOCTYPE line is skipped rather than written as a blank line.
    if (pubId.length() > 0) {
      result.append(pubId).append("\n");
    }

    // 	Now we can insert a new DOCTYPE
    if (sysId.length() > 0) {
      result.append(sysId).append("\n");
    }

    // Continue with the rest of the p-p result (without heading <?xml)
    result.append(pp.substring(remStart));

    // Line endings are normalized to "\n" at the end, because the pretty-printer's separators and
    // the ones added here may differ.
    return LineSeparators.normalize(result.toString(), "\n");
  }
  
  /**
   * Format strict XHTML.
   * 
   * @param source The input source
   * @param useCaseSensitiveEmptyTagsList Use a case sensitive lists of HTML tags which correspond to 
   * void ("empty") tags.
   * @param lineLength Line length. 
   * @param useSpaceAfterEmptyTag Use a space after an empty tag: &lt;br /&gt; rather than &lt;br&gt;.
   * 
   * @return The resulted string.
   * 
   * @throws PrettyPrintException2
   * @throws IOException
   * @throws SAXException
   */
  public static String formatStrictXhtml(InputSource source, boolean useCaseSensitiveEmptyTagsList, 
      int lineLength,
      int useSpaceAfterEmptyTag) throws PrettyPrintException2, IOException, SAXException {
    final boolean omitDeclaration = true;
    // true enables the element filter built from the strict DTD. Unlike parseHtmlDocument, this
    // path neither rewrites xmlns nor restores synthesized attributes.
    DOMParser parser = new HtmlDomParser(omitDeclaration);
    // Reads, parses and refines the HTML document
    parser.parse(source);
    Document doc = parser.getDocument();

    final String pubId = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\"";
    final String sysId = "                      \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">";

    return serializeDocument(doc, pubId, sysId, useCaseSensitiveEmptyTagsList, 
        lineLength,
        useSpaceAfterEmptyTag);
  }

  /**
   * Convert an HTML input source to XML.
   * @param source The source
   * @param omitXmlDecl Omit XML declaration
   * @param qualifyNames Qualify the HTML element and attribute names(insert namespace)
   * 
   * @return The converted string.
   */
  public static String convertHtmlToXml(final InputSource source, boolean omitXmlDecl, boolean qualifyNames)
     throws TransformerException {

    final HTMLConfiguration htmlParserConfiguration = new HTMLConfiguration();
    // Element names are converted to lower case
    final String ELEMENTSPROP = "http://cyberneko.org/html/properties/names/elems";
    htmlParserConfiguration.setProperty(ELEMENTSPROP, "lower");
    if (qualifyNames) {
       htmlParserConfiguration.setFeature( "http://cyberneko.org/html/features/insert-namespaces", true );
    }
    SAXParser parser = new SAXParser(htmlParserConfiguration);
    // The Saxon factory is instantiated directly, whatever JAXP lookup would pick.
    TransformerFactory tf = new TransformerFactoryImpl();
    Transformer transformer = tf.newTransformer();
    String returnedSt = null;
    if (transformer != null) {
      StringWriter out = new StringWriter();

      transformer.setOutputProperty("method", "xml");
      transformer.setOutputProperty("indent", "no");
      if (omitXmlDecl){
        transformer.setOutputProperty("omit-xml-declaration", "yes");
      }

      StreamResult streamResult = new StreamResult(out);
      // With a null source nothing is transformed and null is returned.
      if (source != null) {
        SAXSource saxSource = new SAXSource(parser, source);
        // Warnings and errors are only logged at debug level and the transform goes on. Fatal
        // errors are rethrown, which aborts it.
        transformer.setErrorListener(new ErrorListener() {

          public void warning(TransformerException arg0) throws TransformerException {
            if (logger.isDebugEnabled()) {
              logger.debug("Warning: ", arg0);
            }
          }

          public void fatalError(TransformerException arg0) throws TransformerException {
            if (logger.isDebugEnabled()) {
              logger.debug("Fatal Error: ", arg0);
            }
            throw arg0;
          }

          public void error(TransformerException arg0) throws TransformerException {
            if (logger.isDebugEnabled()) {
              logger.debug("Error: ", arg0);
            }
          }
        });
        transformer.transform(saxSource, streamResult);

        // The HTML5 DOCTYPE is put after the XML declaration, if any, otherwise in front of
        // whatever the transformer wrote.
        String xml = out.toString();
        int declEnd = xml.startsWith("<?xml") ? xml.indexOf("?>") + 2 : 0;
        returnedSt = xml.substring(0, declEnd) + "<!DOCTYPE html>\n" + xml.substring(declEnd);
      }
    }
    
    return returnedSt;
  }
}
