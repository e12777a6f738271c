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
 * Component for the decimal-format declarations and their references in format-number calls.
 */
public class DecimalFormatHandler extends XslTokenHandler implements ResultDocumentInfo {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(DecimalFormatHandler.class.getName());

  /**
   * The regexp if token contains a call to format-number function
   */
  public static final String FORMAT_NUMBER_PATTERN = "format-number\\(.*,.*,\\s*('|\")([^'\"]*)('|\")";
  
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
    declared = false;
    readVersion();
    Attribute[] attributes = AttributeUtil.getAttributes(namespaceMapping, (XmlTokenItem) tokenItem, document);

    Attribute attr = AttributeUtil.getAttributeAtOffset(attributes, caretOffsetInLine, false);
    if (logger.isDebugEnabled()) {
      logger.debug("Detected word " + attr);
    }
    // This only skips trivial values. The pattern itself needs at least 18 characters, as in
    // "format-number(,,'')".
    if (attr != null && attr.getValue() != null && attr.getValue().length() >= 2) {
      // The caret is made relative to the value start. Group 2 is the quoted last argument, e.g.
      // "eu" in format-number($n, '#,##0', 'eu').
      TextMatch match = matchPattern(
          attr.getValue(), 
          caretOffsetInLine - attr.getValueStartOffset(), 
          FORMAT_NUMBER_PATTERN,
          2,
          XPathAttributeRegistry.isXPathAttribute(tokenItem, this.namespaceMapping, attr.getLocalName()));
      if (logger.isDebugEnabled()) {
        logger.debug("After apply reg exp " + match);
      }
      if (match != null) {
        setComponentName(match.match);
        if (identified) {
          setPositionFromAttribute(attr, document, match);
        }
      }
    }
    // It is a declaration
    if (!identified && "decimal-format".equals(BasicXmlUtil.getLocalName(tokenItem.getName()))) {
      declared = true;
      captureName(document, tokenItem);
      if (identified) {
        Attribute nameAttribute = AttributeUtil.findAttribute("name", attributes);
        if (nameAttribute != null) {
          setPositionFromAttribute(nameAttribute, document, null);
        } else {
          // A decimal-format without a name attribute is not treated as identified.
          identified = false;
        }
      }
      
    }
  }

  /**
   * Returns a human readable type for this declaration.
   * 
   * @return readable type name
   */
  @Override
  public String getType() {
    return "Decimal-format";
  }

  /**
   * Check if the component is properly identified.
   * 
   * @return true if identified.
   */
  @Override
  public boolean isIdentified() {
    // Reflects the declaration flag, not whether a reference was matched.
    return declared;
  }

  @Override
  protected void setAnchorInfo(ITokenItem item, SyntaxDocumentBase doc) throws BadLocationException {
  }

}
