package ro.dalvetec.contentcompletion.xml;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;

import org.apache.xerces.xs.XSAnnotation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ro.dalvetec.basic.classloader.ClassLoaderUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.schema.AnnotationContentHandler;
import ro.dalvetec.contentcompletion.xml.schema.XsdDocumentationHandler;
import ro.dalvetec.contentcompletion.xml.schema.XsdCIElement;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.xmleditor.schemaassociation.SchemaAssociator;
import ro.dalvetec.syntaxhighlight.marker.LineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.xml.parser.ParserCreator;
import ro.dalvetec.xml.parser.SecureXMLReader;

/**
 * Utility methods for XML content completion.
 */
public class XmlContentUtil {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(XmlContentUtil.class.getName());
  
  /**
   * Set the specified prefix to all attributes corresponding to the specified namespace in an elem
   * 
   * @param elem CIElement to which the prefix will be added.
   * @param homeNS Home namespace of element.
   * @param namespacePrefix Prefix to be added.
   * @param namespaceUri The namespace of the prefix that should be added/
   */
  private static void applyNamespacePrefix(
      ro.dalvetec.contentcompletion.xml.CIElement elem,
      String homeNS,
      String namespacePrefix,
      String namespaceUri) {
    // An element in the target namespace takes the prefix and stops declaring its own xmlns.
    // Otherwise, an element whose namespace equals the home namespace already in scope drops its
    // redundant declaration.
    if (BasicXmlUtil.equalNS(namespaceUri,elem.getNamespace())) {
      //if they are the same namespace
      elem.setDeclareXmlns(false);
      
      elem.setPrefix(namespacePrefix);
    } else if (BasicXmlUtil.equalNS(homeNS, elem.getNamespace()) && elem.isDeclareXmlns()) {
      //if the HOME namespaces are the same then clear the declareXMLNS flag
      elem.setDeclareXmlns(false);
    }

    List attrs = elem.getAttributes();
    if (attrs != null) {
      Iterator it = attrs.iterator();
      while (it.hasNext()) {
        CIAttribute a = (CIAttribute) it.next();
        if (BasicXmlUtil.equalNS(namespaceUri,a.getNamespace())) {
          //check the special case of xmlns:XXX
          String name = a.getName();
          // For "xmlns:foo" only "foo" is kept before the new prefix is applied.
          if (name.startsWith("xmlns:")) {
            name = name.substring(name.lastIndexOf(':') + 1);
          }
          
          // With an empty prefix, attributes are left as they are.
          if (namespacePrefix.length() > 0) {
            //we have a non-default namespace prefix
            a.setPrefix(namespacePrefix);
            a.setDeclareXmlns(false);
            // An existing prefix is replaced, so "a:id" with prefix "p" becomes "p:id". A leading
            // colon at position 0 is kept.
            int pos = name.indexOf(':');
            if (pos > 0) {
              name = name.substring(pos + 1);
            }
            
            a.setName(namespacePrefix + ":" + name);
          }
        }
      }
    }

    List subElems = elem.getGuessElements();
    if (subElems != null) {
      // Children see this element's namespace as home only if it declares it itself; otherwise the
      // inherited home stays in effect.
      String subElementsHomeNS = elem.isDeclareXmlns() ? 
          elem.getNamespace() : //this element starts a new namespace scope so we' ll use this namespace as HOME
            homeNS; //else, the previous HOME is still valid for the elements that were defined previous to this
        
        Iterator it = subElems.iterator();
        while (it.hasNext()) {
          CIElement subelem = (CIElement) it.next();
          applyNamespacePrefix(subelem, 
              subElementsHomeNS,
              namespacePrefix, 
              namespaceUri);
        }
    }
  }
  
  /**
   * Return a String description to be used in a content assist window
   * 
   * @param annotation The schema annotation.
   * @param useAnnotationEol Passed to the documentation handler.
   * @param gui Passed to the documentation handler.
   * @return The trimmed annotation text, or null if it could not be obtained.
   */
  public static String annotationToString(
      XSAnnotation annotation, boolean useAnnotationEol, String gui) {
    // The context class loader is restored in finally, also when writing the annotation fails.
    ClassLoader initContextClassLoader = ClassLoaderUtil.installContextClassLoader();
    
    try {
      String annText = null;
      try {
        AnnotationContentHandler contentHandler = 
          new XsdDocumentationHandler(useAnnotationEol, gui);
        // 2 is the SAX content handler target
        annotation.writeAnnotation(contentHandler, (short) 2);
        annText = contentHandler.getAnnotationText();
      } catch (Exception e) {
        // Any failure is logged and null is returned.
        logger.warn(e.getMessage(), e);
      }
      if(annText != null) { annText = annText.trim(); }
      return annText;
    } finally {
      ClassLoaderUtil.uninstallContextClassLoader(initContextClassLoader);
    }
  }
  
  /**
   * Modify a xsd:documentation information in order to have as textual representation.
   * 
   * @param annotation The documentation content.
   * @param useAnnotationEol If true, namespace processing is disabled; also passed to the documentation handler.
   * @param gui Passed to the documentation handler.
   * @return The trimmed text, or the given annotation if it could not be parsed.
   */
  public static String documentationToText(
      String annotation, boolean useAnnotationEol, String gui) {
    String annText = annotation;

    // Null or blank input is returned unchanged.
    if (annotation != null && annotation.trim().length() > 0) {
      try {
        ro.dalvetec.contentcompletion.xml.schema.AnnotationContentHandler contentHandler = 
          new XsdDocumentationHandler(useAnnotationEol, gui);

        XMLReader parser = ParserCreator.newXRNoValidFakeResolver();
        if(useAnnotationEol) {
          parser.setFeature("http://xml.org/sax/features/namespaces", false);
        }

        // The text is wrapped in annotation and documentation elements in the schema namespace and
        // inserted raw, so it must be well-formed markup. If parsing fails, the original text is
        // returned, trimmed.
        StringReader reader = new StringReader(
            "<annotation " +
              "xmlns=\"http://www.w3.org/2001/XMLSchema\"" +
            ">\n" +
            "  <documentation>" + annotation + "  </documentation>" +
            "</annotation>");
        InputSource src = new InputSource(reader);

        parser.setContentHandler(contentHandler);
        SecureXMLReader.parse(parser, src);

        annText = contentHandler.getAnnotationText();
      } catch (SAXException e) {
        // Parse errors are logged only at debug level.
        if(logger.isDebugEnabled()) {
          logger.debug(e.getMessage(), e);
        }
      } catch (Exception e) {
        logger.warn(e.getMessage(), e);
      }

      if(annText != null) { annText = annText.trim(); }
    }
    return annText;
  }
  
  /**
   * Add an element to the string builder
   */
  public static void appendElement(String xsiPrefix, boolean useXsiType,
      CIElement el, String namespaceUri, String namespacePrefix, StringBuilder sb) {
    // Top-level properties are copied into a new ElementBase so the prefix setters below act on
    // that copy, not on the schema element.
    if(el instanceof XsdCIElement) {
      //we copy everything except for the facets
      XsdCIElement _el = (XsdCIElement) el;

      el = new ElementBase();

      el.setAnnotation(_el.getAnnotation());

      el.setAttributes(_el.getAttributes());

      el.setContentType(_el.getContentType());
      el.setModelDescription(_el.getModelDescription());
      el.setName(_el.getName());
      el.setNamespace(_el.getNamespace());
      el.setPrefix(_el.getPrefix());       

      el.setTypeDescription(_el.getTypeDescription());

      el.setDeclareXmlns(_el.isDeclareXmlns());

      List se = _el.getGuessElements();
      if (se != null) {
        Iterator it;
        it = se.iterator();

        while (it.hasNext()) {
          CIElement subele = (CIElement) it.next();
          el.addGuessElement(subele);
        }
      }                
    }

    //build the namespace mapping
    ProxyNamespaceMapping newMapping = 
      new ProxyNamespaceMapping();
    
    //set the namespace prefix
    if (namespacePrefix.length() > 0 && 
        namespacePrefix.indexOf(':') == -1 &&
        BasicXmlUtil.isValidXMLName(namespacePrefix)) {
      // The prefix is used only when it is non-empty, has no colon and is a valid XML name.
      // Otherwise it falls back to empty, which leads to a default namespace declaration below
      // when xsi type is not used. namespacePrefix must not be null.
      applyNamespacePrefix(el, "", namespacePrefix, namespaceUri);
    } else {
      //FALLBACK:
      //not a valid NCName
      namespacePrefix = "";
      applyNamespacePrefix(el, "", namespacePrefix, namespaceUri);
    } 

    // In this branch newMapping stays empty when the attributes are appended.
    if(useXsiType) {
      Map attrOnRoot = new HashMap();
      attrOnRoot.put(xsiPrefix, namespaceUri);
      String fragment = 
        SchemaAssociator.buildSchemaStartTag(el.getQName(), attrOnRoot, "xsi", true, namespaceUri, namespacePrefix);
      sb.append(fragment);
    } else {
      //declare the namespace on this element
      sb.append("<").append(el.getQName());
      // An empty namespace URI adds no declaration.
      if (namespaceUri.length() > 0) {
        if (namespacePrefix.length() > 0) {
          sb.append(" xmlns:").append(namespacePrefix)
          .append("=\"").append(namespaceUri).append("\"");

          newMapping.addMapping(namespacePrefix, namespaceUri);
        } else {
          //default namespace
          sb.append(" xmlns=\"").append(namespaceUri).append("\"");

          newMapping.addMapping("", namespaceUri);
        }
      }
    }

    //append the attributes
    AttributeNameUtil.appendAttributes(sb, el, true, true, newMapping, false, null);

    sb.append("\n");
  }

  /**
   * Resolve the uri of a node by schema element or qName.
   */
  public static String resolveNamespace(
      CIElement ciResolvedElement, Context context,
      String qName, SyntaxDocumentBase syntaxDocument, int offset) {
    // Returned when neither the element nor the qName yields a namespace.
    String resolvedElNS = "";

    //easy-peasy: element defines namespace
    if (ciResolvedElement != null && ciResolvedElement.getNamespace() != null) {
      resolvedElNS = ciResolvedElement.getNamespace();
    }
    else {
      //tricky: namespace unknown but may be fetched from context
      if(qName != null) {
        if (context != null) {
          //we got the context
          String prefix = BasicXmlUtil.getProxy(qName);
          resolvedElNS = context.getPrefixNamespaceMapping().getNamespaceForPrefix(prefix);
        } else if (syntaxDocument != null){
          //try to fetch the context from the text
          //this might not be correct since the original context might be different that one
          
          XmlContextProvider contextProvider = 
              new XmlContextProvider(offset, syntaxDocument);
          Context c = contextProvider.createContext();
          
          String prefix = BasicXmlUtil.getProxy(qName);
          resolvedElNS = c.getPrefixNamespaceMapping().getNamespaceForPrefix(prefix);
        }
      }
    }

    return resolvedElNS;
  }
  
  /**
   * Checks if the cursor is inside a string or a comment.
   * @param syntaxDocument Document.
   * @param caretOffset Location of the caret.
   * @return <code>true</code> if inside a string or a comment, <code>false</code> otherwise.
   */
  public static boolean isInsideStringOrComment(SyntaxDocumentBase syntaxDocument, int caretOffset) {
    // Stays false when the offset cannot be mapped to a line.
    boolean isInsideStringOrComment = false;
    
    TokenMarker tokenizer = syntaxDocument.getTokenMarker();
    try {
      int line = syntaxDocument.getLineOfOffset(caretOffset);
      LineInfoTokens contextTokens = tokenizer.getFirstLevelLineTokens(line - 1); 
      TokenInfo tokenInfo = new TokenInfo();

      //Calculate the line offset for this line.
      int currentTokenOffsetInContext = syntaxDocument.getOffsetOfLineStart(line);  

      //iterate through contextTokens.
      int contextTokensSize = contextTokens.getSize();
      for (int i = 0; i < contextTokensSize; ++i) {
        contextTokens.getTokenInfo(i, tokenInfo);

        //A token that contains the offset and is a string (3) or a comment (4).
        if ( (currentTokenOffsetInContext <= caretOffset) && 
            (caretOffset <= (currentTokenOffsetInContext + tokenInfo.length)) &&
            (tokenInfo.id == 3 || tokenInfo.id == 4)
        ) {
          isInsideStringOrComment = true;
          break;
        }
        // Advances to the start of the next token.
        currentTokenOffsetInContext += tokenInfo.length;
      }
    } catch (BadLocationException e) {
      // Ignore it
    }
    
    return isInsideStringOrComment;
  }
}
