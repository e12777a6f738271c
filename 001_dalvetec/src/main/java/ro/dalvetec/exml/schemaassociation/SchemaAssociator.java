package ro.dalvetec.exml.schemaassociation;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.schema.SchemaDeclarationInfo;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.exml.editor.xmleditor.association.RootElementHandler;
import ro.dalvetec.exml.editor.xmleditor.association.SchemaAssociationException;
import ro.dalvetec.exml.model.AttributeList;
import ro.dalvetec.exml.model.AttributeNode;
import ro.dalvetec.exml.model.DoctypeNode;
import ro.dalvetec.exml.model.DocumentNode;
import ro.dalvetec.exml.model.DocumentReader;
import ro.dalvetec.exml.model.ElementNode;
import ro.dalvetec.exml.model.Node;
import ro.dalvetec.exml.model.NodeList;
import ro.dalvetec.exml.model.ProcessingInstructionNode;
import ro.dalvetec.exml.project.schema.AssociateSchemaDialog;
import ro.dalvetec.exml.project.schema.AssociatedSchemaInfo;
import ro.dalvetec.exml.view.core.ActionsController;
import ro.dalvetec.exml.view.page.ContentPage;
import ro.dalvetec.xml.parser.ParserCreator;
import ro.dalvetec.xml.parser.SecureXMLReader;

/**
 * Associates to a document a DTD, XML Schema, Relax NG, NVDL or Schematron schema depending on the
 * given parameters.
 */
public class SchemaAssociator {
	/**
	 * Logger for logging.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(SchemaAssociator.class);

	/** 
	 * The associate schema dialog.
	 */
	private AssociateSchemaDialog associateDialog = null;
	
	/**
	 * Comparator used to sort schemas by position of declaration PI.
	 * Sort descendant.
	 */
	private Comparator<SchemaDescriptor> schemaOrder = new Comparator<SchemaDescriptor>() {
		// Orders descriptors by the index of their first declaration PI, highest first, so PIs are
		// removed from the bottom up and the lower indexes stay valid. For indexes 0, 3 and 1 the
		// order is 3, 1, 0.
		@Override
		public int compare(SchemaDescriptor o1, SchemaDescriptor o2) {
			// A descriptor without declaration info counts as index -1, so it is ordered after
			// every descriptor declared by a processing instruction.
			int deltaIndex = -1;
			// Need to remove the last first
			SchemaDeclarationInfo[] info1 = o1.getSchemaDeclarationInfo();
			SchemaDeclarationInfo[] info2 = o2.getSchemaDeclarationInfo();
			int index1 = -1;
			int index2 = -1;
			if (info1 != null && info1[0] != null) {
				index1 = info1[0]
						.getDeclarationPIIndex();
			}
			if (info2 != null && info2[0] != null) {
				index2 = info2[0]
						.getDeclarationPIIndex();
			}
			// A descending order comes from index2 - index1. For index1 = 1 and index2 = 4 the
			// result is 3, which puts o2 first.
			deltaIndex = index2 - index1;
			return deltaIndex;
		}
	};
	
	/**
	 * Constructor.
	 * 
	 * @param associateDialog Associate Schema dialog.
	 */
	public SchemaAssociator(AssociateSchemaDialog associateDialog) {
		// The dialog supplies the chosen schema, the schemas to remove and the relative location
		// flag, so a null dialog is rejected here.
		if (associateDialog == null) {
			throw new IllegalArgumentException("Associate schema dialog could not be null !!!");
		}
		this.associateDialog = associateDialog;
	}
	
	/**
	 * Associates the schema chosen in the dialog to the document of the given page.
	 * 
	 * @param baseURL Document URL.
	 * @param page Content page.
	 * @param ksp Actions controller.
	 * @return <code>true</code> if the schema was associated.
	 * @throws SchemaAssociationException if the schema cannot be associated.
	 */
	public boolean associateSchema(String baseURL, ContentPage page, ActionsController ksp) throws SchemaAssociationException {
		boolean ok = false;
		try {
			// Give the document location to the dialog.
			try {
				// A malformed base URL only leaves the dialog without a base location; the
				// association still goes on.
				URL url = new URL(baseURL);
				associateDialog.setBaseLocation(url);
			} catch (MalformedURLException e) {
				// Do nothing
			}
			// A null association means nothing was chosen, so nothing is changed and false is
			// returned.
			AssociatedSchemaInfo lastDescriptor = associateDialog.getAssociatedSchema();
			
			if (lastDescriptor != null) {
				if (page.getDocument() != null) {
					
					try {
						// All removals and insertions below are grouped into one compound edit,
						// and the finally block always closes it, even when an exception is
						// thrown.
						page.beginCompoundEdit();
						
						// Remove the old associations
						List<SchemaDescriptor> schemasToRemove = associateDialog.getSchemasToRemove();
						// Old associations are removed before the new one is added, so the
						// attributes or PIs that are removed are not the ones just written.
						removeAssociations(page, schemasToRemove, ksp);
						String name = lastDescriptor.getLocation();
						String utilName = name;
						if (associateDialog.isRelativeLocation()) {
							try {
								// With a relative location the written value stays as given and
								// only utilName is resolved against the document URL, because the
								// schema itself is then read from the resolved form.
								URL url = new URL(new URL(baseURL), name);
								utilName = url.toExternalForm();
							} catch (MalformedURLException me) {
								// Do nothing, just keep the old value.
							}
						}
						switch (lastDescriptor.getSchemaType()) {
							case 2 :
							case 5 :
								// Parse the document to find its root element details
								InputSource is = new InputSource();
								is.setSystemId(baseURL);
								is.setCharacterStream(new DocumentReader(page.getDocument()));
								// The parse stops after the root element. The handler signals this
								// by throwing a SAXException, so only an exception thrown before
								// the root was reached is passed on.
								XMLReader reader = ParserCreator.newXRNoValidFakeResolver();
								RootElementHandler xh = new RootElementHandler();
								reader.setContentHandler(xh);
								try {
									LOG.debug("Parse started.");
									SecureXMLReader.parse(reader, is);
								} catch (SAXException sax) {
									LOG.debug("Parse ended.");
									if (!xh.isStoppedAfterRoot()) {
										throw sax;
									}
								}
								// Type 5 takes the same XSD path and also adds a Schematron
								// xml-model PI.
								ok = associateXsd(page, ksp, xh, name, utilName, lastDescriptor.getSchemaType() == 5);
								break;
							case 1: // DTD
								// At most one DOCTYPE is allowed, so the existing one is removed
								// before the new one is inserted.
								removeDoctype(page, ksp);
								ok = associateDtd(page, ksp, name, lastDescriptor.getPublicId());
								break;
				
							case 3 :
							case 4 :
							case 6 :
							case 7 :
							case 9 :
								// Unknown type codes are logged and do nothing, and ok stays
								// false.
								ok = associateByContentType(page, ksp, name, lastDescriptor.getSchemaType());
								break;
							default:
								LOG.warn("Unknown content type " + lastDescriptor.getSchemaType());
						}
						
					} finally {
						page.endCompoundEdit();
					}
				}
			}
		} catch (SchemaAssociationException e) {
			LOG.warn(e.getMessage(), e);
			// Any other failure, including runtime errors, is wrapped so callers only have to
			// handle SchemaAssociationException.
			throw e;
		} catch (MalformedURLException e) {
			if (LOG.isDebugEnabled()){
				LOG.debug(e.getMessage(), e);
			}
			throw new SchemaAssociationException(
					"Could not associate schema, because the URL was malformed.",
					e);
		} catch (Throwable e) {
			if (LOG.isDebugEnabled()){
				LOG.debug(e.getMessage(), e);
			}
			throw new SchemaAssociationException(
					"Could not associate schema.", e);
		}
		return ok;
	}
	
	/**
	 * Associates to document node the XSD schema.
	 * If the schema has a targetNamespace specified, then xsi:schemaLocation attribute is added. 
	 * Otherwise, if the XSD schema does not have a targetNamespace, xsi:noNamespaceSchemaLocation is used instead. 
	 * The xsi prefix is requested if necessary.
	 * 
	 * @param page Content page.
	 * @param ksp Actions controller.
	 * @param xh Handler that parsed the root element of the document.
	 * @param filePath File path.
	 * @param absFilePath Absolute file path.
	 * @param addXmlModel If <b>true</b> the method also add the schematron association processing instruction.
	 * @return <b>true</b> if the schema was associated.
	 * @throws SchemaAssociationException if the schema cannot be added or the document has no root element.
	 */
	private boolean associateXsd(ContentPage page, ActionsController ksp, RootElementHandler xh, String filePath,
			String absFilePath, boolean addXmlModel) throws SchemaAssociationException {
		boolean ok = false;
		try {
			boolean schemaLocationFound = false;
			Attributes attributes = null;
			Attributes attribs = xh.getRootAttributes();
			if (attribs != null) {
				// Search for schemaLocation attributes.
				int length = attribs.getLength();
				for (int i = 0; i < length; i++) {
					String name = attribs.getLocalName(i);
					// An existing schemaLocation attribute on the root, whatever its prefix, stops
					// the root namespace from being used as the target namespace, so the schema
					// itself is read for it.
					if ("schemaLocation".equals(name)) {
						schemaLocationFound = true;
						break;
					}
				}
			}
			// The XSD no namespace is null
			String targetNamespace = null; 
			// An empty root namespace counts as no namespace.
			if (!schemaLocationFound && xh.getRootNamespace() != null && xh.getRootNamespace().length() > 0) {
				// It has a target name space
				targetNamespace = xh.getRootNamespace();
			}
			// The target namespace is read from the root attributes of the schema. An empty value
			// or a schema that cannot be read leads to xsi:noNamespaceSchemaLocation.
			if (targetNamespace == null) {
				// Parse only the first schema elements
				InputSource is = new InputSource();
				is.setSystemId(absFilePath);
				XMLReader reader = ParserCreator.newXRNoValidFakeResolver();
				RootElementHandler xh2 = new RootElementHandler();
				reader.setContentHandler(xh2);
	
				try {
					LOG.debug("Parse started.");
					SecureXMLReader.parse(reader, is);
				} catch (org.xml.sax.SAXException sax) {
					// To find the targetNamespace we just need the schema Node
					// Do nothing, is expected
					LOG.debug("Parse ended.");
					if (!xh2.isStoppedAfterRoot()) {
						// the exception is not because of the stop after the root element
						throw sax;
					}
					attributes = xh2.getRootAttributes();
					if (attributes != null) {
						targetNamespace = attributes.getValue("targetNamespace");
						if (targetNamespace != null && targetNamespace.length() == 0) {
							// An empty target namespace means no namespace
							targetNamespace = null;
						}
					}
				} catch (IOException io) {
					// The schema cannot be read, the target namespace stays unknown.
					targetNamespace = null;
				}
			}
			// A document without a root element is not associated; the exception below is wrapped
			// into a SchemaAssociationException.
			DocumentNode doc = (DocumentNode) page.getDocument();
			ElementNode root = doc.getDocumentElement();
			if (root != null) {
				String xsiPrefix = null;
				Map<String, String> map = xh.getNamespaceMappings();
				Set<String> prefixes = map.keySet();
				for (String prefix : prefixes) {
					String ns = map.get(prefix);
					// An existing prefix bound to the XSI namespace is reused, so no second
					// declaration is added.
					if ("http://www.w3.org/2001/XMLSchema-instance".equals(ns)) {
						// The document has the XSI prefix defined
						xsiPrefix = prefix;
						break;
					}
				}
				// Create all the nodes needed for XSI!
				String usedXsiPrefix = resolveXsiPrefix(xsiPrefix, map);
				boolean defaultNS = false;
				// When the root prefix has no binding the namespace declaration is added. This is
				// what the isElementFormDefaultQualified parameter of buildSchemaAttributes
				// receives.
				String defaultPrefixNS = (String) xh.getNamespaceMappings().get(xh.getRootPrefix()); 
				if (defaultPrefixNS == null) {
					defaultNS = true;
				} 
				List<Node> contentXSI = buildSchemaAttributes(doc, targetNamespace, xh.getRootPrefix(), filePath, usedXsiPrefix, defaultNS);
				if (root.hasAttributes()) {
					// The document element has attributes, search for old XSI attributes
					List<AttributeNode> attributesToRemove = new ArrayList<AttributeNode>();
					AttributeList attributes2 = root.getAttributes();
					for (int i = 0; i < attributes2.getLength(); i++) {
						AttributeNode attr = attributes2.item(i);
						String name = attr.getNodeName();
						// Old XSI declarations and every schema location attribute are dropped,
						// since buildSchemaAttributes writes them again.
						if (attr.getValueNode().getNodeName().equals("http://www.w3.org/2001/XMLSchema-instance")
								|| name.endsWith(":schemaLocation")
								|| name.endsWith(":noNamespaceSchemaLocation")) {
							attributesToRemove.add(attr);
						} else if (xsiPrefix != null && name.startsWith(xsiPrefix + ":")) {
							// an attribute with the existing XSI prefix needs to be removed
							attributesToRemove.add(attr);
						}
					}
					if (!attributesToRemove.isEmpty()) {
						page.removeNodes(attributesToRemove, ksp, true);
					}
				}
				// New attributes go before the first existing attribute, or become the first
				// children of the root when no attributes are left.
				if (root.hasAttributes()) {
					// Add the content on attributes
					page.insertNodes(contentXSI, root.getAttributes().item(0), false, false, ksp, false);
				} else {
					page.insertNodes(contentXSI, root, true, false, ksp, false);
				}
				if (addXmlModel) {
					// Type 7 builds the Schematron xml-model PI.
					associateByContentType(page, ksp, filePath, 7);
				}
				
				ok = true;
			} else {
				// the underlying content does not have a root element! We SHOULD not be able to add the XSD.
				throw new Exception("Could not find the document element");
			}
		} catch (SchemaAssociationException e) {
			throw e;
		} catch (Throwable e) {
			throw new SchemaAssociationException("Could not associate XSD !", e);
		}
		return ok;
	}
	
	/**
	 * Check if the given prefix is not already in use and in case it is used return
	 * another one.
	 * 
	 * @param xsiPrefix Candidate XSI prefix.
	 * @param map Prefix to URI bindings in the document (the keys are the prefixes).
	 * 
	 * @return A correct XSI prefix.
	 */
	private String resolveXsiPrefix(String xsiPrefix, Map map) {
		String xsiPrefixCopy;
		int counter;
		// A missing or empty prefix becomes "xsi", then "xsi1", "xsi2" and so on until a prefix is
		// found that is not already bound.
		if (xsiPrefix == null || "".equals(xsiPrefix)) {
			xsiPrefixCopy = "xsi";
			counter = 1;
			Set keySet = map.keySet();
			while (keySet.contains(xsiPrefixCopy)) {
				xsiPrefixCopy = "xsi" + counter;
				counter++;
			}
		} else {
			xsiPrefixCopy = xsiPrefix;
		}
		return xsiPrefixCopy;
	}


	/**
	 * Associate the given DTD public ID and system ID to the document root.
	 * 
	 * @param page The content page.
	 * @param ksp The actions controller.
	 * @param systemId The DTD URI.
	 * @param publicID The public ID of the DTD.
	 * 
	 * @return <code>true</code> if the operation was successful.
	 * 
	 * @throws SchemaAssociationException if the DTD cannot be associated.
	 */
	public static boolean associateDtd(ContentPage page, ActionsController ksp, String systemId, String publicID) throws SchemaAssociationException {
		boolean ok = false;
		try {
			DocumentNode doc = (DocumentNode) page.getDocument();
	
			// The root element name
			String elementName = null;
			Node de = doc.getDocumentElement();
			if (de != null) {
				// Without a root element the DOCTYPE gets an empty name.
				elementName = de.getNodeName();
			}
			
			// <!DOCTYPE Announcements SYSTEM "Announcements.dtd"> 
			// Create DocType Node
			Node docTypeNode = buildDoctypeNode(doc, 
											 elementName != null? elementName : "", 
											 systemId, 
											 publicID);

			// apply the doctype.
			applyAssociationNode(page, ksp, docTypeNode);
			ok = true;
		} catch (Throwable e) {
			throw new SchemaAssociationException("Could not associate DTD !", e);
		}
		return ok;
	}

	/**
	 * Apply association PI depending on the node type.
	 * 
	 * @param page Content page.
	 * @param ksp actions controller.
	 * @param filePath file path
	 * @param fileType file type
	 * 
	 * @return <code>true</code> if the operation was successful.
	 * 
	 * @throws SchemaAssociationException if the schema cannot be associated.
	 */
	private boolean associateByContentType(ContentPage page, ActionsController ksp, String filePath, int fileType) throws SchemaAssociationException {
		try {
			DocumentNode doc = (DocumentNode) page.getDocument();
			Node newNode = null;
			switch (fileType) {
			case 3:
				// xml model Node, Relax NG compact syntax.
				newNode = buildXmlModelPI(doc, filePath, 0);
				applyAssociationNode(page, ksp, newNode);
				return true;
			case 4:
				// Type 4 falls through to the Relax NG XML syntax PI after the switch.
				break;
			// Type 6 adds a Schematron PI and then, by breaking out of the switch, a Relax NG XML
			// syntax PI.
			case 6:
				// xml model Node, Schematron, followed by the Relax NG one.
				newNode = buildXmlModelPI(doc, filePath, 6);
				applyAssociationNode(page, ksp, newNode);
				break;
			case 7:
				// xml model Node, Schematron.
				newNode = buildXmlModelPI(doc, filePath, 6);
				applyAssociationNode(page, ksp, newNode);
				return true;
			case 9:
				// xml model Node, NVDL.
				newNode = buildXmlModelPI(doc, filePath, 3);
				applyAssociationNode(page, ksp, newNode);
				return true;
			default:
				return true;
			}
			// xml model Node, Relax NG XML syntax.
			newNode = buildXmlModelPI(doc, filePath, 1);
			applyAssociationNode(page, ksp, newNode);
			return true;
		} catch (Throwable e) {
			throw new SchemaAssociationException("Could not associate schema!",
					e);
		}
	}
	

	/**
	 * Apply the association node to the document node.
	 * 
	 * @param page Content page.
	 * @param ksp Actions controller.
	 * @param node1 Node to add.
	 */
	private static void applyAssociationNode(ContentPage page, ActionsController ksp, Node node1) {
		DocumentNode doc = (DocumentNode) page.getDocument();
		// Apply to document 
		ElementNode kid1 = doc.getDocumentElement();
		// The node goes just before the root, followed by a newline. Without a root it is added to
		// the document itself.
		if (kid1 != null) {
			// The document has a root
			List<Node> aList = new ArrayList<Node>(2);
			aList.add(node1);
			aList.add(doc.createTextNode("\n"));
			page.insertNodes(aList, kid1, false, false, ksp, false);
		} else {
			page.insertNode(node1, doc, true, false, ksp, false);
		}
	}

	/**
	 * Build the list of attributes to add the the document root.
	 * 
	 * @param doc Document to which the schema is associated.
	 * @param targetNamespace Schema target namespace.
	 * @param defaultNamespacePrefix Namespace prefix of the root element.
	 * @param filePath File path to schema (it will not contain username prefix).
	 * @param xsiPrefix XSI prefix.
	 * @param isElementFormDefaultQualified <code>true</code> if the namespace declaration
	 *                                      for the root prefix must be added.
	 * 
	 * @return Attributes to insert in document root element.
	 */
	private static  List<Node> buildSchemaAttributes(
			DocumentNode doc, String targetNamespace, 
			String defaultNamespacePrefix, String filePath, 
			String xsiPrefix, boolean isElementFormDefaultQualified) {
		List<Node> aList = new ArrayList<Node>(3);
		Node node1;
		String absFilePathCleared = filePath;
		// User info is removed from the URL so that credentials are never written into the
		// document. A path that is not a URL is kept as given.
		URL clearURL = URLUtil.clearUserInfo(filePath);
		if (clearURL != null) {
			absFilePathCleared = clearURL.toString();
		}
				
		if (targetNamespace != null && targetNamespace.length() != 0) {
			if (isElementFormDefaultQualified) {
				String attributeName = "xmlns";
				if (defaultNamespacePrefix.length() > 0) {
					attributeName = attributeName + ":" + defaultNamespacePrefix;
				}
				node1 = doc.createAttribute(attributeName, targetNamespace);
				aList.add(node1);
			}
			
			// Add attributes from the name spaces that are on the new root
			node1 = doc.createAttribute("xmlns:" + xsiPrefix, "http://www.w3.org/2001/XMLSchema-instance");
			aList.add(node1);
			
			// The root attributes may contain xsi:schemaLocation. If so, 
			// its value is prepended to the new schemaLocation
			String name = xsiPrefix + ":schemaLocation";
			String value = targetNamespace + " " + absFilePathCleared;
			ElementNode documentElement = doc.getDocumentElement();
			AttributeList attributes = documentElement.getAttributes();
			if( attributes != null) {
				// An old schemaLocation with the same qualified name has its pairs kept in front
				// of the new pair, for example "a a.xsd b b.xsd".
				AttributeNode oldSchemaLocAttr = attributes.getNamedItem(name);
				if (oldSchemaLocAttr != null) {
					// The value will be the old value + " " + the new value.
					value = oldSchemaLocAttr.getValueNode().getNodeName() + " " + value;
				}
			}
			// Create schemaLocation node
			node1 = doc.createAttribute(name, value);
			aList.add(node1);
		} else {
			// add xsi prefix attribute
			node1 = doc.createAttribute("xmlns:" + xsiPrefix, "http://www.w3.org/2001/XMLSchema-instance");
			aList.add(node1);

			// add xsi:noNamespaceSchemaLocation attribute
			String name = xsiPrefix + ":noNamespaceSchemaLocation";
			String value = absFilePathCleared;
			Node node2 = doc.createAttribute(name, value);
			aList.add(node2);
		}
		return aList;
	}


	/**
	 * Create the document type node.
	 * 
	 * @param doc Document.
	 * @param rootElem Root element.
	 * @param systemId System ID.
	 * @param publicId Public ID
	 * 
	 * @return A document type node.
	 */
	private static Node buildDoctypeNode(DocumentNode doc, String rootElem, 
	        String systemId, String publicId) {
	    DoctypeNode docTypeNode = doc.createDoctype(rootElem);
	    String usedSystemId = systemId;
	    URL clearURL = URLUtil.clearUserInfo(systemId);
	    if (clearURL != null) {
	      usedSystemId = clearURL.toString();
	    }
	    // An empty public ID gives a SYSTEM identifier; otherwise a PUBLIC one is written with
	    // both IDs. A null public ID throws, and the caller wraps that.
	    if (publicId.length() == 0) {
	      docTypeNode.appendChild(doc.createExternalId("SYSTEM", "\"" + usedSystemId + "\""));
	    } else {
	      docTypeNode.appendChild(doc.createExternalId("PUBLIC", "\"" +  publicId + "\" \"" + usedSystemId + "\""));
	    }
	    
	    return docTypeNode;
	  }


	/**
	 * Build the XML Model PI to be added.
	 *  
	 * @param doc Document.
	 * @param absFilePath Schema absolute path.
	 * @param fileType Kind of xml-model PI: 0 Relax NG compact, 1 Relax NG XML, 3 NVDL, 6 Schematron.
	 * @return The constructed XML Model PI.
	 */
	private static Node buildXmlModelPI(DocumentNode doc, 
			String absFilePath, int fileType) {
		String absFilePathCleared = absFilePath;
		URL clearURL = URLUtil.clearUserInfo(absFilePath);
		if (clearURL != null) {
			absFilePathCleared = clearURL.toString();
		}
		// Only 0, 1, 3 and 6 add a type attribute; any other value gives an href-only PI.
		StringBuilder piData = new StringBuilder(20);
		piData.append("href=\"")
		      .append(absFilePathCleared != null? absFilePathCleared : absFilePath)
			  .append('"');
		// Build PI data
		switch(fileType) {
		case 6:
			piData.append(" type=\"")
				  .append("application/xml")
				  .append('"');
			piData.append(" schematypens=\"")
			      .append("http://purl.oclc.org/dsdl/schematron")
				  .append('"');
			break;
			
		case 3:
			piData.append(" type=\"")
				  .append("application/xml")
				  .append('"');
			piData.append(" schematypens=\"")
			      .append("http://purl.oclc.org/dsdl/nvdl/ns/structure/1.0")
				  .append('"');
			break;
		case 1:
			piData.append(" type=\"")
				  .append("application/xml")
				  .append('"');
			piData.append(" schematypens=\"")
			      .append("http://relaxng.org/ns/structure/1.0")
				  .append('"');
			break;
		case 0:
			piData.append(" type=\"")
			      .append("application/relax-ng-compact-syntax")
				  .append('"');
			break;		
		default:
			break;

		}
		Node node1 = doc.createProcessingInstruction("xml-model", piData.toString());
		return node1;
	}


	/**
	 * Remove the given association from the editor.
	 * 
	 * @param page The content page.
	 * 
	 * @param schemasToRemove List of schemas to remove.
	 * @param ksp The actions controller.
	 * @throws SchemaAssociationException If the schema cannot be removed.
	 */
	private void removeAssociations(ContentPage page, List<SchemaDescriptor> schemasToRemove, ActionsController ksp)
			throws SchemaAssociationException {
		if (LOG.isDebugEnabled()){
			LOG.debug("schemasToRemove " + schemasToRemove);
		}
		if (schemasToRemove == null || schemasToRemove.isEmpty()) {
			return;
		}
		List<SchemaDescriptor> xsdSchemas = new ArrayList<SchemaDescriptor>();
		
		for (SchemaDescriptor sd : schemasToRemove) {
			// Type 2 is XML Schema
			if (sd.getType() == 2) {
				// it need to remove from root also.
				SchemaDeclarationInfo[] infoArray = sd.getSchemaDeclarationInfo();
				if (infoArray != null && (infoArray[0] != null)) {
					// It is a xsd descriptor, search if needs to remove from root
					// Check position if -1 remove from root
					int index = infoArray[0].getDeclarationPIIndex();
					if (index == -1) {
						// this XSD schema needs to be removed from root.
						xsdSchemas.add(sd);
					}
				}
			}
		}
		if (LOG.isDebugEnabled()){
			LOG.debug("XSD schemas to remove from root attributes: " + xsdSchemas);
		}
		if (!xsdSchemas.isEmpty()) {
			// remove from root new tag associations.
			removeRootAssociations(page, xsdSchemas, ksp);
		}
		// Sort all other schemas
		// We remove form bottom-up, so that the PI index makes sense. 
		Collections.sort(schemasToRemove, schemaOrder);
		if (LOG.isDebugEnabled()){
			LOG.debug("After sort " + schemasToRemove);
		}
		// Remove all other schemas
		for (SchemaDescriptor descriptor : schemasToRemove) {
			if (LOG.isDebugEnabled()){
				LOG.debug("try to remove association: " + descriptor);
			}
			boolean removed = false;
			SchemaDeclarationInfo[] infoArray = descriptor.getSchemaDeclarationInfo();
			if (infoArray != null) {
				for (int i = 0; i < infoArray.length; i++) {
					if (infoArray[i] != null) {
						int index = infoArray[i].getDeclarationPIIndex();
						if (index != -1) {
							// This schema needs to be removed cause was a declaration on PI
							if (LOG.isDebugEnabled()){
								LOG.debug("remove PI with index " + index);
							}
							// Remove the PI
							if (!removePiAtIndex(page, ksp, index)) {
								LOG.warn("Cannot remove the associationqith PI index: " + index);
							}
							removed = true;
						}
					}
				}
			}
			// Type 1 is DTD
			if (!removed && descriptor.getType() == 1) {
				if (LOG.isDebugEnabled()){
					LOG.debug("remove doctype " + descriptor);
				}
				removeDoctype(page, ksp);
			}
		}
	}
	
	/**
	 * Removes the only possible doctype.
	 * @param page Content page.
	 * @param ksp Actions controller;
	 */
	private void removeDoctype(ContentPage page, ActionsController ksp) {
		// Remove all doc type
		NodeList nodes = ((DocumentNode) page.getDocument()).getChildNodes(); 
		int childCount = nodes.getLength();
		for (int i = 0; i < childCount; i++) {
			Node node = nodes.item(i);
			int type = node.getNodeType();
			// The DOCTYPE can only come before the root element, so the search stops at the root.
			// Node types 1 and 10 are element and document type.
			if ( type == 1) {
				// Reached the root element
				break;
			} else if (type == 10) {
				// remove doctype
				page.removeNodes(Arrays.asList(new Node[]{node}), ksp, false);
				break;
			}
		}
	}
	
	/**
	 * Removes the PI at a given index.
	 * @param page Content page.
	 * @param ksp Actions controller.
	 * @param index Index of PI. <code>0</code> is the first PI in prolog.
	 * 
	 * @return <code>true</code> if the operation was successful. 
	 */
	private boolean removePiAtIndex(ContentPage page, ActionsController ksp, int index) {
		boolean removed = false;
		NodeList nodes = ((DocumentNode) page.getDocument()).getChildNodes(); 
		int childCount = nodes.getLength();
		int piIndex = 0;
		for (int i = 0; i < childCount; i++) {
			Node node = nodes.item(i);
			int type = node.getNodeType();
			if (type == 1) {
				// Reached the root element without finding the PI,
				// therefore, did not remove anything 
				break;
			} else if (type == 7) {
				ProcessingInstructionNode pi = (ProcessingInstructionNode) node;
				// The XML declaration is not counted, so index 0 is the first other PI in the
				// prolog (node type 7).
				if (!"xml".equals(pi.getNodeName())) {
					if (index == piIndex) {
						// found match in index.
						page.removeNodes(Arrays.asList(new Node[]{node}), ksp, false);
						removed = true;
						break;
					} else {
						piIndex++;
					}
				}
			}
		}
		return removed;
	}
	
	/**
	 * Removes XSD association from root.
	 * 
	 * @param page Content page.
	 * @param xsdSchemas XSD schemas to remove.
	 * @param ksp Actions controller. 
	 * @throws SchemaAssociationException if the association cannot be removed.
	 */
	private void removeRootAssociations(ContentPage page, List<SchemaDescriptor> xsdSchemas, ActionsController ksp) throws SchemaAssociationException {
		try {
			if (LOG.isDebugEnabled()){
				LOG.debug("Remove from root XML Schema associations: " + xsdSchemas);
			}
			DocumentNode doc = (DocumentNode) page.getDocument();
			// Apply to document 
			ElementNode kid1 = doc.getDocumentElement();
			if (kid1 != null) {
				AttributeList attributes = kid1.getAttributes();
				AttributeNode schemaLocAttr = null;
				AttributeNode noNsSchemaLocAttr = null;
				String newSchemaLocValue = null;
				// Create a list of attributes to remove. 
				int attrCount = attributes.getLength();
				for (int i = 0; i < attrCount; i++) {
					AttributeNode attr = attributes.item(i);
					String name = attr.getNodeName();
					String value = attr.getValueNode().getNodeName();
					if (name.endsWith(":noNamespaceSchemaLocation")) {
						boolean valueFound = false;
						// remove this attribute but search first if has the same system ID
						for (SchemaDescriptor sdescriptor : xsdSchemas) {
							SchemaDeclarationInfo[] infoArray = sdescriptor.getSchemaDeclarationInfo();
							if (infoArray != null) {
								for (int i2 = 0; i2 < infoArray.length; i2++) {
									if (infoArray[i2] != null) {
										String oldSystemID = infoArray[i2].getOriginalSchemaSystemID();
										if (Equaler.verifyEquals(value, oldSystemID)) {
											// Be sure to remove the old definition
											valueFound = true;
											break;
										}
									}
								}
								if (valueFound) {
									break;
								}
							}
						}
						if (valueFound) {
							noNsSchemaLocAttr = attr;
						}
					} else if (name.endsWith(":schemaLocation")) {
						// Get all parts do not add the given schema from remove list
						StringBuilder newValueBuffer = new StringBuilder();
						StringTokenizer st = new StringTokenizer(value, " ", false);
						String nsName = "";
						int k = 0;
						while (st.hasMoreTokens()) {
							String token = st.nextToken();
							
							// schemaLocation holds namespace and location pairs, so tokens 0, 2
							// and so on are namespaces and 1, 3 and so on are locations. From "n1
							// a.xsd n2 b.xsd", removing a.xsd leaves "n2 b.xsd".
							if (k % 2 != 0) {
								// Odd tokens are schema locations.
								// Do not attach the token if it is in the remove list
								boolean valueFound = false;
								// Check in remove list of schemas to remove
								for (SchemaDescriptor sdescriptor : xsdSchemas) {
									SchemaDeclarationInfo[] infoArray = sdescriptor.getSchemaDeclarationInfo();
									if (infoArray != null) {
										for (int i2 = 0; i2 < infoArray.length; i2++) {
											if (infoArray[i2] != null) {
												String oldSystemID = infoArray[i2].getOriginalSchemaSystemID();
												if (Equaler.verifyEquals(token, oldSystemID)) {
													// Be sure to remove the old definition
													schemaLocAttr = attr;
													valueFound = true;
													break;
												}
											}
										}
										if (valueFound) {
											break;
										}
									}
								}
								if (!valueFound) {
									if (newValueBuffer.length() > 0) {
										newValueBuffer.append(" ");
									}
									newValueBuffer.append(nsName);
									newValueBuffer.append(" ");
									newValueBuffer.append(token);
								}
							} else {
								// even token - is the ns name of the schemaLocation
								nsName = token;
							}
							
							k++;
						}
						// When no pair is left the attribute is removed and not written again.
						if (newValueBuffer.length() == 0) {
							newSchemaLocValue = null;
						} else {
							newSchemaLocValue = newValueBuffer.toString();
						}
					}
				}
				// remove the attribute
				if (noNsSchemaLocAttr != null) {
					page.removeNodes(Arrays.asList(new Node[]{noNsSchemaLocAttr}), ksp, false);
				}
				if (schemaLocAttr != null) {
					page.removeNodes(Arrays.asList(new Node[]{schemaLocAttr}), ksp, false);
					if (newSchemaLocValue != null) {
						// Create new value
						Node node1 = doc.createAttribute(schemaLocAttr.getNodeName(), newSchemaLocValue);
						// fix the attribute
						page.insertNode(node1, kid1, true, false, ksp, false);
					}
				}
				// Search for XSI in attributes
				AttributeList attributes2 = kid1.getAttributes();
				AttributeNode xsiAttr = null;
				int attrCount2 = attributes2.getLength();
				// The XSI declaration is removed only when no schema location attribute is left
				// that needs it.
				boolean removeXSIPrefix = true;
				for (int i = 0; i < attrCount2; i++) {
					AttributeNode attr = attributes2.item(i);
					String nsName = attr.getValueNode().getNodeName();
					String name = attr.getNodeName();
					if ("http://www.w3.org/2001/XMLSchema-instance".equals(nsName)) {
						// Found xsi
						xsiAttr = attr;
					} else if (name.endsWith(":noNamespaceSchemaLocation")) {
						// If a noNamespaceSchemaLocation exists then not remove the xsi prefix
						removeXSIPrefix = false;
					} else if (name.endsWith(":schemaLocation")) {
						// If a schemaLocation exists then not remove the xsi prefix
						removeXSIPrefix = false;
					}
				}
				if (LOG.isDebugEnabled()){
					LOG.debug("removeXSIPrefix " + removeXSIPrefix + " -- " + xsiAttr);
				}
				if (removeXSIPrefix && xsiAttr != null) {
					page.removeNodes(Arrays.asList(new AttributeNode[]{xsiAttr}), ksp, false);
				}
			} else {
				// The underlying content does not have a root element!
				throw new Exception("Could not find the document element");
			}
		} catch (Exception e) {
			throw new SchemaAssociationException("Could not associate XSD !", e);
		}
	}
}
