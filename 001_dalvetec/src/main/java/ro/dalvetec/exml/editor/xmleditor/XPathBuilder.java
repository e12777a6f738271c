package ro.dalvetec.exml.editor.xmleditor;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.ContextFactory;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.support.namespaces.NamespaceMappingBuilder;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.xml.xpath.XPathNamespaceUtil;

/**
 * Utility class for creating XPath expressions from a position in an XML document
 */
public class XPathBuilder {
  
  /**
   * Contexts whose element stack is this deep or deeper make buildXPathFromTokens return an empty
   * XPath.
   */
  private static final int MAX_ELEMENT_STACK_SIZE = 50;
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(
      XPathBuilder.class);	

	/**
	 * Prevent instantiation.
	 */
	private XPathBuilder() {
	}
	
	/**
	 * Returns an xpath expression which identifies
	 * the context from the given offset in document.
	 * 
	 * @param cb A context builder that knows how to compute a context from a 
	 * document and a given offset
	 * @param syntaxDoc The document
	 * @param offset The offset 
	 * @param useIndex True to use index
	 * @param contentType The content type.
	 *  
	 * @return The built xpath
	 * @throws BadLocationException 
	 */
	public static String xpathAtOffset(
	    ContextFactory cb, SyntaxDocumentBase syntaxDoc, int offset, boolean useIndex, int contentType)
      throws BadLocationException {
		String xpath = "";
		// The caret offset is used only to find the token. The context is built at the token's own
		// position, taken from its line and column, each shifted by one.
		ITokenItem theToken = syntaxDoc.getLiveTreeModel().getTokenItemAt(
        syntaxDoc.getLineOfOffset(offset),
        syntaxDoc.getColumnOfOffset(offset), 
				true); 
		if (theToken != null) {
			xpath = XPathBuilder.buildXPathFromTokens(
			        theToken,
			        cb.createContext(
			            syntaxDoc,
					    syntaxDoc.getOffsetOfLineStart(
					        theToken.getLine() + 1) + theToken.getColumn() + 1),
			            syntaxDoc,
			            offset, useIndex, contentType);
		} 
		
		// Stays empty when no token is found at the offset.
		return xpath;
	}
	
	/**
   * Create a map that associates prefixes with namespaces, from the element stack, based on start tokens.
   * 
   * @param context The context.
   * @param contentType The content type.
   * 
   * @return The map
   */
  private static Map<String, String> contextNamespaceMap(Context context, int contentType) {
    Map<String, String> mappings = XPathNamespaceUtil.createNamespaceMap();
    
    Stack<ContextElement> elementStack = context.getElementStack();
    ProxyNamespaceMapping rootMappings = new ProxyNamespaceMapping(); 
    
    //if the we have a stack dig down for namespace mappings
    String rootElementNamespace = null;
    String rootQName = null;
    if (elementStack.size() > 0) {
      //get document element
      ContextElement ce = elementStack.get(0);
      rootElementNamespace = ce.getNamespace();
      rootQName = ce.getQName();
      rootMappings = ce.getPrefixNamespaceMapping();
    }
    
    if (logger.isDebugEnabled()) {
      logger.debug("Root mappings " + rootMappings);
    }
    // getProxies returns a raw list, so it needs the double cast.
    for (String proxy : (List<String>) (List) rootMappings.getProxies()) {
      mappings.put(proxy, rootMappings.getNamespaceForPrefix(proxy));
    }
    
    XPathNamespaceUtil.addDefaultMappings(mappings, contentType, rootElementNamespace,
        rootQName);
    return mappings;
  }
  
  /**
   * Find the proxy that is assigned to the given namespace in the map.
   * 
   * @param namespaceMap The map to search in
   * @param namespace The namespace to search for
   * 
   * @return The proxy if found or <code>null</code> if not found
   */
  private static String findPrefixForNamespace(Map<String, String> namespaceMap, String namespace) {
    String proxy = null;
    
    if (logger.isDebugEnabled()) {
      logger.debug("MMAP" + namespaceMap);
    }
    
    for (Iterator<String> iterator = namespaceMap.keySet().iterator(); iterator.hasNext();) {
      String key = iterator.next();
      // A null namespace never matches. The result is then null, and callers fall back to a
      // local-name() step.
      if (namespace == null || !namespace.equals(namespaceMap.get(key))) {
        continue;
      }
      
      if (logger.isDebugEnabled()) {
        logger.debug("Found for " + key);
      }
      proxy = key;
      // A non-empty proxy is preferred over the default one
      if (!"".equals(proxy)) {
        break;
      }
    }
    
    return proxy;
  }
	
	/**
	 * Returns a xpath from root document element to the
	 * node position specified. 
	 * 
	 * @param uptoNode The node to compute the XPATH for.
	 * @param useIndex True to use index
   * @param contentType The content type.
	 * 
	 * @return The xpath with the specified node
	 * @throws BadLocationException
	 */
	public static String buildXPathForNode(Node uptoNode, boolean useIndex, int contentType) 
    throws BadLocationException {
	  String xpath = "";
	  Map<String, String> mappings = null;
    Node currentElem = uptoNode;
    // Node type 9 is the document node
	  while (currentElem != null && 9 != currentElem.getNodeType()) {
	    String qname = currentElem.getNodeName();
	    String proxy = BasicXmlUtil.getProxy(qname); 
	    String localName = BasicXmlUtil.getLocalName(qname);
	    String index = "";
	    
	    //We compute the index based on that element's parent
	    if(useIndex) {
	    	Node parentNode = currentElem.getParentNode();
	    	// The document element gets no index, because its parent is the document node.
	    	if(parentNode != null && 9 != parentNode.getNodeType()) {
	    		NodeList childElems = parentNode.getChildNodes();
	    		int indexCount = 0;
	    		for(int i = 0; i < childElems.getLength(); i++) {
	    			Node node = childElems.item(i);
	    			// Siblings are counted from 1 and only when their qualified name matches
	    			// exactly. If the node itself is not found among them, no index is added.
	    			if(qname.equals(node.getNodeName())) {
	    				indexCount++; //Take care, we otherwise start counting with 0
	    				if(node == currentElem) {
	    					index = "[" + indexCount + "]";
	    					break;
	    				}
	    			}
	    		}
	    	}
	    }
      
	    if (logger.isDebugEnabled()) {
        logger.debug(" currentElem : " + currentElem + " proxy : " + proxy + " localname : "+ localName);
      }
	    
	    //Make sure we have a prefix and a local name, otherwise
	    //we cannot proceed
	    if (proxy == null || localName == null) {
	      // A name that cannot be split drops everything built so far, and the result is an empty
	      // path.
	      xpath = "";
	      break;
	    }
	    switch (currentElem.getNodeType()) {
        // Element node
        case 1: {
          NamespaceMappingBuilder mappingBuilder = new NamespaceMappingBuilder();
          ProxyNamespaceMapping mapping = mappingBuilder.getMapping(
              currentElem);
          String ns = mapping.getNamespaceForPrefix(proxy);
          // Built once, from the document element, and reused for every ancestor. A namespace
          // declared only further down has no prefix here and takes the predicate form.
          if (mappings == null) {
            mappings = nodeNamespaceMap(currentElem.getOwnerDocument().getDocumentElement(), contentType);
          }
          String newProxy = findPrefixForNamespace(mappings, ns);
          if (logger.isDebugEnabled()) {
            logger.debug("Proxy for namespace " + ns + " is  " + newProxy);
          }          
          if (newProxy == null) {
            //unable to find a proxy for the namespace, ==> use *[local-name() = 'local-name']
            String namePredicate = "/*[";
            if (ns != null) {
              namePredicate += ("namespace-uri()='" + ns + "' and ");
            }
            namePredicate += ("local-name()='" + localName + "']"+ index);
            xpath = namePredicate + xpath;
          } else if ("".equals(newProxy)) {
            xpath = "/" + localName + index + xpath;
          } else {
            xpath = "/" + newProxy + ":" + localName + index + xpath;
          }  
          break;
        }
        // Processing instruction node
        case 7: {
          xpath = "/processing-instruction()"+ index + xpath;
          break;
        }
        // Comment node
        case 8: {
          xpath = "/comment()" + index + xpath;
          break;
        }
        // Other node types, such as text, add no step, but the walk still moves on to the parent.
        default:
          break;
      }
	    
	    currentElem = currentElem.getParentNode();
    }
	  
	  return xpath;
	}
	
  /**
   * Create a map that associates prefixes with namespaces, based on the document element.
   * 
   * @param documentElement The document element.
   * @param contentType The content type.
   * 
   * @return The map
   */
  private static Map<String, String> nodeNamespaceMap(Element documentElement, int contentType) {
    Map<String, String> mappings = XPathNamespaceUtil.createNamespaceMap();

    ProxyNamespaceMapping rootMappings = new ProxyNamespaceMapping(); 

    String rootElementNamespace = null;
    String rootQName = null;
    if (documentElement != null) {
      NamespaceMappingBuilder mappingBuilder = new NamespaceMappingBuilder();
      rootMappings = mappingBuilder.getMapping(
          documentElement);
      rootQName = documentElement.getNodeName();
      rootElementNamespace = rootMappings.getNamespaceForPrefix(
          BasicXmlUtil.getProxy(rootQName));
    }
    
    if (logger.isDebugEnabled()) {
      logger.debug("Root mappings " + rootMappings);
    }
    for (String proxy : (List<String>) (List) rootMappings.getProxies()) {
      String ns = rootMappings.getNamespaceForPrefix(proxy);
      mappings.put(proxy, ns);
    }
    
    XPathNamespaceUtil.addDefaultMappings(mappings, contentType, rootElementNamespace,
        rootQName);
    return mappings;
  }
  
	/**
   * Returns an xpath from root document element to the
	 * token position specified. For a node see {@link #buildXPathForNode(Node, boolean, int)}.
	 * 
	 * @param item The token item to start from.
	 * @param context The context.
	 * @param syntaxDoc The document.
	 * @param offset The caret offset.
	 * @param useIndex <code>true</code> if xpath indices should be computed
   * @param contentType The content type.
	 * 
	 * @return The xpath with the specified token item
	 */
	public static String buildXPathFromTokens(
	        ITokenItem item, Context context,
			SyntaxDocumentBase syntaxDoc, int offset, boolean useIndex, int contentType) 
      throws BadLocationException {
	  StringBuilder xpath = new StringBuilder();
    LiveTreeModel treeModel = syntaxDoc.getLiveTreeModel();
    boolean isStartTagProvided = true;
    // When the caret is in an end tag, the walk starts at its start tag, and no attribute step is
    // added.
    if (item != null 
        && item.isEnd() && !item.isStart() && item.getMatchingTokenItem() != null) {
      item = item.getMatchingTokenItem();
      isStartTagProvided = false;
    }
		if (item == null || context == null || context.getElementStack().size() >= MAX_ELEMENT_STACK_SIZE) {
			return xpath.toString();
		}
		
		ProxyNamespaceMapping rootMappings =  context.getPrefixNamespaceMapping();
		
		/**
		 * Handle attribute XPath 
		 * //elem[@attr] -> //elem/@attr
		 */
		if(isStartTagProvided) {
	  		// The attribute step is appended first. Element steps are then inserted in front of
	  		// it, giving for example "/a/b/@c".
	  		XmlTokenItem xml = (XmlTokenItem) item;
	  
	  		Attribute[] atts = AttributeUtil.getAttributes(rootMappings, xml, syntaxDoc);
	  
	  		if (atts != null) {
	  			Attribute attr = AttributeUtil.getAttributeAtOffset(atts, offset, false);
	  		
	  			if (attr != null) {
	  				String proxy = attr.getPrefix();
	  				if(proxy != null && !"".equals(proxy)) {
	  					/*
	  					 * Make sure we don't have a xmlns proxy otherwise
	  					 * the xpath code will treat this case as an attribute
	  					 *       /xsl:stylesheet/@xsl:version
	  					 */
	  					if(!"xmlns".equals(proxy)) {
	  						String ns = rootMappings.getNamespaceForAttributePrefix(proxy);
	  						// A resolvable prefix becomes a namespace-uri() predicate, so the
	  						// result does not depend on the prefixes the document uses. An
	  						// unresolved prefix keeps the qualified name as written.
	  						if(ns != null) {
	  							xpath.append("/@*[namespace-uri()='").append(ns);
	  							xpath.append("' and local-name()='").append(attr.getLocalName()).append("']");
	  						} else { 
                xpath.append("/@").append(attr.getQName());
              }
	  					}
	  			  } else {
	  			  	// An attribute without a prefix is in no namespace, so its local name is
	  			  	// enough.
	  			  	xpath.append("/@").append(attr.getLocalName());
	  			  }
	  			}
	  		}
		}

	  Map<String, String> mappings = null;
    while (item != null) {
      String qname = item.getName();
      String proxy = BasicXmlUtil.getProxy(qname); 
      String localName = BasicXmlUtil.getLocalName(qname);
      ITokenItem parentToken = item.getParent();
      String index = "";
      
      if (useIndex) {
        if (parentToken != null) {
          List<ITokenItem> childElements = treeModel.getChildren(parentToken);
          int indexCount = 0;
          for (ITokenItem child : childElements) {
            if (qname.equals(child.getName())) {
              indexCount++;
              if (item == child) {
                index = "[" + indexCount + "]";
                break;
              }
            }
          }
        }
      }
      
      if (logger.isDebugEnabled()) {
        logger.debug(" currentTi : " + item + " proxy : " + proxy + " localname : "+ localName);
      }
      
      //Make sure we have a prefix and a local name, otherwise
      //we cannot proceed
      Stack<ContextElement> stack = context.getElementStack();

      if (proxy == null || localName == null) {
        xpath.setLength(0);
        break;
      }

      // Ignorable items are written with their raw qualified name, with no namespace resolution,
      // and they do not pop the element stack.
      if (!item.isIgnorable()) {
        
        // The prefix is resolved with the mappings from the top of the element stack
        ProxyNamespaceMapping toProxies = new ProxyNamespaceMapping();
        if(!stack.isEmpty()) {
          toProxies = stack.peek().getPrefixNamespaceMapping();
        }
        String ns = toProxies.getNamespaceForPrefix(proxy);
        if (mappings == null) {
          // Built once, in the first non-ignorable iteration, before that iteration's pop.
          mappings = contextNamespaceMap(context, contentType);
        }
        
        String newProxy = findPrefixForNamespace(mappings, ns);
        if (logger.isDebugEnabled()) {
          logger.debug("!!!Proxy for namespace " + ns + " is  " + newProxy);
        }
        if (newProxy == null) {
          //unable to find a proxy for the namespace, ==> use *[local-name() = 'local-name']
          StringBuilder namePredicate = new StringBuilder("/*[");
          if (ns != null) {
            namePredicate.append("namespace-uri()='").append(ns).append("' and ");
          }
          namePredicate.append("local-name()='").append(localName).append("']");
          namePredicate.append(index);
          xpath.insert(0, namePredicate);
        } else if ("".equals(newProxy)) {
          xpath.insert(0, "/" + localName + index);
        } else {
          xpath.insert(0, "/" + newProxy + ":" + localName + index);
        }  
      } else {
        xpath.insert(0, "/" + qname + index);
      }
      
      /*
       * If this item is not ignoreable, pop the element stack. If this item doesn't have a stack, 
       * this will have no effect ..
       */
      if (!stack.isEmpty() && !item.isIgnorable()) {
        // Popping keeps the top of the stack in step with the next ancestor token, whose mappings
        // the next iteration peeks. This removes elements from the stack the context returned.
        stack.pop();
      }
      
      item = parentToken;
    }
		return xpath.toString();
	}
	
	
}
