/*
 * Finds the attribute-set name at the caret and records whether it is a declaration or a
 * reference. On xsl:attribute-set, the name attribute is a declaration and use-attribute-sets is a
 * reference. On xsl:element and xsl:copy, use-attribute-sets is a reference. On elements outside
 * the XSLT namespace, the XSLT-namespaced use-attribute-sets attribute is a reference. The
 * declared flag, reported by isIdentified, persists on the instance between calls.
 */
package ro.dalvetec.exml.editor.xslt;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.component.TextMatch;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;

/**
 * Component for the attribute-set declarations and their references.
 */
public class AttributeSetHandler extends XslTokenHandler implements AttributeSetDeclaration {

  /** 
   * When true the component is a declaration.
   */
  private boolean declared = false;

  @Override
  protected void processElement(ITokenItem item, 
      SyntaxDocumentBase doc, 
      int caretOffsetInLine) 
          throws BadLocationException {
    // Attributes are resolved once through the namespace mapping and shared by every branch below.
    Attribute[] attributes = AttributeUtil.getAttributes(namespaceMapping, (XmlTokenItem) item, doc);
    String localName = BasicXmlUtil.getLocalName(item.getName());
    if ("http://www.w3.org/1999/XSL/Transform"
        .equals(namespaceMapping.getNamespaceForPrefix(BasicXmlUtil.getProxy(item.getName())))) {

      if ("attribute-set".equals(localName)) {
        // The attribute under the caret wins; if the caret is on no attribute, the name attribute
        // is used instead. For example, with the caret on the element name of <xsl:attribute-set
        // name="a">, the name "a" is taken as a declaration.
        Attribute attr = AttributeUtil.getAttributeAtOffset(attributes, caretOffsetInLine, false);
        if (attr == null) {
          // The second argument is null here, whereas the literal-element branch passes the XSLT
          // namespace URI.
          attr = AttributeUtil.findAttribute("name", null, attributes);
        }
        if (attr != null) {
          String localName2 = attr.getLocalName();
          if ("name".equals(localName2)) {
            declared = true;
            setComponentName(attr.getValue());
            if (identified) {
              setPositionFromAttribute(attr, doc, null);
            }
          } else if ("use-attribute-sets".equals(localName2)) {
            declared = false;
            // use-attribute-sets holds a whitespace-separated list of names, so only the token at
            // the caret is taken. When there is none, the name stays unset.
            TextMatch m = findTokenAt(attr, caretOffsetInLine);
            if (m != null) {
              setComponentName(m.match);
              if (identified) {
                setPositionFromAttribute(attr, doc, m);
              }
            }
          }
        }
      } else if ("element".equals(localName)
          || "copy".equals(localName)) {
        declared = false;
        Attribute attr = AttributeUtil.findAttribute("use-attribute-sets", attributes);
        if (attr != null) {
          TextMatch m = findTokenAt(attr, caretOffsetInLine);
          if (m != null) {
            setComponentName(m.match);
            if (identified) {
              setPositionFromAttribute(attr, doc, m);
            }
          }
        }
      }
    } else {
      // On literal result elements, only the attribute qualified with the XSLT namespace counts as
      // a reference.
      Attribute attr = 
          AttributeUtil.findAttribute("use-attribute-sets", 
              "http://www.w3.org/1999/XSL/Transform", 
              attributes);
      if (attr != null) {
        TextMatch m = findTokenAt(attr, caretOffsetInLine);
        if (m != null) {
          declared = false;
          setComponentName(m.match);
          if (identified) {
            setPositionFromAttribute(attr, doc, m);
          }
        }
      }
    }
  }

  @Override
  public String getType() {
    return ATTRIBUTE_SET_KIND;
  }

  @Override
  public boolean isIdentified() {
    // Reports declaration versus reference, not whether a name was found.
    return declared;
  }

  @Override
  protected void setAnchorInfo(ITokenItem item, SyntaxDocumentBase doc) throws BadLocationException {
    // Empty
  }
  
}
