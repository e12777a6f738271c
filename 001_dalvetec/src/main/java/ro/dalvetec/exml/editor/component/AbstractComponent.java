package ro.dalvetec.exml.editor.component;

import java.util.StringTokenizer;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.XmlContextProvider;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ecss.extensions.api.link.CannotRecognizeIDException;
import ro.dalvetec.exml.editor.finders.FinderSettings.ScanMode;
import ro.dalvetec.exml.editor.xmleditor.XMLAnchor;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.TokenIndexPathBuilder;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.syntaxhighlight.marker.LineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Abstract implementation of {@link ComponentMatcher}.
 *
 */
public abstract class AbstractComponent implements ComponentMatcher {

  private static final Logger logger = LoggerFactory.getLogger(AbstractComponent.class.getName());

  /** Component name. */
  protected String name;

  protected String namespace;
  
  protected ProxyNamespaceMapping namespaceMapping;
  
  protected Context context;
  
  protected boolean identified = false;
  
  protected String systemId;
  
  /**
   * Key used with systemId by equals and hashCode; stays -1 until a tree item is identified.
   */
  private int line = -1;
  
  /** The position information of the component. */
  protected DocumentPositionedInfo positionInfo;

  protected ScanMode searchMode;

  protected Options2 options;

  @Override
  public void setOptions(Options2 opts) {
    options = opts;
  }
  
  /**
   * Checks if a component can be identified at the given offset, creating the XML context first.
   * 
   * @param document The document.
   * @param offset The offset in the document where the module should match the component.
   * @param baseSystemID Base system id.
   * @param searchMode Search mode.
   * 
   * @return <code>true</code> If a component was identified,
   *         <code>false</code> otherwise.
   * 
   * @throws CannotRecognizeIDException if name cannot be recognized
   */
  public boolean matchesAt(SyntaxDocumentBase document, int offset, String baseSystemID, ScanMode searchMode)
          throws CannotRecognizeIDException {
    // The context is built without a schema manager.
    return matches(new XmlContextProvider(offset, document).createContext(), document, offset, baseSystemID, searchMode);
  }

  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean matches(final Context context, SyntaxDocumentBase document, int offset, String baseSystemID,
                         ScanMode searchMode)
          throws CannotRecognizeIDException {
    // Per-call state is reset so one instance can be matched again; the namespace defaults to ""
    // and the name to null.
    this.context = context;
    this.systemId = baseSystemID;
    this.searchMode = searchMode;
    
    namespaceMapping = this.context.getPrefixNamespaceMapping();
    namespace = ""; //$NON-NLS-1$
    name = null;
    identified = false;
    positionInfo = null;
    
    try {
      // The live tree is looked up by line and column rather than by offset.
      int line = document.getLineOfOffset(offset);
      int chOffset = document.getColumnOfOffset(offset);
      ITokenItem item = document.getLiveTreeModel().getItemAt(line, chOffset, true, true);

      if (item != null) {
        identifyItem(item, document, offset);
        if (identified) {
          // Recorded only for an identified tree item, giving the equality key.
          this.line = document.getOffsetOfLineStart(item.getLine() + 1) + item.getColumn() + 1;
          setAnchorInfo(item, document);
        }
      }
    } catch (BadLocationException blex) {
      // A bad offset is logged and the token fallback below may still run.
      logger.warn("Cannot identify the template for position " + blex, blex);
    }

    // The token fallback is tried only when the tree lookup did not identify anything.
    if (!identified && supportsFallback()) {
      identified = identifyFromTokens(document, offset, useSecondLevelTokens());
    }
    
    return identified;
  }

  /**
   * Wheter or not support fallback identification using document tokens.
   * 
   * @return <code>true</code> to use fallback identification, <code>false</code> otherwise. 
   */
  protected boolean supportsFallback() {
    return false;
  }

  /**
   * Specifies which token kind should be processed by fallback identification, 
   * first/second level. 
   * 
   * @return <code>true</code> for second level tokens.
   */
  protected boolean useSecondLevelTokens() {
    return false;
  }

  /**
   * Scans the tokens of the offset's line for one covering it. Both ends are inclusive, so a caret
   * right after a token still hits it. The scan stops at the first covering identifier token even
   * if acceptToken rejects it.
   */
  private boolean identifyFromTokens(SyntaxDocumentBase document, int offset, boolean secondLevel) {
    boolean found  = false;
    TokenMarker tm = document.getTokenMarker();
    try {
      int lineNum = document.getLineOfOffset(offset);
      int lineStartOffset = document.getOffsetOfLineStart(lineNum);
      int offsetInLine = document.getColumnOfOffset(offset);
      LineInfoTokens lineInfoTokens = null;
      if (lineNum - 1 < document.getLineCount()) {
        lineInfoTokens = 
            secondLevel ? tm.getSecondLevelLineTokens(lineNum - 1) : tm.getFirstLevelLineTokens(lineNum - 1); 
      }
      if (lineInfoTokens != null) {
        TokenInfo tokenInfo = new TokenInfo();
        for (int i = 0; i < lineInfoTokens.getSize(); i++) {
          lineInfoTokens.getTokenInfo(i, tokenInfo);
          int tokenOffset = tokenInfo.offsetInLine;
          int tokenlimit = tokenOffset + tokenInfo.length;
          if (tokenOffset <= offsetInLine && offsetInLine <= tokenlimit) {
             if (isIdentifierToken(tokenInfo)) {
              String tokenText = document.getText(lineStartOffset + tokenInfo.offsetInLine, tokenInfo.length);
              if (tokenText != null && !tokenText.isEmpty()) {
                found = acceptToken(document, offset, tokenText, lineStartOffset + tokenInfo.offsetInLine);
              }
              break;
            }
          }
        }
      }
    } catch (BadLocationException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
    }
    
    return found;
  }

  /**
   * By default no token counts as an identifier, so the fallback finds nothing unless this is
   * overridden.
   */
  protected boolean isIdentifierToken(TokenInfo tokenInfo) {
    return false;
  }

  /**
   * Tests if a found token is valid as an identifier.
   * 
   * @param document The document being analyzed.
   * @param offset Current offset.
   * @param tokenText Text of the token.
   * @param start Start offset.
   * 
   * @return <code>true</code> for an acceptable token.
   */
  protected boolean acceptToken(SyntaxDocumentBase document, int offset, String tokenText, int start) {
    identified = true;
    // A leading "$" is dropped and the start moved past it, so "$foo" gives name "foo" and a
    // position covering only "foo".
    if (tokenText.startsWith("$")) {
      tokenText = tokenText.substring(1);
      start++;
    }
    name = tokenText;
    setPositionInfo(document, start, start + name.length());
    
    return true;
  }

  /**
   * Build positional info using the start end end offset in the token set.
   * 
   * @param document The document.
   * @param start Start offset.
   * @param end End offset.
   */
  protected void setPositionInfo(SyntaxDocumentBase document, int start, int end) {
    // Columns are stored one-based; lines are taken as the document reports them.
    positionInfo = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_INFO, "Component: " + name, systemId);
    try {
      positionInfo.setLine       (document.getLineOfOffset(start));
      positionInfo.setColumn     (document.getColumnOfOffset(start) + 1);
      positionInfo.setEndLine    (document.getLineOfOffset(end));
      positionInfo.setEndColumn  (document.getColumnOfOffset(end) + 1);
      positionInfo.setOffset     (start);
      positionInfo.setLength     (name.length());
    } catch (BadLocationException ble) {
      if (logger.isDebugEnabled()) {
        logger.debug(ble.getMessage(), ble);
      }
    }
  }

  /**
   * Build positional info anchored on the given token item, using an {@link XMLAnchor}.
   * 
   * @param redefItem The token item.
   * @param document The document.
   * 
   * @throws BadLocationException If exception happens.
   */
  protected void setAnchorInfo(ITokenItem redefItem, SyntaxDocumentBase document) throws BadLocationException {
    // Anchored on the item's first token, one character wide, rather than on offsets.
    positionInfo = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_INFO, "Component: " + name, systemId);
    XMLAnchor anchor = new XMLAnchor();
    anchor.setIndexPath(TokenIndexPathBuilder.buildPath(
        document.getLiveTreeModel(), redefItem));
    anchor.setTokenPosition(0);
    anchor.setChCount(1);
    positionInfo.setAnchor(anchor);
  }
  
  /**
   * Checks if the given item might be the linked component.
   *
   * @param item The item.
   * @param document The document in which is the item.
   * @param offset The offset.
   * @throws BadLocationException If exception happens.
   * @throws CannotRecognizeIDException If exception happens.
   */
  protected abstract void identifyItem(ITokenItem item, SyntaxDocumentBase document, int offset)
          throws BadLocationException, CannotRecognizeIDException;
  
    /**
     * {@inheritDoc}
     */
  @Override
  public String getNamespace() {
    if (!identified) {
      // Only warns; the current value, possibly null, is still returned.
      logger.warn("The component was not identified. Unpredictible result.");
    }
    return namespace;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getName5() {
    if (!identified) {
      logger.warn("The component was not identified. Unpredictible result.");
    }
    return name;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getScope() {
    return Component2.SCOPE_GLOBAL;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int[] getLocalDefPath() {
    return null;
  }

  @Override
  public String getSystemId() {
    return systemId;
  }
  
  /**
   * Finds the delimited token surrounding the given offset.
   * <p><b>Note: </b>This assumes whitespace is a delimiter.</p> 
   * 
   * @param attribute The attribute to be analyzed.
   * @param offset The offset.
   * 
   * @return The matching token. 
   */
  protected TextMatch findTokenAt(Attribute attribute, int offset) {
    return findDelimitedToken(attribute, offset, " \t\n\r\f");
  }
  
  /**
   * Finds the delimited token surrounding the given offset.
   * 
   * @param attribute The attribute to be analyzed.
   * @param offset The offset.
   * @param delimiters A string consisting of delimiters characters, each of 
   * which will be recognized as a delimiter.
   * 
   * @return The matching token.
   */
  protected TextMatch findDelimitedToken(Attribute attribute, int offset, String delimiters) {
    String value = attribute.getValue();
    int valueStartOffset = attribute.getValueStartOffset();
    int valueEndOffset = attribute.getValueEndOffset();

    // The offset is absolute; tokenEnd is relative to the value start. For example, value "a bc"
    // starting at 10 with offset 13 gives 3, which falls in "bc" (2..4), so "bc" is returned with
    // offset 2.
    if (valueStartOffset <= offset && offset <= valueEndOffset) {
      int tokenEnd = offset - valueStartOffset;
      int tokenStart = 0;
      // Delimiters are returned as tokens so tokenStart also advances over them.
      StringTokenizer tokenizer = new StringTokenizer(value, delimiters, true);
      while(tokenizer.hasMoreTokens()) {
        String token = tokenizer.nextToken();
        // Whitespace-only tokens are skipped even when whitespace is not among the delimiters.
        if (token.trim().length() != 0 && !isDelimiter(token, delimiters)) {
          if (tokenStart <= tokenEnd && tokenEnd <= tokenStart + token.length()) {
            return new TextMatch(token, tokenStart);
          }
        }
        tokenStart += token.length();
      }
    }

    // Null when the offset is outside the value or touches no token.
    return null;
  }

  /** Test whether the token is a delimiter.
   * @param sToken The token.
   * @param delimiter The delimiter characters.
   * @return <code>true</code> if the token is a single delimiter character.
   */
  private boolean isDelimiter(String sToken, String delimiter) {
    boolean result = false;
    if (sToken.length() == 1) {
      result = delimiter.contains(sToken);
    }
    return result;
  }

  /**
   * @param trimmed The component name, possibly prefixed.
   */
  protected void setComponentName(String trimmed) {
    // Set component name
    if (usesLocalName()) {
      name = trimmed;
    } else {
      name = BasicXmlUtil.getLocalName(trimmed);
    }
    // The prefix is taken from the text as written, even when the name keeps it.
    String proxy = BasicXmlUtil.getProxy(trimmed);
    namespace = namespaceMapping.getNamespaceForAttributePrefix(proxy);
    if (logger.isDebugEnabled()) {
      logger.debug("Component name " + name);
    }
    if (logger.isDebugEnabled()) {
      logger.debug("Component NS " + namespace);
    }

    // After the name is set, try marking the component "identified"
    updateIdentified(proxy);
  }

  /**
   * By default only the local part of the name is kept. Subclasses override the method to keep
   * the name as written, including its prefix.
   * @return <code>true</code> to keep the name as written.
   */
  protected boolean usesLocalName() {
    return false;
  }

  /**
   * Identified only when the name is non-blank and either there is no prefix or the prefix maps to
   * a namespace.
   */
  protected void updateIdentified(String proxy) {
    if (name != null && name.trim().length() > 0) {
      // NCName was retrieved for the component.
      if ((proxy != null && proxy.trim().length() > 0 && namespace != null) || (proxy == null || proxy.trim().length() == 0)) {
        // No matter if the proxy was set, but if it was set then the namespace URI was bound.
        identified = true;
      }
    }
  }
  
  @Override
  public boolean equals(Object other) {
    boolean equals = false;
    if (other instanceof AbstractComponent) {
      AbstractComponent that = (AbstractComponent) other;
      equals = this.line == that.line &&
          Equaler.verifyEquals(this.systemId, that.systemId);
    }
    return equals;
  }
  
  @Override
  public int hashCode() {
    StringBuilder sb = new StringBuilder(String.valueOf(systemId));
    sb.append(", Line:").append(line);
    return sb.toString().hashCode();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("Comp name: '").append(name).append("'\n");
    sb.append("type: ").append(getType()).append("\n");
    sb.append("namespace: ").append(getNamespace()).append("\n");
    sb.append("scope: ").append(getScope()).append("\n");
    sb.append("local def path: ").append(getLocalDefPath()).append("\n");
    sb.append("systemID: ").append(getSystemId());
    return sb.toString();
  }

  @Override
  public DocumentPositionedInfo getPositionInfo() {
    return positionInfo;
  }

  protected void setPositionFromAttribute(Attribute attr, SyntaxDocumentBase idoc, 
      TextMatch textMatch) {
    // Without a text match the position spans the whole attribute value; with one, only the
    // matched token.
    positionInfo = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_INFO, "Component: " + name, systemId);
    // Set position info.
    try {
      int start = attr.getValueStartOffset();
      if (textMatch != null) {
        start += textMatch.offset;
      }
      positionInfo.setLine(idoc.getLineOfOffset(start));
      positionInfo.setColumn(idoc.getColumnOfOffset(start) + 1);
      int end = attr.getValueEndOffset();
      if (textMatch != null) {
        end = start + textMatch.match.length();
      }
      positionInfo.setEndLine(idoc.getLineOfOffset(end));
      positionInfo.setEndColumn(idoc.getColumnOfOffset(end) + 1);
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
    }
  }
  
  @Override
  public boolean isExtended() {
    return false;
  }
}
