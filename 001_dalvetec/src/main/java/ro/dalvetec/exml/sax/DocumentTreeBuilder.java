/*
 * Turns the SAX events of one parse into a TreeDocument. startDocument creates the document and
 * makes it the current node, and every later node is added as a child of the current node.
 * startElement, startDTD and startCDATA push the current node on nodeStack and descend;
 * endElement, endDTD and endCDATA pop it back, so those calls must come in matched pairs. Parser
 * warnings and errors are not thrown but gathered in problems, which DocumentLoader reads after
 * the parse and treats as failure when the list is non-empty.
 */
package ro.dalvetec.exml.sax;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.apache.xerces.util.SymbolTable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.LexicalHandler;

import ro.dalvetec.basic.util.BasicTextUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.doctree.TreeCdata;
import ro.dalvetec.exml.doctree.TreeComment;
import ro.dalvetec.exml.doctree.TreeContentModel;
import ro.dalvetec.exml.doctree.TreeDocType;
import ro.dalvetec.exml.doctree.TreeDocument;
import ro.dalvetec.exml.doctree.TreeElement;
import ro.dalvetec.exml.doctree.TreeNode;
import ro.dalvetec.exml.doctree.TreeProcessingInstruction;
import ro.dalvetec.exml.doctree.TreeText;
import ro.dalvetec.exml.doctree.impl.TreeDocumentImpl;

/**
 * Builds the documentTree model.
 */
public class DocumentTreeBuilder implements ContentHandler, LexicalHandler, ErrorHandler {
  
  /**
   * Debug output is built only when debug logging is enabled, so the string concatenation costs
   * nothing otherwise.
   */
  private static final Logger LOG = LoggerFactory.getLogger(DocumentTreeBuilder.class.getName());
  
	/**
	 * Node that receives new children; null until startDocument runs, so content events before it
	 * would fail.
	 */
	private TreeNode currentNode;
	/**
	 * Holds the ancestors of currentNode, with the most recent on top; it is a raw Stack, so each
	 * pop is cast back to TreeNode.
	 */
	private Stack nodeStack = new Stack();
	/**
	 * Set once in startDocument and used as the factory for every node created afterwards.
	 */
	private TreeDocument document;
	/**	The problems of the content handler work. */  
	private List<DocumentPositionedInfo> problems;
	/**
	 * Pools whitespace-only strings from toText, so equal whitespace runs share one String
	 * instance.
	 */
	private SymbolTable symbolTable;
	
	/**
	 * The problem list starts with capacity 1, since a well-formed document adds nothing to it.
	 */
	public DocumentTreeBuilder() {
		problems = new ArrayList<DocumentPositionedInfo>(1);
		// Symbol table used to share whitespace-only text.
		symbolTable = new SymbolTable(50);
	}

	/**
	 * Sets the document locator
	 * 
	 * @param locator The document locator.
	 */
	@Override
	public void setDocumentLocator(Locator locator) {
	}

	/**
	 * Creates the document root; all element, text and doctype handlers depend on this call coming
	 * first.
	 */
	@Override
	public void startDocument() throws SAXException {
		if(LOG.isDebugEnabled()) {
			LOG.debug("startDocument");
		}
		currentNode = new TreeDocumentImpl();
		document = (TreeDocument)currentNode;
	}

	@Override
	public void endDocument() throws SAXException {
	  if(LOG.isDebugEnabled()) {
      LOG.debug("endDocument");
    }
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	  if(LOG.isDebugEnabled()) {
      LOG.debug("startPrefixMapping - prefix: " + prefix + " uri: " + uri);
    }
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
	  if(LOG.isDebugEnabled()) {
      LOG.debug("endPrefixMapping - prefix: " + prefix);
    }		
	}

	/**
	 * Only the qualified name is used, for the element and for each attribute, so prefixes stay as
	 * written and namespace URIs are dropped.
	 */
	@Override
	public void startElement(String namespaceURI, String localName, String rawName, Attributes atts)
			throws SAXException {
		TreeElement element = document.createElement(rawName);
		if (atts != null) {
			// Adding the attributes
			int len = atts.getLength();
			// Attributes are added in the parser's order: for <a x="1" y="2">, x is added first,
			// then y.
			if (len > 0){
				for (int i=0; i<len; i++) {
					String attrName = atts.getQName(i);
					String attrValue = atts.getValue(i);
					element.addAttribute(document.createAttribute(attrName, attrValue));
				}
			}
		}
		// The child is attached before descending, so the element is already in the tree even if
		// its end tag never arrives.
		currentNode.addChild(element);
		nodeStack.push(currentNode);
		currentNode = element;
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// Returns to the parent saved by the matching startElement.
		currentNode = (TreeNode)nodeStack.pop();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Chooses the node kind by the numeric type of the current node: types 1 and 9 get a new
		// text child and type 10 gets a content-model child.
		switch (currentNode.getNodeType()) {
			case 1:
			case 9:
				TreeText text = document.createText(toText(ch, start, length));
				currentNode.addChild(text);
				break;
			case 10:
				TreeContentModel def = document.createContentModel(toText(ch, start, length));
				currentNode.addChild(def);
				break;
      // For any other node type the text is appended to that node's first child, so such a node
      // must already have one.
      default:
        document.appendText(currentNode.getChildren().item(0), toText(ch, start, length));
        break;
		}
	}

	/**
	 * Return the string found between the specified ranges.
	 * 
	 * @param ch The char array.
	 * @param start The text start.
	 * @param length The text length.
	 * 
	 * @return The string found between the specified ranges.
	 */
	String toText(char[] ch, int start, int length) {
	  // Whitespace-only runs are pooled by the symbol table; any run with other characters becomes
	  // a new String.
	  String text = null;
	  if(BasicTextUtil.isWhitespace(ch, start, length)) {
	    //Use addSymbol to save on storage
	    text = symbolTable.addSymbol(ch, start, length);
	  } else {
	    text = new String(ch, start, length);
	  }
	  return text;
	}
  
	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		// Unlike characters, this always builds a new String and never pools whitespace.
		String data = new String(ch, start, length);
		if(LOG.isDebugEnabled()) {
		  LOG.debug("ignorableWhitespace - [" + data + "] start: " + start + " length: " + length);
		}
		TreeText text = document.createText(data);
		currentNode.addChild(text);
	}

	@Override
	public void processingInstruction(String target, String data) throws SAXException {
	  if(LOG.isDebugEnabled()) {
      LOG.debug("processingInstruction - target: " + target + " data: " + data);
    }
		// A null data value is stored as an empty string, so the PI node always gets a non-null
		// value.
		if (data == null) {
			data = "";
		}
		TreeProcessingInstruction pi = document.createProcessingInstruction(target, data);
		currentNode.addChild(pi);
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
	  if(LOG.isDebugEnabled()) {
      LOG.debug("skippedEntity - name: " + name);
    }
	}

	@Override
	public void startDTD(String name, String publicID, String systemID) throws SAXException {
	  if(LOG.isDebugEnabled()) {
      LOG.debug("startDTD - name: " + name + " publicID: " + publicID + " systemID: " + systemID);
    }
		// Builds the quoted external ID; for public "-//P" and system "s.dtd" the child is PUBLIC
		// with value "-//P" "s.dtd" (each part in double quotes), and with only "s.dtd" it is
		// SYSTEM "s.dtd".
		TreeDocType dtdNode = document.createDocType(name);
		if (publicID != null) {
			String externalID = "\"" + publicID + "\"";
			if (systemID != null) {
				externalID += " \"" + systemID + "\"";
			}
			dtdNode.addChild(document.createExternalId("PUBLIC", externalID));
		} else if (systemID != null) {
			String externalID = "\"" + systemID + "\"";
			dtdNode.addChild(document.createExternalId("SYSTEM", externalID));
		}
		currentNode.addChild(dtdNode);
		// The doctype becomes current, so text that arrives before endDTD goes into content-model
		// children.
		nodeStack.push(currentNode);
		currentNode = dtdNode;
	}

	@Override
	public void endDTD() throws SAXException {
	  if(LOG.isDebugEnabled()) {
      LOG.debug("endDTD");
    }
		// Leaves the doctype and returns to the document node.
		currentNode = (TreeNode)nodeStack.pop();
	}

	@Override
	public void startEntity(String name) throws SAXException {
	  if(LOG.isDebugEnabled()) {
      LOG.debug("startEntity - name: " + name);
    }
	}

	@Override
	public void endEntity(String name) throws SAXException {
	  if(LOG.isDebugEnabled()) {
      LOG.debug("endEntity - name: " + name);
    }		
	}

	/**
	 * The CDATA node starts empty and becomes current, so the character events that follow are
	 * routed to it by the default case of characters.
	 */
	@Override
	public void startCDATA() throws SAXException {
	  if(LOG.isDebugEnabled()) {
      LOG.debug("startCDATA");
    }		
		String cdataText = "";
		TreeCdata cdata = document.createCdata(cdataText);
		currentNode.addChild(cdata);
		nodeStack.push(currentNode);
		currentNode = cdata;
	}

	@Override
	public void endCDATA() throws SAXException {
	  if(LOG.isDebugEnabled()) {
      LOG.debug("endCDATA");
    }		
		currentNode = (TreeNode)nodeStack.pop();
	}

	@Override
	public void comment(char[] ch, int start, int length) throws SAXException {
		String data = new String(ch, start, length);
		if(LOG.isDebugEnabled()) {
		  LOG.debug("comment - [" + data + "] start: " + start + " length: " + length);
		}
		TreeComment comment = document.createComment(data);
		currentNode.addChild(comment);
	}
	
	
	/**
	 * Returns the document model
	 * 
	 * @return The document model
	 */
	public TreeDocument getDocument() {
		// This is the document built so far, including any element still open when the parse stopped.
		// Before startDocument it is null.
		return document;
	}
	

	/**
	 * Warnings are recorded just like errors, so even a warning makes DocumentLoader reject the
	 * document.
	 */
	@Override
	public void warning(SAXParseException exception) throws SAXException {
		DocumentPositionedInfo problemsTemp = new DocumentPositionedInfo(
				DocumentPositionedInfo.SEVERITY_WARN, exception.getMessage(), exception.getSystemId(),
				exception.getLineNumber(), exception.getColumnNumber());
		problems.add(problemsTemp);
	}

	/**
	 * Records the problem with its line and column and does not rethrow.
	 */
	@Override
	public void error(SAXParseException exception) throws SAXException {
		DocumentPositionedInfo problemsTemp = new DocumentPositionedInfo(
				DocumentPositionedInfo.SEVERITY_ERROR, exception.getMessage(), exception.getSystemId(), 
				exception.getLineNumber(), exception.getColumnNumber());
		problems.add(problemsTemp);
	}

	/**
	 * Recorded without rethrowing; if the parser still throws, DocumentLoader reads the list in
	 * its catch block.
	 */
	@Override
	public void fatalError(SAXParseException exception) throws SAXException {
	  DocumentPositionedInfo problemsTemp = new DocumentPositionedInfo(
				DocumentPositionedInfo.SEVERITY_FATAL, exception.getMessage(), exception.getSystemId(),
				exception.getLineNumber(), exception.getColumnNumber());
		problems.add(problemsTemp);
	}
	
	/**
	 * Returns the problems reported in the content handler (bad xml format)
	 * 
	 * @return The problems reported during parsing
	 */
	public List<DocumentPositionedInfo> getProblems () {
		// Returns the live list, not a copy.
		return problems;
	}

}
