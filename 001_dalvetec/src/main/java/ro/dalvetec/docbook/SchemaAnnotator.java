/*
 * Adds documentation from a name-to-annotation map to the top-level element declarations of an XML
 * Schema and writes the result to another file. The input is parsed to a DOM, and its prolog is
 * read separately so the pretty printer can write it in front of the changed root. Each xs:element
 * child of xs:schema whose name attribute has a map entry gets an xs:documentation as the first
 * child of its xs:annotation, which is created when missing. findChildElement locates that
 * annotation, and duplicates and failures are reported through the messages list.
 */
package ro.dalvetec.docbook;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;

import org.apache.xerces.parsers.DOMParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.xml.XmlUtil;
import ro.dalvetec.xml.encoding.EncodingDetector;
import ro.dalvetec.xml.parser.ParserCreator;

/**
 * Annotate schemas.
 *
 */
public class SchemaAnnotator extends DocBookAnnotationReader{
	private static final Logger logger = LoggerFactory.getLogger(SchemaAnnotator.class.getName());

	/**
	 * @see ro.dalvetec.docbook.DocBookAnnotationReader#annotateFile(java.io.File, java.io.File, java.util.Map, java.util.List)
	 */
	@Override
	protected void annotateFile(
			File inputFile,
			File outputFile, 
			Map<String, ElementAnnotation> elementAnnotations,
			List messages) 
	{

		try {
			FileInputStream in = new FileInputStream(inputFile);
			DOMParser parser = ParserCreator.newAttrOrderDomParser(false, true);
			parser.parse(new InputSource(in));
			Document doc = parser.getDocument();

			// The prolog text is read on a second pass through an encoding-detecting reader and is
			// later passed to PrettyPrinter together with the root, so the output starts with that
			// same text.
			XmlUtil.PrologExtraction prologExtraction = XmlUtil.extractTextBeforeRoot(
					EncodingDetector.getInstance().createReader(inputFile),
					false);
			String prolog = prologExtraction.textBeforeRoot;
			prologExtraction.reader.close();
			
			Element documentElement = doc.getDocumentElement();
			String prefix = BasicXmlUtil.getProxy(documentElement.getNodeName());
			String localName = BasicXmlUtil.getLocalName(documentElement.getNodeName());
			ProxyNamespaceMapping namespace = new ProxyNamespaceMapping(documentElement);
			
			// Elements are matched by local name plus the namespace their prefix resolves to, so
			// any prefix bound to the XML Schema namespace works; for "xsd:schema" the prefix is
			// "xsd" and the local name "schema". A root that fails this test produces no output
			// file.
			if("schema".equals(localName) && 
					XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(namespace.getNamespaceForPrefix(prefix))){
				
				NodeList childNodes = documentElement.getChildNodes();
				int nrOfChidren = childNodes.getLength();
				for(int i = 0; i < nrOfChidren; i++){
					Node child = childNodes.item(i);
					
					prefix = BasicXmlUtil.getProxy(child.getNodeName());
					// New annotation and documentation elements reuse the declaration's prefix:
					// "xs" gives "xs:annotation", while an empty prefix gives the unprefixed name.
					String prefix2 = "";
					if(prefix.length() > 0){
						prefix2 = prefix + ":";
					}
					localName = BasicXmlUtil.getLocalName(child.getNodeName());
					namespace = new ProxyNamespaceMapping(child);
					
					if("element".equals(localName) && 
							XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(namespace.getNamespaceForPrefix(prefix))){
						
						String elName = child.getAttributes().getNamedItem("name").getNodeValue();
						if(elName != null && elName.length() > 0){
							ElementAnnotation elementAnnotation = elementAnnotations.get(elName);	
							if(elementAnnotation != null){
															
								// Get the annotation
								String annotation = elementAnnotation.toString();
								
								// Strip white spaces
								annotation = XmlUtil.stripWhitespaces(annotation, null);
								
								Element elementNode = (Element) child;
								
								// xs:annotation must be the first child of an element declaration,
								// so a new one goes before the first child; when there are no
								// children, the null reference child makes insertBefore append it.
								Node annotationNode = findChildElement(elementNode, "annotation");
								if(annotationNode == null){
									annotationNode = elementNode.getOwnerDocument().createElement(prefix2 + "annotation");
									elementNode.insertBefore(annotationNode,elementNode.getFirstChild());
								}
								
								// Remember if an existing documentation includes the same annotation
								boolean annotationContains = false;
																
								// Iterate the annotation children
								NodeList annotationChildren = annotationNode.getChildNodes();
								int nrOfAnnotationChildren = annotationChildren.getLength();
								
								for(int j = 0; j < nrOfAnnotationChildren; j++){
									
									Node anChild = annotationChildren.item(j);
	
									prefix = BasicXmlUtil.getProxy(anChild.getNodeName());									
									localName = BasicXmlUtil.getLocalName(anChild.getNodeName());
									namespace = new ProxyNamespaceMapping(anChild);
										
									if("documentation".equals(localName) && 
											XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(namespace.getNamespaceForPrefix(prefix))){
										
										String annotationValue = BasicXmlUtil.getTextContent(anChild);
										if(annotationValue != null && annotationValue.length() > 0){											
											// Both texts are compared after whitespace stripping,
											// so a reformatted copy still counts as the same; a
											// match is reported and stops another copy from being
											// added.
											if(XmlUtil.stripWhitespaces(annotationValue, null).equals(annotation)){
												messages.add("Annotation already set for element:" + elementNode.getNodeName() + 
														"@" + elementNode.getAttribute("name"));
												annotationContains = true;
											}
										}
									}
								}
								
								if(!annotationContains){
									
									// Create documentation element
									Element documentationNode = elementNode.getOwnerDocument().createElement(prefix2 + "documentation");
									// The new documentation is placed before any existing children
									// of the annotation.
									annotationNode.insertBefore(documentationNode,annotationNode.getFirstChild());

									// Set the new annotation
									BasicXmlUtil.setTextContent(documentationNode, annotation);
																		
								}
							}else{
								// Names without a map entry are reported on standard error, not in
								// the messages list.
								System.err.println("Could not find annotation for element name:"+elName);
							}
						}
						
					}

				}
				// Output is written as UTF-8 whatever the input encoding was.
				BufferedWriter outf = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), "UTF8"));
				PrettyPrinter.print(outf, documentElement, prolog, false);
				outf.close();
				in.close();
			}
		} catch (Exception e) {
			// Any failure is printed and its message added to messages instead of being thrown, so
			// nothing propagates to the caller.
			e.printStackTrace();
			messages.add(e.getMessage());
		}
	}

	/**
	 * Find the first XML Schema child element with the given local name.
	 * 
	 * @param element	Parent element.
	 * @param name	Element name.
	 * @return The child or <code>null</code>.
	 */
	private Node findChildElement(Node element, String name){
		// Scans only the direct children and returns the first one whose local name equals name
		// and whose prefix resolves to the XML Schema namespace, or null when none matches.
		Node child = null;

		NodeList childNodes = element.getChildNodes();
		int nrOfChildren = childNodes.getLength();
		for(int i = 0; i < nrOfChildren; i++){

			Node anChild = childNodes.item(i);

			String prefix = BasicXmlUtil.getProxy(anChild.getNodeName());									
			String localName = BasicXmlUtil.getLocalName(anChild.getNodeName());
			ProxyNamespaceMapping namespace = new ProxyNamespaceMapping(anChild);
				
			if(name.equals(localName) && 
					XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(namespace.getNamespaceForPrefix(prefix))){
				
				child = anChild;
				break;
			}
		}

		return child;
	}
	
	/**
	 * Test main method.
	 * 
	 * @param args	Command line arguments.
	 */
	public static void main(String[] args) {
		try {
			SchemaAnnotator ra = new SchemaAnnotator();
			
			// Runs the inherited directory annotation with input, output and documentation paths
			// fixed in code; any throwable is logged.
			ra.annotateDirectory(new File("frameworks/xhtml11/schema"), 
					new File("tmp/xhtml11/schema"), new File("tools/HTMLElementsDoc.xml"));
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
		}

	}

}
