package ro.dalvetec.exml.editor.xslt.finders;

import ro.dalvetec.lexer.xqueryxpath.XQueryXPathLexerTokenMarker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import ro.dalvetec.exml.editor.declarations.DeclarationComponent;
import ro.dalvetec.exml.editor.finders.AttributeMatch;
import ro.dalvetec.exml.editor.finders.FinderSettings;
import ro.dalvetec.exml.editor.finders.RelativeMatch;
import ro.dalvetec.io.ProgressListener;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;

/**
 * Finder of variables.
 * 
 */
public abstract class VariableFinder extends XsltFinder {
  
  /**
   * stylesheet element
   */
  protected static final String STYLESHEET_ELEMENT = "stylesheet";
  
  /**
   * param element
   */
  protected static final String PARAM_ELEMENT = "param";
  /**
   * variable element
   */
  protected static final String VARIABLE_ELEMENT = "variable";
  /**
   * with-param element
   */
  protected static final String WITH_PARAM_ELEMENT = "with-param";

  /**
   * version attribute
   */
  protected static final String VERSION_ATTRIBUTE = "version";

  /**
   * stylesheet version 3.0
   */
  protected static final String VERSION_30 = "3.0";
  
  /**
   * stylesheet version 4.0
   */
  protected static final String VERSION_40 = "4.0";
  
  /**
   * Depth level of the current (referenced or declared) element. 
   */
  protected int elementDepth = 0;
  
  /**
   * Number of levels whose matches are skipped.
   */
  protected int skipDepth = 0;
  
  /**
   * Stack with depth counters.
   */
  protected Stack<DepthCounter> counterStack = new Stack<DepthCounter>();
  
  /**
   * Constructor.
   * 
   * @param component Component used for the reference/declaration match.
   * @param _settings The following XML finder settings:
   * <ul>
   *  <li>find references/declarations search mode (or both).</li>
   *  <li>the search context (files,folder, etc).</li>
   *  <li>ignore case in search</li>
   * </ul>
   * @param progress Object used for noticing the user stopping the search.
   */
  public VariableFinder(DeclarationComponent component, FinderSettings _settings, ProgressListener progress) {
    super(component, _settings, progress);
  }

  @Override
  protected boolean isDeclarationElement(String elementName) {
    return PARAM_ELEMENT.equals(elementName) || VARIABLE_ELEMENT.equals(elementName);
  }

  @Override
  protected AttributeMatch[] findReferences(String elementName,
      String namespaceURI, Attribute[] attributes,
      boolean isLiteralResultAttr) {
    List<AttributeMatch> matches = new ArrayList<AttributeMatch>();
    // && binds tighter than ||. So this is either a Saxon assign, whose name attribute refers to
    // the variable, or a context element from getContextElementNames.
    if(("http://icl.com/saxon".equals(namespaceURI) || "http://saxon.sf.net/".equals(namespaceURI)) && "assign".equals(elementName) ||
        getContextElementNames().contains(elementName)) {
      Attribute attr = AttributeUtil.findAttribute("name", attributes);
      if(attr != null) {
        // Offset 0: the whole attribute value is the name.
        matches.add(new AttributeMatch(attr, attr.getValue(), 0));
      }
    }

    // Matches from the attribute scan follow the name match, so one element can give both.
    matches.addAll(AttributeScanner.scan(attributes, targets));
    
    // Null, not an empty array, signals no match, as in the other finders.
    return matches.isEmpty() ? null : matches.toArray(new AttributeMatch[0]);
  }
  
  /**
   * Get current document element names for finding references declarations.
   * 
   * @return the list of current document element names
   */
  protected List<String> getContextElementNames() {
    // No context elements by default. Subclasses add them.
    return Collections.EMPTY_LIST;
  }
  
  @Override
  protected void captureReference(String text,
      int position, String matchedText, int matchedTextLength) {
    if (matchedText != null) {
      // The name is compared without its leading dollar sign.
      if(matchedText.startsWith("$")) {
        matchedText = matchedText.substring(1);
        matchedTextLength++;
      }
      if(isCurrentName(matchedText)) {
        collector.addResult(
            positionOf(text, position, matchedText, matchedTextLength),              
            targets, 
            new RelativeMatch(matchedText, position, matchedTextLength), true);
      }      
    }
  } 
  
  /**
   * Check if the text is the current name.
   * 
   * @param matchText texts to check
   * @return <code>true</code> if the text is the current name.
   */
  protected boolean isCurrentName(String matchText) {
    // Exact, case-sensitive comparison of the name only. The namespace and the ignoreCase setting
    // are not used here.
    return matchText != null 
      && matchText.equals(component.getName());
  }
  
  /**
   * Creates a token marker for syntax highlighting.
   */
  @Override
  protected TokenMarker createTokenMarker() {
    return new XQueryXPathLexerTokenMarker();
  }
  
  /**
   * Get the tokens state from the custom Lexer.
   * 
   * @see #createTokenMarker()
   */
  @Override
  protected byte getTokenStateId() {
    // Must stay in step with the lexer returned by createTokenMarker.
    return 14;
  }

  /**
   * Use the XQuery lexer.
   */
  @Override
  protected boolean useXQueryLexer() {
    return true;
  }
  
  /**
   * Level depth counter.
   */
  protected static class DepthCounter {
    /**
     * Number of levels to be skipped.
     */
    public int count = 0;
  }
}
