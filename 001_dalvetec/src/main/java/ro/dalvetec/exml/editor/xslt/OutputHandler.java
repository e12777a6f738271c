/*
 * Links xsl:output declarations, named by their name attribute, to xsl:result-document references
 * through its format attribute. Because isXsltNamespace is overridden, identifyItem hands only
 * elements whose prefix maps to the XSLT namespace to processElement.
 */
package ro.dalvetec.exml.editor.xslt;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ecss.extensions.api.link.CannotRecognizeIDException;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;

/**
 * Component for the output declarations and their references.
 */
public class OutputHandler extends XslTokenHandler implements OutputDeclaration {

  /** 
   * When true the component is a declaration.
   */
  private boolean declared;

  @Override
  public String getType() {
    return OUTPUT_KIND;
  }

  @Override
  public boolean isIdentified() {
    return declared;
  }

  @Override
  protected void processElement(
      ITokenItem item,
      SyntaxDocumentBase doc,
      int caretOffsetInLine) throws BadLocationException, CannotRecognizeIDException {
    // Only the local name is compared, since the prefix was already checked through
    // isXsltNamespace.
    String localName = BasicXmlUtil.getLocalName(item.getName());
    if ("output".equals(localName)) {
      declared = true;
      captureNamedAttribute(doc, item, "name");
      if (identified) {
        // Attributes are read again to place the position on the name attribute itself.
        Attribute hashIdAttr = AttributeUtil.findAttribute("name", 
            AttributeUtil.getAttributes(namespaceMapping, (XmlTokenItem) item, doc));
        if (hashIdAttr != null) {
          setPositionFromAttribute(hashIdAttr, doc, null);
        }
      }
    }
    // A plain if is enough because one local name cannot match both branches.
    if ("result-document".equals(localName)) {
      declared = false;
      // The format attribute holds the name of an xsl:output declaration, so it is captured as a
      // reference.
      captureNamedAttribute(doc, item, "format");
      if (identified) {
        Attribute hashIdAttr = AttributeUtil.findAttribute("format", 
            AttributeUtil.getAttributes(namespaceMapping, (XmlTokenItem) item, doc));
        if (hashIdAttr != null) {
          setPositionFromAttribute(hashIdAttr, doc, null);
        }
      }
    }
  }

  @Override
  protected void setAnchorInfo(
      ITokenItem item, 
      SyntaxDocumentBase doc) throws BadLocationException {
    // Nothing
  }

  @Override
  protected boolean isXsltNamespace(String namespaceURI) {
    // Receives the namespace that identifyItem resolved for the element's prefix.
    return "http://www.w3.org/1999/XSL/Transform".equals(namespaceURI);
  }
  
}
