package ro.dalvetec.exml.editor.cssoutline;

import ro.dalvetec.lexer.css.CSSLexerTokenMarker;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

import ro.dalvetec.basic.charsequence.CharSequenceUtil;
import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.util.BasicTextUtil;
import ro.dalvetec.basic.util.SortedList;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.document.TextUtil;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.syntaxhighlight.marker.LineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;

/**
 * Model for the Outline view.
 */
public class CssOutlineModel implements OutlineModelProvider {
  
  /**
   * Nodes sort methods.
   */
  public static final int SORT_UNSORTED = 0;
  /**
   * Sort by selector.
   */
  public static final int SORT_BY_SELECTOR = 1;
  /**
   * Sort by element.
   */
  public static final int SORT_BY_ELEMENT = 2;
  
  /**
   * Unsorted nodes.
   */
  private final List unsortedNodes = new ArrayList();
  /**
   * Sorted nodes.
   */
  private final List sortedNodes = new ArrayList();
  
  /**
   * Descriptor.
   */
  private final Descriptor descriptor;
	/**
	 * Block text accumulator.
	 */
	private final StringBuilder buffer = new StringBuilder();  
	
  /**
   * Tokenizer's parse states.
   */
  private enum ParseState {
  	/**
  	 * The text is not parsed.
  	 */
    INITIAL,
    /**
  	 * The selector is being collected.
  	 */
    COLLECT_SELECTOR,
    /**
  	 * The property is being collected.
  	 */
    COLLECT_PROPERTY,
    /**
  	 * At rule is being collected.
  	 */
    COLLECT_AT_RULE, 
    /**
  	 * Collect the content for an at rule.
  	 */
    COLLECT_AT_RULE_CONTENT, 
    /**
  	 * The state is not relevant for outline view.
  	 */
    IGNORE
  }
  
  /**
   * Store the depth of the nested blocks in current parse position.
   */
  int blockDepth = 0;
  /**
   * The level 1 media nodes.
   */
  private final List<CssOutlineNode> level1Nodes = new ArrayList<CssOutlineNode>();
  /**
   * The level 2 media nodes.
   */
  private final List<CssOutlineNode> level2Nodes = new ArrayList<CssOutlineNode>();
  
  /**
   * Keep the nodes for the at rules.
   */
  private final List<CssOutlineNode> atRuleNodes = new ArrayList<CssOutlineNode>();
  
  
  /**
   * Constructor.
   * 
   * @param descriptor The descriptor.
   */
  public CssOutlineModel(Descriptor descriptor) {
    this.descriptor = descriptor;
  }
  
  /**
   * Reset fields.
   */
  private void reset() {
    blockDepth = 0;
    buffer.setLength(0);
    unsortedNodes.clear();
    level1Nodes.clear();
    level2Nodes.clear();
    atRuleNodes.clear();
  }

  /**
   * Parse the document.
   * 
   * @throws IOException
   */
  @Override
  public void parse() throws IOException {
    reset();
  	// The parser state
    ParseState state = ParseState.INITIAL;
    // The parse reads the descriptor line by line. Node positions are zero-based line numbers and
    // columns within the line.
    NonCloseableReader reader = descriptor.createReader();
    BufferedReader bufferedReader = new BufferedReader(reader);
    String line = bufferedReader.readLine();
    CSSLexerTokenMarker tokenMarker = new CSSLexerTokenMarker();
    int lineNumber = 0;
    int offsetInLine = 0;
    int beginLine = 0;
    TokenInfo token;
    String tokenValue;
    byte ID;
    while (line != null) {
      // A line is registered with the token marker before its tokens are requested, so lexer state
      // carries over from the earlier lines.
      tokenMarker.insertLines(lineNumber, 1);
      LineInfoTokens tokenInfo = tokenMarker.markTokensSync(line, lineNumber);
      for (int i = 0; i < tokenInfo.getSize(); i++) {
      	token = tokenInfo.getTokenInfo(i, new TokenInfo());
        // Tokens with id 127 are skipped completely.
        if (token.id != 127) {
          tokenValue = line.substring(token.offsetInLine, token.offsetInLine + token.length);
          ID = token.id;
          switch (state) {
            case INITIAL:
              // These token kinds, or a '*', ':' or '[' token, begin a selector.
              if (ID == 6 || ID == 14 || ID == 15 
                  || ID == 0 && "*".equals(tokenValue)
                  || ID == 9 && ":".equals(tokenValue)
                  || ID == 23 && "[".equals(tokenValue)) {

                buffer.append(tokenValue);
                offsetInLine = token.offsetInLine;
                beginLine = lineNumber;
                state = ParseState.COLLECT_SELECTOR;
              } else if (ID == 8) {
                // Keep the position of the rule start.
                buffer.append(tokenValue);
                offsetInLine = token.offsetInLine;
                beginLine = lineNumber;
                state = ParseState.COLLECT_AT_RULE;
              } else if (ID == 18 && "}".equals(tokenValue)) {
                // A closing brace ends the nodes opened at the current depth. Its end column is
                // just past the '}'.
                if (blockDepth == 1) {
                  closeNodes(level1Nodes, lineNumber, token.offsetInLine + token.length);
                } else if (blockDepth == 2){
                  closeNodes(level2Nodes, lineNumber, token.offsetInLine + token.length);
                }
                blockDepth--;
                // Reset buffer.
                buffer.setLength(0);
              }
              break;
              
            case COLLECT_SELECTOR:
              // A separator token ends one selector of a group. Each selector of "a, b" becomes
              // its own node with the same start position.
              if (ID == 21) {
                // Flush the selector collected so far.
                flushSelector(beginLine,offsetInLine, true, 0);
              } else if (ID == 18 && "{".equals(tokenValue)) {
                // Done parsing CSSSelector, start parsing CSSProperty
                flushSelector(beginLine,offsetInLine, true, 0);
                // Entering a rule's braces raises the depth, and flushSelector uses that depth to
                // pick the parent list.
                blockDepth++;
                state = ParseState.COLLECT_PROPERTY;
              } else {
                if (buffer.length() == 0) {
                  // Store the begin position.
                  beginLine = lineNumber;
                  offsetInLine = token.offsetInLine;
                }
                // Tokens with id 1 are left out of the selector text but can still set the start
                // position above.
                if (ID != 1) {
                  buffer.append(tokenValue);
                }
              }
              break;
              
            case COLLECT_PROPERTY:
              if (ID == 9 && ":".equals(tokenValue)) {
                // Done parsing CSSProperty, start parsing CSSValue
                flushSelector(beginLine,offsetInLine, false, 2);
                state = ParseState.IGNORE;
              } else if (ID == 18 && "}".equals(tokenValue)) {
                
                if (blockDepth == 1) {
                  closeNodes(level1Nodes, lineNumber, token.offsetInLine + token.length);
                } else if (blockDepth == 2){
                  closeNodes(level2Nodes, lineNumber, token.offsetInLine + token.length);
                }
                blockDepth--;
                // Reset buffer before processing next nodes.
                buffer.setLength(0);
                
                // Done parsing selector. wait for next selector
                state = ParseState.INITIAL;
              } else {
                if (buffer.length() == 0) {
                  offsetInLine = token.offsetInLine;
                  beginLine = lineNumber;
                }
                if (ID != 1 && !BasicTextUtil.isWhitespace(tokenValue)) {
                  buffer.append(tokenValue);
                }
              }
              break;

            case COLLECT_AT_RULE:
              if (ID == 9 && ";".equals(tokenValue)) {
                // Done parsing at rule without content.
                flushSelector(beginLine,offsetInLine, false, 1);
                // A statement at-rule such as @import leaves the depth as it is, so inside a block
                // it becomes a child of the block and the block's end is still recorded.
                closeNodes(atRuleNodes, lineNumber, token.offsetInLine + token.length);
                state = ParseState.INITIAL;
              } else if (ID == 18 && "{".equals(tokenValue)) {
                // At rule with content.
                flushSelector(beginLine,offsetInLine, true, 1);
                blockDepth++;
                state = ParseState.COLLECT_AT_RULE_CONTENT;
              } else {
                if (ID != 1) {
                  buffer.append(tokenValue);
                }
              }
              break;
              
            case COLLECT_AT_RULE_CONTENT:
              // Inside an at-rule block a selector starts a nested rule, so a rule inside @media
              // becomes a child of the media node.
              if (ID == 6 || ID == 14 || ID == 15 
                  || ID == 0 && "*".equals(tokenValue)
                  || ID == 9 && ":".equals(tokenValue)
                  || ID == 23 && "[".equals(tokenValue)) {
                // A selector inside the at rule.
                if (buffer.length() == 0) {
                  offsetInLine = token.offsetInLine;
                  beginLine = lineNumber;
                }
                buffer.append(tokenValue);
                state = ParseState.COLLECT_SELECTOR;
              } else if (ID == 5) {
                if (buffer.length() == 0) {
                  // Store the begin position.
                  beginLine = lineNumber;
                  offsetInLine = token.offsetInLine;
                }
                buffer.append(tokenValue);
                state = ParseState.COLLECT_PROPERTY;
              } else if (ID == 18 && "}".equals(tokenValue)
                      && blockDepth == 1) {
                // Close the at rule block.
                closeNodes(level1Nodes, lineNumber, token.offsetInLine + token.length);
                blockDepth--;
                state = ParseState.INITIAL;
                // Reset buffer.
                buffer.setLength(0);
              }
              break;
            case IGNORE:
              if (ID == 9 && ";".equals(tokenValue)) {
                // Done parsing CSSProperty, wait to read an other property
                closeNodes(atRuleNodes, lineNumber, token.offsetInLine + token.length);
                state = ParseState.COLLECT_PROPERTY;
              } else  if (ID == 18 && "}".equals(tokenValue)) {
                // Done parsing selector. wait for next selector
                if (blockDepth == 1) {
                  closeNodes(level1Nodes, lineNumber, token.offsetInLine + token.length);
                  // A property that ends at '}' without a ';' is closed at the brace's own column,
                  // not after it.
                  if (!atRuleNodes.isEmpty()) {
                    // Selector not closed.
                    closeNodes(atRuleNodes, lineNumber, token.offsetInLine);
                  }
                } else if (blockDepth == 2){
                  closeNodes(level2Nodes, lineNumber, token.offsetInLine + token.length);
                  if (!atRuleNodes.isEmpty()) {
                    // Selector not closed.
                    closeNodes(atRuleNodes, lineNumber, token.offsetInLine);
                  }
                }
                blockDepth--;
                state = ParseState.INITIAL;
              }
              break;
          }
        }
      }
      // A space is added between lines so tokens split over two lines do not run together. trim in
      // flushSelector removes the extra spaces at the ends.
      if (buffer.length() > 0) {
        // Separate the text collected across lines.
        buffer.append(" ");
      }
      line = bufferedReader.readLine();
      lineNumber++;
    }
    
    // The sorted list is rebuilt after every parse, so it always matches the new unsorted nodes.
    sortNodes();
  }
  
  /**
   * Close the nodes encountered at current block level.
   * 
   * @param list        The list of nodes.
   * @param lineNumber  The line number where they must be closed.
   * @param offset      The offset.
   */
  private void closeNodes(List<CssOutlineNode> list, int lineNumber, int offset) {
  	// All the open nodes at one level get the same end position, and then the list is emptied for
  	// the next block.
  	for (int i = 0; i < list.size(); i++) {
			list.get(i).setEndLine(lineNumber);
			list.get(i).setEndColumn(offset);
		}
    list.clear();
  }
    
  /**
   * Retrieve the list of nodes for the outline view.
   * 
   * @param sorted          <code>true</code> if the list must be sorted.
   * @return The nodes to be displayed in the outline view.
   */
  public synchronized List getNodes(boolean sorted) {
    List nodeSet;
    if(sorted) {
      nodeSet = sortedNodes;  
    } else {
      nodeSet = unsortedNodes;
    }
    
    return nodeSet;
  }
  
  /**
   * Sort the nodes.
   */
  public void sortNodes() {
    sortedNodes.clear();

    final int sortMethod = Options.getInstance().getIntegerProperty("css.selectors.sort.method");
    // With SORT_UNSORTED the sorted list is a copy of the document order.
    if(sortMethod != SORT_UNSORTED){
      SortedList sortedList = new SortedList(new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
          if (o1 instanceof CssOutlineNode && o2 instanceof CssOutlineNode) {
            String val1, val2;
            // At-rules sort before everything else. Two at-rules compared together return -1
            // either way, so their order depends on how SortedList inserts them.
            if (isNotAtRule((CssOutlineNode) o1) 
                  && isNotAtRule((CssOutlineNode) o2)) {
              val1 = getSortKey((CssOutlineNode) o1, sortMethod);
              val2 = getSortKey((CssOutlineNode) o2, sortMethod);
              return val1.compareTo(val2);
            } else if (!isNotAtRule((CssOutlineNode)o1)) {
              // At rules go first.
              return -1;
            } else {
              return (1);
            }
          } else {
            return 0;
          }
        }
      });
      sortedList.addAll(unsortedNodes);
      sortedNodes.addAll(sortedList);
    } else {
      sortedNodes.addAll(unsortedNodes);
    }
  }
  
  /**
   * @param node the node to check
   * 
   * @return true if the node is not an at rule.
   */
  public boolean isNotAtRule(CssOutlineNode node){
    // The text is checked for an '@' anywhere in it, not just at the start.
    return !node.getText().contains("@");
  }
  
  
  /**
   * Returns the sort key.
   * 
   * @param node The node.
   * @param sortMethod The sort method.
   * 
   * @return the sort key.
   */
  String getSortKey(CssOutlineNode node, int sortMethod) {
    String key = node.getText();
    if (sortMethod == SORT_BY_ELEMENT) {
      // Sorting by element uses the last compound of the selector. For "div > p.note" the key is
      // "p.note".
      StringTokenizer tok = new StringTokenizer(key, " >+");
      while (tok.hasMoreTokens()) {
        key = tok.nextToken();
      }
    }
    return key;
  }
  
  /**
   * Create nodes from the collected text.
   * @param lineNumber int The line where the selector starts
   * @param offset int
   * @param isSelector true if the buffer is flushed for a CSS selector 
   * @param type The node type.
   */
  private void flushSelector(int lineNumber, int offset, boolean isSelector, int type) {
  	// Line and column are taken from the first non-whitespace character.
  	String value = CharSequenceUtil.trim(buffer, true, true).toString();
  	// A buffer that holds only whitespace creates no node but is not cleared.
  	if (value.length() == 0) {
  	  // Ignore empty selectors.
  	  return;
  	}
  	String nodeValue = TextUtil.normalizeAndCollapseWhitespace(value);
  	CssOutlineNode node = null;
  	// Compute the start offset.
  	offset = offset + buffer.length() - CharSequenceUtil.trim(buffer, true, false).length();
  	// At depth 0 the node is top level and also goes into the unsorted list. Nested nodes are
  	// reached only through their parents.
  	if (blockDepth == 0) {
  	  node = new CssOutlineNode(nodeValue.toString(), lineNumber, offset, value.length(), type, null);
  	  // Keep at rules and css rules.
  	  if (isSelector) {
  	    level1Nodes.add(node);
  	  } else {
  	    atRuleNodes.add(node);
  	  }
      unsortedNodes.add(node);
  	} else if (blockDepth == 1) {
  		// Normal rule in media.
  		for (int i = 0; i < level1Nodes.size(); i++) {
  			node = new CssOutlineNode(nodeValue.toString(), lineNumber, offset, value.length(), type, level1Nodes.get(i));
  			level1Nodes.get(i).addChild(node);
  			if (isSelector) {
  			  level2Nodes.add(node);
  			} else {
  			  // At rule withing media.
  			  atRuleNodes.add(node);
  			}
  		}
  	} else if (blockDepth == 2) {
  		// At rule within media children of media.
  		for (int i = 0; i < level2Nodes.size(); i++) {
  			node = new CssOutlineNode(nodeValue.toString(), lineNumber, offset, value.length(), type, level2Nodes.get(i));
  			level2Nodes.get(i).addChild(node);
  			atRuleNodes.add(node);
  		}
  	}
  	// Reset the buffer
  	buffer.setLength(0);
  }
  

}
