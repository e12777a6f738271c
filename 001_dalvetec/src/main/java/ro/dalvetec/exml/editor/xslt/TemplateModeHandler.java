package ro.dalvetec.exml.editor.xslt;

import java.util.Stack;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.component.TextMatch;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;

/**
 * Component for the template mode attribute.
 */
public class TemplateModeHandler extends XslTokenHandler implements TemplateModeDeclaration {

  /** 
   * When true the component is a mode declaration.
   */
  private boolean declared = false;
  /**
   * The default mode of the stylesheet, read from the default-mode attribute of the root element.
   */
  private String defaultMode = "#default";
  /**
   * The URI from the default-mode value.
   */
  private String defaultNamespace = "";

  @Override
  protected void processElement(
      ITokenItem item,
      SyntaxDocumentBase doc,
      int caretOffsetInLine) throws BadLocationException {
    readVersion();
    String localName = BasicXmlUtil.getLocalName(item.getName());

    if ("apply-templates".equals(localName)) {
      declared = false;
      captureNamedAttribute(doc, item, "mode");
      if (identified) {
        Attribute hashIdAttr = AttributeUtil.findAttribute("mode", 
            AttributeUtil.getAttributes(namespaceMapping, (XmlTokenItem) item, doc));
        if (hashIdAttr != null) {
          // "#all" and "#current" are keywords, not mode names, so they never identify a
          // component.
          if (!isValidMode(hashIdAttr.getValue())) {
            identified = false;
          } else {
            setPositionFromAttribute(hashIdAttr, doc, null);
          }
        }
      }
    } else if ("template".equals(localName)) {
      declared = true;
      Attribute hashIdAttr = AttributeUtil.findAttribute("mode",
          AttributeUtil.getAttributes(namespaceMapping, (XmlTokenItem) item, doc));
      if (hashIdAttr != null) {
        // Only the mode token under the caret is used. If the caret is on none, identified is left
        // as it was.
        TextMatch m = findTokenAt(hashIdAttr, caretOffsetInLine);
        if (m != null) {
          if (!isValidMode(m.match)) {
            identified = false;
          } else {
            setComponentName(m.match);
            setPositionFromAttribute(hashIdAttr, doc, m);
          }
        }
      }
    } else if ("3.0".equals(xsltVersion)) {
      if ("mode".equals(localName)) {
        declared = true;
        captureNamedAttribute(doc, item, "name");
        if (identified) {
          Attribute hashIdAttr = AttributeUtil.findAttribute("name", 
              AttributeUtil.getAttributes(namespaceMapping, (XmlTokenItem) item, doc));
          if (hashIdAttr != null) {
            if (!isValidMode(hashIdAttr.getValue())) {
              identified = false;
            } else {
              setPositionFromAttribute(hashIdAttr, doc, null);
            }
          }
        }
      } else if ("stylesheet".equals(localName) || "transform".equals(localName)) {
        declared = false;
        captureNamedAttribute(doc, item, "default-mode");
        if (identified) {
          Attribute hashIdAttr = AttributeUtil.findAttribute("default-mode", 
              AttributeUtil.getAttributes(namespaceMapping, (XmlTokenItem) item, doc));
          if (hashIdAttr != null) {
            if (!isValidMode(hashIdAttr.getValue())) {
              identified = false;
            } else {
              setPositionFromAttribute(hashIdAttr, doc, null);
            }
          }
        }
      }
    }
  }

  @Override
  protected void readVersion() {
    // The version must be read first, because readDefaultMode acts only when it is "3.0".
    super.readVersion();
    readDefaultMode();
  }

  /**
   * Ask the value of the default-mode attribute.
   */
  private void readDefaultMode() {
    if (context != null && "3.0".equals(xsltVersion)) {
      Stack elemStack = context.getElementStack();
      if (elemStack != null && !elemStack.isEmpty()) {
        // The value comes from the root attributes. The stack check only ensures some element is
        // open.
        Attribute defaultModeAttribute = AttributeUtil.findAttribute("default-mode", context.getRootAttributes());
        if (defaultModeAttribute != null) {
          defaultMode = defaultModeAttribute.getValue();
        } else {
          // Without a default-mode attribute, the stylesheet default is taken as "#unnamed".
          defaultMode = "#unnamed";
        }
        if ("#unnamed".equals(defaultMode) || "#default".equals(defaultMode)) {
          // Leave the default values
        } else {
          // A prefixed default such as "m:main" takes the URI bound to "m". If the prefix is
          // unbound, defaultNamespace keeps its earlier value.
          String defaultModeUri = 
              context.getPrefixNamespaceMapping().getNamespaceForPrefix(BasicXmlUtil.getProxy(defaultMode));
          if (defaultModeUri != null) {
            defaultNamespace = defaultModeUri;
          }
        }
      }
    }
  }

  /**
   * Get the component name.
   * 
   * @return the component name.
   */
  @Override
  public String getName() {
    String hashId = super.getName();
    // Only in this case we need to get it dynamically
    if ("3.0".equals(xsltVersion) && "#default".equals(hashId)) {
      return BasicXmlUtil.getLocalName(defaultMode);
    } else {
      return hashId;
    }
  }

  /**
   * Get the component namespace.
   * 
   * @return the component namespace.
   */
  @Override
  public String getNamespace() {
    // Uses super.getName() to test the raw value, not the one substituted by getName().
    String hashId = super.getName();
    // Only in this case we need to get it dynamically
    if ("3.0".equals(xsltVersion) && "#default".equals(hashId)) {
      return defaultNamespace;
    }
    return super.getNamespace();
  }
  
  /**
   * Does the mode value correspond to a named mode?
   * 
   * @param mode the component mode
   * @return false when the mode is #all or #current
   */
  private boolean isValidMode(String mode) {
    // A null mode counts as valid.
    return !("#all".equals(mode) 
        || "#current".equals(mode));
  }

  @Override
  protected boolean usesLocalName() {
    return false;
  }

  /**
   * Returns a human readable type for this declaration.
   * 
   * @return readable type name
   */
  @Override
  public String getType() {
    return "Template Mode";
  }

  /**
   * Check if the component is properly identified.
   * 
   * @return true if identified.
   */
  @Override
  public boolean isIdentified() {
    return declared;
  }

  @Override
  protected void setAnchorInfo(
      ITokenItem item, 
      SyntaxDocumentBase doc) throws BadLocationException {
    // Nothing
  }
 
  /**
   * Check whether the name is one of the predefined mode values.
   * 
   * @return true when the name is #default, #all, #current or #unnamed.
   */
  @Override
  public boolean isExtended() {
    // Tests the raw name field, so this holds even when getName() returns the substituted default
    // mode.
    return "#default".equals(name) 
        || "#all".equals(name)
        || "#current".equals(name)
        || "#unnamed".equals(name);
  }

  @Override
  protected boolean isXsltNamespace(String namespaceURI) {
    // Only elements in the XSLT namespace reach processElement.
    return "http://www.w3.org/1999/XSL/Transform".equals(namespaceURI);
  }
  
}
