/*
 * Resolves key names at the caret, either from a key('name', ...) call inside an attribute value
 * or from the name attribute of xsl:key. The reference pass runs first. The declaration pass runs
 * only when identified is still false afterwards. The declared flag distinguishes the two cases
 * for isIdentified.
 */
package ro.dalvetec.exml.editor.xslt;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.component.TextMatch;
import ro.dalvetec.exml.editor.xslt.refactor.XPathAttributeRegistry;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;

/**
 * Component for the key declarations and their references in key calls.
 */
public class KeyHandler extends XslTokenHandler implements KeyDeclaration {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(KeyHandler.class.getName());
  /**
   * The regexp if token contains a call to key function
   */
  public static final String KEY_PATTERN = "key\\s*\\(\\s*('|\")([^'\"]*)('|\")";
  /** 
   * When true the attribute is for a declaration.
   */
  private boolean declared = false;

  @Override
  protected void processElement(
      ITokenItem tokenItem, 
      SyntaxDocumentBase document, 
      int caretOffsetInLine) 
          throws BadLocationException {
    // Reset on every call so that an earlier declaration does not mark a later reference as
    // declared.
    declared = false;
    Attribute[] attributes = 
        AttributeUtil.getAttributes(namespaceMapping, (XmlTokenItem) tokenItem, document);

    Attribute attr = AttributeUtil.getAttributeAtOffset(attributes, caretOffsetInLine, false);
    // Refreshes xsltVersion from the version attribute of the root element.
    readVersion();
    
    if (logger.isDebugEnabled()) {
      logger.debug("Detected word " + attr);
    }
    if (attr != null && attr.getValue() != null && attr.getValue().length() > 6) {
      // The caret is made relative to the value start, and group 2 is the text between the quotes.
      // For example, in select="key('k1', @id)" with the caret inside k1, the match is "k1".
      TextMatch match = matchPattern(
          attr.getValue(), 
          caretOffsetInLine - attr.getValueStartOffset(), 
          KEY_PATTERN,
          2,
          XPathAttributeRegistry.isXPathAttribute(tokenItem, this.namespaceMapping, attr.getLocalName()));
      if (logger.isDebugEnabled()) {
        logger.debug("After remove " + match);
      }
      if (match != null) {
        setComponentName(match.match);
        if (identified) {
          setPositionFromAttribute(attr, document, match);
        }
      }
    }
    // It is a declaration
    if (!identified && "key".equals(BasicXmlUtil.getLocalName(tokenItem.getName()))) {
      declared = true;
      // The key name comes from the name attribute of xsl:key.
      captureName(document, tokenItem);
      if (identified) {
        Attribute nameAttribute = AttributeUtil.findAttribute("name", attributes);
        if (nameAttribute != null) {
          // If there is no name attribute, the position is left untouched.
          setPositionFromAttribute(nameAttribute, document, null);
        }
      }
    }
  }

  @Override
  public String getType() {
    return KEY_KIND;
  }

  @Override
  public boolean isIdentified() {
    // True only for xsl:key declarations, not for key() references.
    return declared;
  }

  @Override
  protected void setAnchorInfo(
      ITokenItem item, 
      SyntaxDocumentBase doc) throws BadLocationException {
    // Empty
  }
  
}
