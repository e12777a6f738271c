/*
 * Provides schema-driven XSLT completion by loading a bundled XSLT schema that matches the
 * selected version, starting from 3.0. setXsltVersion swaps the schema only when the version
 * actually changes. When the inherited type lookup fails for an element, findComplexTypeForElement
 * falls back to the allElementDeclarations table, keyed by namespace and local name. For XSLT 3.0
 * and 4.0 it also marks as required the attributes that XsltNameAttributeRegistry lists for the
 * element.
 */
package ro.dalvetec.contentcompletion.xsl;

import java.net.URL;
import java.util.List;
import java.util.Stack;

import javax.swing.text.Document;

import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSTypeDefinition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.editor.signaturehelp.EditorCompletionItem;
import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.schema.SchemaBasedCompletionProvider;
import ro.dalvetec.exml.editor.xsdeditor.GrammarVersions;
import ro.dalvetec.util.Resource;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Schema based completion provider. Supports XSLT completion.
 */
public class XsltSchemaCompletionProvider extends SchemaBasedCompletionProvider implements XsltVersionAware {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(XsltSchemaCompletionProvider.class.getName());

  /**
   * XSLT 1.0 schema.
   */
  private static final URL xslt10Schema = Resource.getResource("/builtin/XSL1.0Schema.xsd");

  /**
   * XSLT 2.0 schema.
   */
  public static final URL xslt20Schema = Resource.getResource("/builtin/XSL2.0Schema.xsd");

  /**
   * XSLT 3.0 schema.
   */
  public static final URL xslt30Schema = Resource.getResource("/builtin/XSL3.0Schema.xsd");

  /**
   * XSLT 4.0 schema.
   */
  public static final URL xslt40Schema = Resource.getResource("/builtin/XSL4.0Schema.xsd");

  /**
   * Current XSLT version.
   */
  private XSLTVersion xsltVersion = XSLTVersion.XSLT_VERSION_3_0;

  /**
   * Default constructor.
   */
  public XsltSchemaCompletionProvider() {
    super(false);
    // The starting schema matches the initial xsltVersion field, so a later setXsltVersion with
    // 3.0 does not reload anything.
    setSchemaUrl(xslt30Schema);
    lookupAllDeclarations = true;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.schema.SchemaBasedCompletionProvider#findComplexTypeForElement(ro.dalvetec.contentcompletion.xml.Context, org.apache.xerces.xs.XSElementDeclaration[])
   */
  @Override
  protected XSTypeDefinition findComplexTypeForElement(Context context, XSElementDeclaration[] elementDecl) {
    // The inherited lookup runs first. Its result is kept only if it is a complex type; otherwise
    // the fallback below searches the declaration table.
    XSTypeDefinition elementType =  super.findComplexTypeForElement(context, elementDecl);
    
    XSComplexTypeDefinition typeForElement = null;
    if (elementType != null && elementType instanceof XSComplexTypeDefinition) {
      typeForElement = (XSComplexTypeDefinition) elementType;
    }
    
    if (typeForElement == null) {
      if (logger.isDebugEnabled()) {
        logger.debug("Look for complex type in allElementDeclarations");
      }
      
      try {
        @SuppressWarnings("unchecked")
        Stack<ContextElement> stack = context.getElementStack();
        // An empty stack leaves no element to look up, so null is returned.
        if (stack.isEmpty()) {
          return typeForElement;
        }
        ContextElement elem = (ContextElement) stack.peek();
        
        String localName = BasicXmlUtil.getLocalName(elem.getQName());
        if (logger.isDebugEnabled()) {
          logger.debug("Element is: " + localName);
        }
        String ns = null;
        if (localName != null) {
          ns = elem.getNamespace();
          if (logger.isDebugEnabled()) {
            logger.debug("Namepace is: " + ns);
          }
          String key = null;
          // The key is "namespace#localName", or just the local name when there is no namespace.
          // For xsl:template it is the XSLT namespace URI followed by "#template".
          if (ns != null && !"".equals(ns)) {
            key = symbolTable.addSymbol(ns + "#" + localName);
          } else {
            key = symbolTable.addSymbol(localName);
          }
          if (logger.isDebugEnabled()) {
            logger.debug("Key is: " + key);
          }
          
          if (allElementDeclarations.containsKey(key)) {
            if (logger.isDebugEnabled()) {
              logger.debug("Found element declaration!");
            }
            XSElementDeclaration[] rootElements = (XSElementDeclaration[]) allElementDeclarations.get(key);
            // Declarations are scanned in order. When the caller passed a one-slot array, the
            // first complex-typed declaration is written into it and returned at once; otherwise
            // the loop continues and the last complex type found wins.
            for (XSElementDeclaration elemDecl : rootElements) {
              if (elemDecl.getTypeDefinition() instanceof XSComplexTypeDefinition) {
                if (logger.isDebugEnabled()) {
                  logger.debug("Is Complex Type!!!");
                }
                typeForElement = (XSComplexTypeDefinition) elemDecl.getTypeDefinition();
                if (elementDecl != null && elementDecl.length == 1) {
                  elementDecl[0] = elemDecl;
                  return typeForElement;
                }
              }
            }
          }
        }
      } catch (Throwable e) {
        // Any failure in the fallback is logged as a warning, and the method returns whatever it
        // had found before the failure, possibly null.
        logger.warn(e.getMessage(), e);
      }
    }
    return typeForElement;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xsl.XsltVersionAware#setXsltVersion(ro.dalvetec.contentcompletion.xsl.XSLTVersion)
   */
  @Override
  public void setXsltVersion(XSLTVersion version) {
    // Comparing with the current version avoids reloading the schema; passing the same version
    // only logs at debug level.
    if (version != this.xsltVersion) {
      this.xsltVersion = version;
      
      switch(xsltVersion) {
        case XSLT_VERSION_1_0:
          setSchemaUrl(xslt10Schema);
          break;
        case XSLT_VERSION_2_0:
          setSchemaUrl(xslt20Schema);
          break;
        case XSLT_VERSION_3_0:
          setSchemaUrl(xslt30Schema);
          break;
        case XSLT_VERSION_4_0:
          setSchemaUrl(xslt40Schema);
          break;
        // An unrecognized version loads the 3.0 schema, while xsltVersion still keeps the new
        // value.
        default:
          setSchemaUrl(xslt30Schema);
          logger.warn("Unexpected XSLT version. Using 3.0 schema!");
          break;
      }
    } else {
      if (logger.isDebugEnabled()) {
        logger.debug("XSLT version is not changed");
      }
    }
  }
  
  @Override
  public List<CIElement> getTopLevelElements() {
    // Top-level elements are the schema's global elements, resolved against a new
    // ProxyNamespaceMapping rather than the document's mapping.
    return getGlobalElements(new ProxyNamespaceMapping());
  }
  
  /**
   * @see ro.dalvetec.contentcompletion.xml.schema.SchemaBasedCompletionProvider#getDocumentValues(java.lang.String, javax.swing.text.Document, int)
   */
  @Override
  public EditorCompletionItem[] getDocumentValues(String startWith, Document doc, int caretPosition) {
    // This provider produces no document-based values; it returns null for any input.
    return null;
  }
  
  /**
   * @see ro.dalvetec.contentcompletion.xml.schema.SchemaBasedCompletionProvider#getEditorVersion()
   */
  @Override
  protected GrammarVersions getEditorVersion(){
    // Grammar version 1.1 is reported for every XSLT version.
    return GrammarVersions.VERSION_1_1;
  }
  
  /**
   * @see ro.dalvetec.contentcompletion.xml.schema.SchemaBasedCompletionProvider#markRequiredAttributes(org.apache.xerces.xs.XSElementDeclaration, java.util.List)
   */
  @Override
  protected void markRequiredAttributes(XSElementDeclaration contextElement, List<CIAttribute> ciatts) {
    // Marking applies only for 3.0 and 4.0 and a non-null list. For example, on xsl:key both name
    // and match become required, while xsl:template has no registry entry and nothing changes.
    if (ciatts != null && (this.xsltVersion == XSLTVersion.XSLT_VERSION_3_0 || this.xsltVersion == XSLTVersion.XSLT_VERSION_4_0)) {
      String contextElemName = BasicXmlUtil.getLocalName(contextElement.getName());
      for (CIAttribute ciAttribute : ciatts) {
        if (XsltNameAttributeRegistry.isNameAttribute(contextElemName, ciAttribute.getName())) {
          // This is a name attribute -> mark it as required.
          ciAttribute.setRequired(true);
        }
      }
    }
  }
}
