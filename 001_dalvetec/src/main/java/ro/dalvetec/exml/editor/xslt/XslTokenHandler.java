package ro.dalvetec.exml.editor.xslt;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ecss.extensions.api.link.CannotRecognizeIDException;
import ro.dalvetec.exml.editor.component.AbstractComponent;
import ro.dalvetec.exml.editor.component.TextMatch;
import ro.dalvetec.exml.editor.xslt.components.xpath.NameCallback;
import ro.dalvetec.exml.editor.xslt.components.xpath.XPathNames;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;

/**
 * XPath based component handler for the xsl.
 */
public abstract class XslTokenHandler extends AbstractComponent {

  /** Logger for the handler. */
  private static final Logger logger = LoggerFactory.getLogger(XslTokenHandler.class.getName());
  /**
   * The Xsl version declared in the element.
   */
  protected String xsltVersion = "3.0";

  /**
   * Standard implementation of the handler.
   * 
   * @param token the subscribed token
   * @param doc the xml document buffer.
   * @param caretOffsetInLine the caret offset inside the token.
   */
  @Override
  protected final void identifyItem(
      ITokenItem token,
      SyntaxDocumentBase doc,
      int caretOffsetInLine) throws BadLocationException, CannotRecognizeIDException {
    // The element prefix is resolved and the subclass's isXsltNamespace decides. The default
    // accepts any namespace.
    String prefix = BasicXmlUtil.getProxy(token.getName());
    if (isXsltNamespace(namespaceMapping.getNamespaceForAttributePrefix(prefix))) {
      processElement(token, doc, caretOffsetInLine);
    }
  }

  /**
   * Is the namespace in scope the XSLT namespace?
   * 
   * @param namespaceURI that is used by the qualified name.
   * @return true when it belongs to the Xslt namespace.
   */
  protected boolean isXsltNamespace(String namespaceURI) {
    return true;
  }

  /**
   * Handle methods for components.
   * 
   * @param tokenItem
   *          the subscribed token
   * @param doc
   *          the xml document buffer.
   * @param caretOffsetInLine
   *          the caret offset inside the token.
   * @throws BadLocationException
   *           when the document position is not valid.
   * @throws CannotRecognizeIDException
   *           is case the handler couldn't distinguish the component.
   */
  protected abstract void processElement(
      ITokenItem tokenItem,
      SyntaxDocumentBase doc, int caretOffsetInLine)
          throws BadLocationException, CannotRecognizeIDException;

  /**
   * Matched the token against the pattern.
   * 
   * @param value
   *          the token value that needs to be checked.
   * @param caretOffsetInToken
   *          the caret offset inside the token being checked.
   * @param pattern
   *          regular expression pattern.
   * @param patternGroup
   *          the group to be checked to initiate the text match.
   * @param isXPath
   *          tells if the attribute is an XPath expression or not.
   * @return a text match if the token is identified
   */
  protected TextMatch matchPattern(
      String value,
      final int caretOffsetInToken,
      String pattern,
      final int patternGroup,
      boolean isXPath) {
    // For XPath values only names around the caret are matched, so pattern text elsewhere in the
    // expression is ignored. The result is null when no name or group spans the caret.
    TextMatch toReturn = null;

    if (isXPath) {
      final List<String> values = new ArrayList<>();
      final List<Integer> offsets = new ArrayList<>();

      XPathNames.forEachName(value, new NameCallback() {

        @Override
        public void accept(String nameValue, int nameOffsetInToken) {
          // Inclusive at both ends: a caret just after the last character still selects the name.
          if (nameOffsetInToken <= caretOffsetInToken && (nameOffsetInToken + nameValue.length() >= caretOffsetInToken)) {
            values.add(nameValue);
            offsets.add(NumberParserUtil.valueOfInteger(nameOffsetInToken));
          }
        }

      });

      if (!values.isEmpty()) {
        // Only the first name containing the caret is used.
        value = values.get(0);
        Integer startOffset = offsets.get(0);

        // The caret is shifted into name coordinates and the result back into value coordinates.
        // Example: for a name at value offset 5 and caret 8, the regex sees 3, and a group
        // starting at 2 comes back as 7.
        toReturn = findGroupAt(value, caretOffsetInToken - startOffset, pattern, patternGroup);
        if (toReturn != null) {
          toReturn.offset += startOffset;
        }
      }
    } else {
      toReturn = findGroupAt(value, caretOffsetInToken, pattern, patternGroup);
    }

    return toReturn;
  }

  /**
   * Applies the regex and return the match when the offset is inside the group.
   * 
   * @param value
   *          text to be scanned.
   * @param offset
   *          text offset to be tested against groups.
   * @param pattern
   *          regular expression pattern.
   * @param group
   *          text group to be checked.
   * @return the text match when the text group match the position.
   */
  private TextMatch findGroupAt(String value, int offset, String pattern, int group) {
    TextMatch toReturn = null;
    // The pattern is compiled on every call.
    Pattern p = Pattern.compile(pattern);
    Matcher m = p.matcher(value);
    // Stops at the first match whose group spans the offset, with start and end both inclusive.
    while (m.find()) {
      String g2 = m.group(group);
      if (logger.isDebugEnabled()) {
      }
      int start = m.start(group);
      int end = m.end(group);
      if (start <= offset && end >= offset) {
        // The offset is relative to the scanned text, not the document.
        toReturn = new TextMatch(g2, start);
        break;
      }
    }
    return toReturn;
  }

  /**
   * Capture the name of the item.
   * 
   * @param doc
   *          xslt document buffer being edited.
   * @param item
   *          item that contains the name of the component.
   * @throws BadLocationException
   *           when location is invalid.
   */
  protected void captureName(SyntaxDocumentBase doc, ITokenItem item)
      throws BadLocationException {
    captureNamedAttribute(doc, item, "name");
  }

  /**
   * Capture the name of the component based on the name of the attribute.
   * 
   * @param doc
   *          xslt document buffer being edited.
   * @param item
   *          item that contains the name of the component.
   * @param name
   *          attribute name.
   * @throws BadLocationException
   *           when an invalid location is accessed.
   */
  protected void captureNamedAttribute(SyntaxDocumentBase doc, ITokenItem item, String name)
      throws BadLocationException {
    if (logger.isDebugEnabled()) {
      logger.debug("Identify name of " + item);
    }
    // Items that are not XmlTokenItem, or lack the attribute, leave the component name unchanged.
    if (item instanceof XmlTokenItem) {
      Attribute nameAttr = AttributeUtil.findAttribute(name,
          AttributeUtil.getAttributes(namespaceMapping, (XmlTokenItem) item, doc));
      if (nameAttr != null) {
        setComponentName(nameAttr.getValue());
      }
    }
  }

  /**
   * Read the stylesheet version declared on the root element.
   */
  protected void readVersion() {
    if (context != null) {
      // get(0) is the bottom of the stack, the first element pushed.
      Stack<ContextElement> elemStack = context.getElementStack();
      if (elemStack != null && !elemStack.isEmpty()) {
        Attribute defaultModeAttribute = AttributeUtil.findAttribute("version", elemStack.get(0).getAttributes());
        // Without a version attribute, xsltVersion keeps its current value, initially "3.0".
        if (defaultModeAttribute != null) {
          xsltVersion = defaultModeAttribute.getValue();
        }
      }
    }
  }

  /**
   * All three must hold: id 0, the XQUERY-XPATH marker, and sId equal to getTokenStateId().
   */
  @Override
  protected final boolean isIdentifierToken(TokenInfo token) {
    // Check if we are inside a XPath identifier.
    return token.id == 0 && 
        "XQUERY-XPATH".equals(token.sTokenMarkerName) && token.sId == getTokenStateId();
  }

  /**
   * Return the identifier id. By default no identifier id is used.
   * 
   * @return identifier id to be used by this component.
   */
  protected byte getTokenStateId() {
    // With -1, only tokens whose sId is -1 qualify. Subclasses override this to select their
    // state.
    return -1;
  }

}
