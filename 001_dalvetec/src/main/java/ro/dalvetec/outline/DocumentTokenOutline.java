package ro.dalvetec.outline;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Segment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.ChangedRange;
import ro.dalvetec.document.LineDocumentBase;
import ro.dalvetec.document.LineEndSegment;
import ro.dalvetec.document.SegmentRange;
import ro.dalvetec.document.TokenDocumentListener;
import ro.dalvetec.outline.xml.XmlTokenMaker;
import ro.dalvetec.syntaxhighlight.marker.LineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;

/**
 * Keeps one TokenItemList per document line and rebuilds the items of the changed lines from the
 * token marker on each document change. List indexes and item lines are 0-based. The line numbers
 * used with getLineOfOffset and getOffsetOfLineStart are 1-based, so document line n is
 * lines.get(n - 1).
 */
public class DocumentTokenOutline implements TokenDocumentListener{
  
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(DocumentTokenOutline.class);
  /**
   * The associated text document.
   */
  private LineDocumentBase document;
  /**
   * The token items of each line.
   */
  private final List<TokenItemList> lines = new ArrayList<TokenItemList>();
  /**
   * If suspended DML won't be performed.
   */
  private boolean suspended;
  /**
   * True to reparse the entire text document.
   */
  private boolean reparsing;
  /**
   * Token marker.
   */
  private TokenMarker tokenMarker;
  /**
   * The associated document type handler delivering the logical tree.
   */
  private OutlineParser handler;

  /**
   * Set from the token marker name. It turns on the JSON5-only widening of the update range in
   * onChange.
   */
  private boolean isJson5;
	
  /**
   * Current item determined by the caret position.
   */
  ITokenItem currentItem = null;

  private List<TokenItemListener> changeListeners = new ArrayList<TokenItemListener>();
  /**
   * Set the document that will supply text and coloring information for updating the tree
   * @param document the document
   * @param tokenMarker the associated token marker
   * @return true if set
   */
  public boolean setDocument(LineDocumentBase document,
      TokenMarker tokenMarker){
    if (LOG.isDebugEnabled()) {
      LOG.debug("setDocument: " + document);
    }
    this.document = document;
    if (this.document != null) {
      this.tokenMarker = tokenMarker;
      // The token marker must be non-null whenever the document is non-null, because its name is
      // read here.
      this.isJson5 = "JSON5".equals(tokenMarker.getName());
      this.handler = OutlineProviderFactory.getOutline(tokenMarker.getName(), document.getDefaultLineDelimiter());
      if (this.handler != null) {
        handler.setText(tokenMarker.getName());
        // The line list gets one empty entry to match the single line inserted into the marker.
        // onChange(null) then adds the remaining lines from the line count difference and parses
        // the whole text.
        tokenMarker.insertLines(0, 1);
        tokenMarker.resetLineCache();
        lines.clear();
        lines.add(new TokenItemList());
        onChange(null);
      }
    }
    // Without a handler the outline holds no lines and the method returns false.
    if (this.handler == null) {
      this.tokenMarker = null;
      lines.clear();
    }
    return this.handler != null;
  }
  
  /**
   * @return the associated document
   */
  public LineDocumentBase getDocument() {
	  return document;
  }
  public TokenMarker getTokenMarker() {
	  return this.tokenMarker;
  }
  /**
   * @return the first valid element node (element or root element)
   */
  public ITokenItem getFirstNode(){
    // Returns null when no item from line 0 on can be a node without being ignorable.
    TokenItemIterator it = new TokenItemIterator(this, 0);
    ITokenItem result = null;
    while(it.hasNext()){
      result = it.next(); 
      if (result.canBeNode() && !result.isIgnorable())
        break;
      result = null;
    } 
    return result;
  }
  /**
   * get the path to the given item
   * @param item an TokenItem, the path is to
   * @return a TokenItem[]
   */
  public ITokenItem[] getPath(ITokenItem item){
	  // The path is empty while suspended, and null for a null item, since buildPath returns null
	  // then.
	  ITokenItem[] path = new ITokenItem[0];
	  if (!isSuspended()) {
		  path = buildPath(item); 
	  }
	  return path;
  }
  /**
   * Build up the path to the given TokenItem. 
   * The path is built from the root of the tree to the TokenItem
   * @param item the child TokenItem of the path
   * @return null if nothing has been changed , otherwise the recalculated TokenItem[]
   */
  private ITokenItem[] buildPath(ITokenItem item){
    // Parents are added at the front, so the root comes first: item C under B under root A gives
    // [A, B, C].
    LinkedList<ITokenItem> pathList = null;
    ITokenItem node = item;
    while (node != null) {
    	if (pathList == null) {
    		pathList = new LinkedList<ITokenItem>();
    	}
    	pathList.addFirst(node);
    	node = node.getParent();
    }
    return pathList != null ? pathList.toArray(new ITokenItem[0]) : null;
  }
  
  public ITokenItem getNextItem(ITokenItem item) {
	  TokenItemIterator it = new TokenItemIterator(this, item);
	  ITokenItem result = null;
	  if (it.hasNext()) {
		  result = it.next();
	  }
	  return result;
  }
  /**
   * @param line line number, 1 based numbering
   * @param col column number, 0 based
   */
  public ITokenItem getItemBefore(int line, int col) {
	  ForwardTokenIterator it = new ForwardTokenIterator(this, line-1, col);
	  ITokenItem result = null;
	  if (it.hasNext()) {
		  result = it.next();
	  }
	  return result;
  }
  public ITokenItem getItemAtOrAfter(int line, int col, boolean finalSelection, boolean doubleClick) {
    ITokenItem result = findItemAt(line, col, finalSelection);
    // on double click prefer the item that starts exactly at the given column
    if (doubleClick) {
      ITokenItem potentialNext = findItemAt(line, col + 1, finalSelection);
      // Item lines are 0-based while line is 1-based, hence line - 1.
      if (potentialNext != null && potentialNext.getLine() == line - 1 && potentialNext.getColumn() == col) {
        result = potentialNext;
      }
    }
    return result;
  }

  /**
   * line is 1-based and col is 0-based. The first item the iterator yields decides the result;
   * null when it yields none.
   */
  public ITokenItem findItemAt(int line, int col, boolean currentOnly) {
    ITokenItem result = null;
    ForwardTokenIterator it = new ForwardTokenIterator(this, line - 1, col);
    while (it.hasNext()) {
      result = it.next();
      // An opening item (start but not end) is itself the result.
      if (result.isStart() && !result.isEnd()) {
        break;
      } else if (result.getParent() == null) {
        // Items without a parent are skipped, so they are never returned from here.
        continue;
      }
      if (!result.isStart() && result.isEnd()) {
        // With currentOnly and the caret on the closing item's line no further than its end, the
        // element it closes (its parent) is current. Otherwise the caret is past that element and
        // the enclosing one is current. For a closing item at column 10 with length 6, col 16
        // keeps the parent and col 17 moves out.
        if (currentOnly && result.getLine() == line - 1 && col <= result.getColumn() + result.getLength()) {
          result = result.getParent();
        } else {
          result = result.getParent().getParent();
        }
      } else if (result.isStart() || result.isEnd()) {
        // A self-contained item stays only when the caret is on its line and inside it. Without
        // currentOnly the column just after it already counts as outside: at column 4 with length
        // 5, col 9 is accepted only with currentOnly.
        if (line - 1 != result.getLine() || col > result.getColumn() + result.getLength() - (currentOnly ? 0 : 1)) {
          result = result.getParent();
        }
      } else {
        result = result.getParent();
      }
      break;
    }
    return result;
  }
  
  /**
   * A null event stands for the whole document: offset 0 here and the document length below.
   */
  private int getEventOffset(DocumentEvent e) {
    int eOffset = 0;
    if (e != null) {
      eOffset = e.getOffset();
    }
    return eOffset;
  }
  
  private int getEventLength(DocumentEvent e) {
    int eLength = document.getLength();
    if (e != null) {
      eLength = e.getLength();
    }
    return eLength;
  }

  /**
   * Determine the position of the change and synchronize the tree according to
   * text document and parsed content
   * @param e the DocumentEvent 
   */
  public ChangedRange onChange(DocumentEvent e) {
	  // While suspended, changes are dropped and null is returned. Only resetAndReparse gets
	  // through, by setting reparsing.
	  if (suspended && !reparsing) {
      return null;
    } 
        
    if (LOG.isDebugEnabled()){
    	LOG.debug("Entering onChange");
    } 
    	
    final int beginOfChange = getEventOffset(e);
    final int lengthOfChange = getEventLength(e);
    
    int startAffectedLine = 0;

    int newStartAffectedLine;
    try {
    	startAffectedLine = this.document.getLineOfOffset(beginOfChange);
    	newStartAffectedLine = startAffectedLine;
    } catch(BadLocationException ble){
    	LOG.warn(ble.getMessage(), ble);
    	// On a bad offset the update starts from line 0.
    	newStartAffectedLine = startAffectedLine;
    } 
    
    int endAffectedLine = startAffectedLine;
    // For JSON5, move the start of the update to the line of the last item
    // found at or before the changed position
    if (isJson5) {
      try {
        ITokenItem lastItem = getItemBefore(startAffectedLine, this.document.getColumnOfOffset(beginOfChange));
        if (lastItem != null) {
          // The end offset is line start plus column plus length, turned back into the 1-based
          // line where the item ends.
          int lastItemEndLine = this.document.getLineOfOffset(this.document.getOffsetOfLineStart(lastItem.getLine() + 1) + lastItem.getColumn() + lastItem.getLength());
          // update only if the last item ends on the changing line or below it
          if (lastItemEndLine >= startAffectedLine) {
            newStartAffectedLine = lastItem.getLine() + 1;
            endAffectedLine = lastItemEndLine;
          }
        }
      } catch (BadLocationException ex) {
    	  LOG.warn(ex.getMessage(), ex);
      }
    }

    LOG.debug("Line of change start: {}", newStartAffectedLine); 

    boolean hasDeletedLines = false;
    // take the changed lines count
    int changedLines = this.document.getLineCount() - this.tokenMarker.getLineCount();
    LOG.debug("Number of lines to update: {}", changedLines);

    // From here on startAffectedLine is a 0-based index into the line list and the marker.
    startAffectedLine-=1;
    if (changedLines > 0) {
    	endAffectedLine += changedLines;
    	insertLines(startAffectedLine, changedLines);
    } else if (changedLines < 0) {
    	hasDeletedLines = removeLines(startAffectedLine, -changedLines);
    }
    // find the line where the change ends
    int endLine = startAffectedLine + 1;
    // For a CHANGE or a full reparse the range ends at the line of offset + length, or at the last
    // line if that offset is invalid.
    if(e == null || e.getType() == DocumentEvent.EventType.CHANGE) {
    	try { 
    		endLine = this.document.getLineOfOffset(beginOfChange + lengthOfChange);
    	} catch (BadLocationException ee) {
    		endLine = this.document.getLineCount();
    	}
    } else if (changedLines > 0){
    	endLine += changedLines;
    }  
    // The range is clamped so updateLines never reads past the document. A change on line 3 that
    // inserts 2 lines gives end 5 and updateLines(2, 3), which covers indexes 2 to 4.
    endAffectedLine = Math.min(this.document.getLineCount(), Math.max(endAffectedLine, endLine));
    TokenCursor changeContext = updateLines(newStartAffectedLine - 1, endAffectedLine - newStartAffectedLine + 1, hasDeletedLines);
    //If there was a structure change
    ITokenItem lastValidElement = null;
    ITokenItem commonParent = null;
    // Items after the updated range are adjusted through update(changeContext) until one needs no
    // change. That item's parent becomes the common parent reported to listeners.
    if (changeContext.isUpdated()) {
      LOG.debug("It was a structure change.");
    	lastValidElement = changeContext.getLastValidElement();
    	boolean firstIsChanged = true;
    	TokenItemIterator it = new TokenItemIterator(this, changeContext.getEnd() + 1);
    	while (it.hasNext()) {
    		ITokenItem item = it.next();
    		if (item.update(changeContext)) {
    			firstIsChanged = false;
    			continue;
    		}
    		commonParent = item.getParent();
    		// This only applies when the very first following item needed no update and the last
    		// valid element is an end item.
    		if (firstIsChanged && lastValidElement != null && lastValidElement.isEnd()) {
    			boolean check = false;
    			int affectedLine = lastValidElement.getLine() + 1;
    			check = endAffectedLine < affectedLine;
    			if (!check && affectedLine == endAffectedLine) {
    				int changedEndOffset = beginOfChange;
    				if (e != null && e.getType() != DocumentEvent.EventType.REMOVE ) {
    					changedEndOffset = changedEndOffset + e.getLength();
    				}
    				// check is true only if lastValidElement ends before the change
    				try { 
    					// Compares the element's column with the column of the change end on that
    					// line.
    					check = lastValidElement.getColumn() > changedEndOffset - this.document.getOffsetOfLineStart(endAffectedLine);
    				} catch (BadLocationException ee) {
    					// ignored
    				}
    			}
    			ITokenItem parent = lastValidElement.getParent();
    			//determine if the structure was degraded or the end node, the anchor elements belong to
    			if (check && parent != null && parent.getLine() < changeContext.getStart() 
    					&& lastValidElement.getLine() >= changeContext.getStart()) {
    				commonParent = parent;
    			}
    		}
    		break;
    	}
    	if (commonParent == null) {
    		commonParent = getFirstNode();
    	}
    }
    int caretEnd = 0;
    int lineEnd = 0;
    try {
      // For a removal the caret is at the change start; otherwise it is after the inserted or
      // changed text.
      if (e != null && e.getType() == DocumentEvent.EventType.REMOVE) {
        lineEnd = this.document.getLineOfOffset(beginOfChange);
        caretEnd = this.document.getColumnOfOffset(beginOfChange);
      } else {
        lineEnd = this.document.getLineOfOffset(beginOfChange + lengthOfChange);
        caretEnd = this.document.getColumnOfOffset(beginOfChange + lengthOfChange);
      }
    } catch(NoSuchElementException nse) {
    	LOG.warn(nse.getMessage(), nse);
    }
	 catch (BadLocationException ble) {
		  LOG.warn(ble.getMessage(), ble);
	 } 
    // Suspension is cleared before notifying, so listener calls to getPath, getFirstItemOnLine or
    // getEndOffset see real results.
    if (reparsing) {
      suspended = false;
    }
    fireEndUpdate(this, lineEnd, caretEnd,
    			changeContext, commonParent, changeContext.isUpdated(), startAffectedLine + 1);
    if (LOG.isDebugEnabled()) {
        LOG.debug("Exit from onChange ");
    }
    int begin = changeContext.getStart();
    int end = changeContext.getEnd();

    // With several lexers, mark again the lines between the matching tokens
    // found around the change and extend the changed range to them.
    if (tokenMarker.getAllLexerNames().length > 1) {
    	try {
    		int changeLine1 = 0;
    		int changeLine2 = 0;
    		int changeLineStart = this.document.getLineOfOffset(beginOfChange);
    		int changeLineStartColumn = this.document.getColumnOfOffset(beginOfChange);
    		int changeEndOffset = (e != null && e.getType() == DocumentEvent.EventType.REMOVE) ? beginOfChange : beginOfChange + lengthOfChange;
    		int changeLineEnd = this.document.getLineOfOffset(changeEndOffset);
    		int changeLineEndColumn = this.document.getColumnOfOffset(changeEndOffset);
    		
			  ITokenItem firstMatchingPairItem = findItemAt(changeLineStart, changeLineStartColumn, true);
    		if (firstMatchingPairItem != null) {
    			ITokenItem firstMatchingItem = firstMatchingPairItem.getMatchingTokenItem();
				if (firstMatchingItem != null) {
					ITokenItem lastMatchingPairItem = findItemAt(changeLineEnd, changeLineEndColumn, true);
					if (lastMatchingPairItem != null) {
    					ITokenItem lastMatchingItem = lastMatchingPairItem.getMatchingTokenItem();
    					if (lastMatchingItem != null) {
							// Offsets are line start plus column. The range runs from the earlier
							// of the two items' starts to the later end of their matching items.
							int firstOffset = Math.min(this.document.getOffsetOfLineStart(firstMatchingPairItem.getLine() + 1) + firstMatchingPairItem.getColumn(), this.document.getOffsetOfLineStart(lastMatchingPairItem.getLine() + 1) + lastMatchingPairItem.getColumn());
							int lastOffset = Math.max(this.document.getOffsetOfLineStart(firstMatchingItem.getLine() + 1) + firstMatchingItem.getColumn() + firstMatchingItem.getLength(), this.document.getOffsetOfLineStart(lastMatchingItem.getLine() + 1) + lastMatchingItem.getColumn() + lastMatchingItem.getLength());
							
    						// Back to 0-based indexes for markTokensSync and for the returned
    						// range, which is only ever widened.
    						int firstLine = this.document.getLineOfOffset(firstOffset) - 1;
    						int lastLine = this.document.getLineOfOffset(lastOffset) - 1;
    						int totalLines = this.document.getLineCount();
    						for (int i = firstLine; i < lastLine + 1; i ++) {
								int nStartLine = this.document.getOffsetOfLineStart(i + 1);
								int length = LineEndSegment.computeLineEndOffset(this.document, true, i + 1, totalLines);
    							SegmentRange documentText = new SegmentRange(this.document, nStartLine, length);
    							tokenMarker.markTokensSync(documentText, i);
    						}
    						if (firstLine < begin) {
    							begin = firstLine;
    						}
    						if (lastLine > end) {
    							end = lastLine;
    						}
    					}
    				}
    			}
    		}
    	} catch (BadLocationException ex) {
    	}
    }
    return new ChangedRange(begin, end);
  }

  /**
   * Notify the listeners about the end of an update
   *  @param source the source of the event
   *  @param line the current line 
   *  @param col the current col
   * @param changeContext the updated change context
   * @param commonParent the first common parent
   * @param updated is it an structure change
   * @param startLine the line where the change starts
   */
  private void fireEndUpdate(Object source, int line, int col, TokenCursor changeContext,
      ITokenItem commonParent, boolean updated, int startLine ) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Fire end update on " + commonParent + " with  doUpdate" + updated);
    }
				// line comes from getLineOfOffset (1-based), as findItemAt expects.
				currentItem = findItemAt(line, col, true);
				//If no item was found (e.g. first line of the document) take the first element node as current one
				if (currentItem == null) {
					currentItem = getFirstNode();
				}
    // If no common parent was found for the end event, the first element node will be taken (e.g. first line)
    if (commonParent == null) {
      // For a change without structure change, the current item serves as the common parent.
      if (!updated) {
        commonParent = currentItem;
      } else {
        commonParent = getFirstNode();
      }
    }
			
			int begin = 0;
			int end = 0;
			if (changeContext != null) {
				begin = changeContext.getStart(); 
				end = changeContext.getEnd();
			}

			for (TokenItemListener listener : changeListeners) {
				// startLine - 1 gives listeners the 0-based index again.
				listener.onTokenMatch(source, commonParent, currentItem, updated, begin, end, startLine - 1);
			}
	}

  /**
   * Update the given number of lines starting with startLine
   * @param startLine the first line to update
   * @param length the number of lines to update
   * @param hasDeletedLines true if lines holding items were deleted
   */
  private TokenCursor updateLines(int startLine, int length,
      boolean hasDeletedLines) {
	  // The context covers indexes startLine to endLine - 1 and can grow by one line at a time
	  // below.
	  int endLine = startLine + length;
	  int totalLines = this.document.getLineCount();
	  TokenCursor context = createContext(startLine, endLine - 1);
    context.setUpdated(hasDeletedLines);
		try {
			for (int i = startLine; i < endLine; i++) {
				boolean needfixes = false;
				TokenItemList existed = lines.get(i);
        // Once the structure has changed, the old items of each further line are dropped and
        // rebuilt.
        if (context.isUpdated()) {
          unbindItems(existed);
        }
				// Keeps the key equal to the list index.
				existed.setKey(i); 
				int nStartLine = this.document.getOffsetOfLineStart(i + 1);
				int length2 = LineEndSegment.computeLineEndOffset(this.document, true, i + 1, totalLines);
				SegmentRange documentText = new SegmentRange(this.document, nStartLine, length2);
				LineInfoTokens neu = this.tokenMarker.markTokensSync(documentText, i);
        int j = 0;
        ITokenItem current = null;
        if (j < existed.size()) {
          current = existed.get(j);
        }
				if (neu.getSize() > 0) {
					int k = 0;
				  TokenInfo token = new TokenInfo();
					neu.getTokenInfo(k, token);
					byte type = token.id;
					int length1 = token.length;
					int col = token.offsetInLine;
					// token id 127 ends the token list of the line
					while(type != 127) {
						if (handler != null && handler.isStopType(type)) {
					    Segment segment = new Segment(); 
              documentText.read2(segment, nStartLine + col, length1);
              String content = segment.toString();
							// Only stop-type tokens whose text the handler accepts produce items.
							if (handler.matchesType(type, content)) {
								ITokenItem[] newElements = handler.parseLine(type, content, i, col, context);
								if (newElements != null && newElements.length > 0) {
									// One token producing several items can affect the next line,
									// so the range is extended after the last line.
									if (newElements.length > 1) {
										needfixes = true;
									}
									for (ITokenItem newElement : newElements) {
										if (context.isUpdated()) {
											newElement.setLT(existed);
											existed.add(newElement);
											newElement.update(context);
										} else if (current != null && current.lightEquals(newElement)) {
											current.setColumn(col);
											current.moveContext(context);
                      if (j + 1 < existed.size()) {
                        current = existed.get(j + 1);
                      } else {
                          current = null; 
                      }
										} else {
											// On the first mismatch, this and all later old items
											// of the line are unbound and removed, and the rest
											// are added fresh. This local lines shadows the field.
											List<ITokenItem> lines = existed.subList(j, existed.size());
											unbindItems(lines);
	                    context.setUpdated(true);
											newElement.setLT(existed);
											existed.add(newElement);
											newElement.update(context);
										} 
										j++;
									}									
								}
							}
						}
						k++;
            neu.getTokenInfo(k, token);
						type = token.id;
						length1 = token.length;
						col = token.offsetInLine;
					}
				} 
				// Old items left over mean items disappeared, which counts as a structure change.
				if (j < existed.size()) {
					List<ITokenItem> lines = existed.subList(j, existed.size());
					unbindItems(lines);
          context.setUpdated(true);
				} 
				// On the last line, the range grows by one line whenever the handler reports that
				// the marker state affects the next line or several items came from one token.
				// This repeats until the last document line.
				if (endLine < totalLines && i == endLine - 1 && 
        (this.handler.applyMarker(this.tokenMarker, context) || needfixes)) {
					endLine++;
					context.incrementEnd();
				}
			} 
		} catch(BadLocationException ble){
			LOG.warn(ble.getMessage(), ble);
		}
		return context;
  }

  /**
   * Clearing a subList also removes those items from its backing TokenItemList.
   */
  private void unbindItems(List<ITokenItem> existed) {
    for (ITokenItem toDel : existed) {
      toDel.unbind(); 
    }
    existed.clear();
  }

  /**
   * Create the change context for the given lines.
   * @param startLine the first changed line
   * @param endLine the last changed line
   * @return the change context
   */
  protected TokenCursor createContext(int startLine, int endLine) {
	  // The anchor is found as in findItemAt. The last valid element is the first item the
	  // iterator yields, whatever its parent.
	  TokenCursor context = new TokenCursor();
	  ForwardTokenIterator it = new ForwardTokenIterator(this, startLine - 1);
    ITokenItem current = null;
	  context.setDocument(this.document);
	  context.setStart(startLine);
	  context.setEnd(endLine);
	  context.setAnchorElement(null);
	  context.setLastValidElement(null);
	  context.setUpdated(false);
	  while(it.hasNext()) {
            current  = it.next();
            if (context.getLastValidElement() == null) {
              context.setLastValidElement(current);
            }
            if (current.isStart() && !current.isEnd()) {
        	  context.setAnchorElement(current);
              break;
            } else if (current.getParent() == null){
              continue;
            }
            if (!current.isStart() && current.isEnd()) {
              if (current.getParent().getParent() != null) {
                  context.setAnchorElement(current.getParent().getParent());
              }
            } else {
              context.setAnchorElement(current.getParent());
            }
            break;
          }
		  return context;
  }
  /**
   * @param startLine the line after which the new lines are inserted
   * @param endLine the number of inserted lines
   */
  private void insertLines(int startLine, int endLine) {
	  this.tokenMarker.insertLines(startLine, endLine);
	  ArrayList<TokenItemList> backup = new ArrayList<TokenItemList>(endLine);
		for (int i = 0; i < endLine; i++) {
			TokenItemList elements = new TokenItemList();
			elements.setKey(startLine + 1 + i);
			backup.add(elements);
		} 
		// inserts the new lines after startLine
		lines.addAll(startLine + 1, backup);
		for (int i = startLine+endLine+1; i< lines.size(); i++) {
			lines.get(i).setKey(i);
		}
	
		if (LOG.isDebugEnabled()) {
	      LOG.debug("After insert:" + this);
	    }
  }

  /**
   * @param startLine the first removed line
   * @param endLine the number of removed lines
   * @return true if items were removed
   */
  private boolean removeLines(int startLine, int endLine) {
	  boolean hasDeletedLines = false;
	  this.tokenMarker.deleteLines(startLine, endLine);
	  // Clearing the subList removes the lines from the list. The result is true only if at least
	  // one removed line held items.
	  List<TokenItemList> subList = lines.subList(startLine, startLine + endLine);
	  for (TokenItemList elements : subList) {
		Iterator<ITokenItem> it = elements.iterator();
		while (it.hasNext()){
			ITokenItem toRemove = it.next();
			toRemove.unbind();
			it.remove();
			hasDeletedLines = true;
		}
	  }
	  subList.clear();
	  for (int i = startLine; i < lines.size(); i++) {
		lines.get(i).setKey(i);
	  }
	  return hasDeletedLines;
  }
 /**
  * Retrieve a valid (current) list of children of the given TokenItem
  * If the item is not a collection then the list is empty
  * 
  *  @param parent the TokenItem to get the children from
  *  @return the list with the children
  */
 public List<ITokenItem> getChildren(ITokenItem parent){
   List<ITokenItem> result = new ArrayList<ITokenItem>();
   if ((parent instanceof CollectionTokenItem) && !(parent instanceof LeafTokenItem)) {
	   TokenItemIterator it = new TokenItemIterator(this, parent);
	   ITokenItem end = ((CollectionTokenItem)parent).getFollowingItem();
	   while (it.hasNext()) {
		   ITokenItem current = it.next();
		   if (current == end) {
			   break;
		   } else if (current.getParent() == parent && current.canBeNode()){
			   result.add(current);
			   // Jumping to the end item skips nested content, so only direct children are
			   // collected.
			   if (current instanceof CollectionTokenItem) {
				   ITokenItem next = ((CollectionTokenItem) current).getEndItem();
				   if (next != null) {
					   it.seekTo(next);
				   } else {
					   // prevents from non terminating end tags
					   break;
				   }
			   }
		   }
	   }
   }
   return result;
 }
 /**
  * @param start the item to check
  * @return false if the item has at least one child node
  */
 public boolean isOpenPosition(ITokenItem start) {
	   if ((start instanceof CollectionTokenItem) && !(start instanceof LeafTokenItem)) {
		   TokenItemIterator it = new TokenItemIterator(this, start);
		   ITokenItem end = ((CollectionTokenItem)start).getFollowingItem();
		   while (it.hasNext()) {
			   ITokenItem current = it.next();
			   if (current == end) {
				   return true;
			   } else if (current.getParent() == start && current.canBeNode()){
				   return false;
			   }
		   }
	   }
	   return true;
 }
 /**
  * Search for the named child of the TokenItem parent with the
  * given number(index)
  * @param parent the parent TokenItem
  * @param index the number of elements with the given name
  * @param key the name
  * @return the TokenItem if found or null 
  */
 public ITokenItem getNamedChild(ITokenItem parent, int index, String key){
	 ITokenItem firstNode = getFirstNode();
	 
	 if (firstNode == null) {
		 return null;
	 }
     // index is 1-based. The root matches only when parent is null and index is 1.
     if (parent ==null && index == 1 && firstNode.getName().equals(key)) {
		  return firstNode;
	  }
     int current = 0;
     if ((parent instanceof CollectionTokenItem) && !(parent instanceof LeafTokenItem)) {
		   TokenItemIterator it = new TokenItemIterator(this, parent);
		   ITokenItem end = ((CollectionTokenItem)parent).getFollowingItem();
		   while (it.hasNext()) {
			   ITokenItem crt = it.next();
			   if (crt == end) {
				   return null;
			   } else if (crt.getParent() == parent && crt.canBeNode()){
				   	if (crt.getName().equals(key)) {
				   		current += 1; 
				   		if (current == index) {
				   			return crt;
				   		}
				   	}
				   	if (crt instanceof CollectionTokenItem) {
				   		ITokenItem next = ((CollectionTokenItem) crt).getEndItem();
                        if (next != null) {
						 it = new TokenItemIterator(this, next);
                        } else {
                              // prevents from non terminating end tags
                        	break;
                        }
				   	}
			   }
		   }
	   }
     return null;
 }
 /**
  * Counts the siblings of the given element
  * @param parent the parent of the element
  * @param sibling the element to count the siblings of
  * @param countCurrentOnly counts only siblings with the same name as the element
  * @param grouped if true, items of type 7 and 9 are not counted
  * @return the number of sibling elements.
  */
 public int countSiblings(ITokenItem parent, ITokenItem sibling, boolean countCurrentOnly, boolean grouped) {
	 int count = 0;
     if ((parent instanceof CollectionTokenItem) && !(parent instanceof LeafTokenItem)) {
		   TokenItemIterator it = new TokenItemIterator(this, parent);
		   ITokenItem end = ((CollectionTokenItem)parent).getFollowingItem();
		   while (it.hasNext()) {
			   ITokenItem crt = it.next();
			   if (crt == end) {
				   return count;
			   } else if (crt.getParent() == parent && crt.canBeNode()){
				   if (grouped && (crt.getType() == XmlTokenMaker.COMMENT_TEST || crt.getType() == XmlTokenMaker.PI_TEST)) {
					   	// do not count comments and processing instructions if grouped is true
					   
				   } else if (countCurrentOnly) {
					   if(sibling.getName().equals(crt.getName())) {
						   count += 1;
					   }
				   } else {
					   count += 1;
				   }
				   // The element is counted before the comparison, so the count is its 1-based
				   // position among the counted siblings. If it is never found, the total count is
				   // returned.
				   if (sibling.compareTo(crt) == 0) {
					   if (grouped && (crt.getType() == XmlTokenMaker.COMMENT_TEST || crt.getType() == XmlTokenMaker.PI_TEST)) {
						   count = 0;
					   }
					   return count;
				   } else if (crt instanceof CollectionTokenItem) {
					   ITokenItem next = ((CollectionTokenItem) crt).getEndItem();
					   if (next != null) {
						   it = new TokenItemIterator(this, next);
					   } else {
						   // prevents from non terminating end tags
						   break;
					   }
				   }
			   }
		   }
	   }
     return count;
 }
 public int getEndOffset(int offset, ITokenItem item) {
   int result = 0;
	if (!isSuspended()) {
		try {
			// The end is that of the end item, else the start of the following item, else the
			// document end. The result is 0 while suspended or on a bad location.
			if (item instanceof CollectionTokenItem) {
	       CollectionTokenItem coll = (CollectionTokenItem)item;
		   if (coll.getEndItem() != null) {
			   result = this.document.getOffsetOfLineStart(coll.getEndItem().getLine() + 1) + coll.getEndItem().getColumn() + coll.getEndItem().getLength();
		   } else if (coll.getFollowingItem() != null) {
			   result = this.document.getOffsetOfLineStart(coll.getFollowingItem().getLine() + 1) + coll.getFollowingItem().getColumn();
		   } else {
			   // no end known, use the length of the document
			   result = this.document.getLength();
		   }
		} else {
		    result = offset + item.getLength();
		}
	  } catch(BadLocationException ble){
			  LOG.error(ble.getMessage(), ble);
		}
	}
	return result;
 }
 /**
  * Register a TokenItemListener
  */
 public void addChangeListener(TokenItemListener listener) {
		   changeListeners.add(listener);
 }
 /**
  * Delete a TokenItemListener
  */
 public void removeChangeListener(TokenItemListener listener) {
		   changeListeners.remove(listener);
  }
 /**
  * @param line the line index
  * @return the first item on the line or null
  */
 public ITokenItem getFirstItemOnLine(int line) {
	 ITokenItem result = null;
	 // Null while suspended or for an index outside the line list.
	 if (!isSuspended() && line >= 0 && line < lines.size()) {
		List<ITokenItem> lineTokens = lines.get(line);
		if (lineTokens != null && !lineTokens.isEmpty()) {
		  result = lineTokens.get(0);
		}
	 }
	 return result;
 }
 /**
  * While suspended no DML is performed
  */
 @Override
 public void suspendUpdates(){
	    suspended = true;  
 }

  /**
   * Resets the data structure and runs a reparsing
   */
  @Override
  public void resetAndReparse() {
	 // reparsing lets onChange run despite suspension. Both flags are cleared afterwards.
	 reparsing = true;
    	 onChange(null);
         reparsing = false;
         suspended = false;
  }

 /**
  * Returns if real time outline updates are suspended
  * @return true if suspended
  */
 public boolean isSuspended(){
	 return suspended;
 }
 public int getLineCount(){
	 return lines.size();
 }
 
 public boolean isEmpty(){
	 return lines.isEmpty();
 }
 
 /**
  * No range check here, unlike getFirstItemOnLine.
  */
 public TokenItemList getLine2(int i) {
	 return lines.get(i);
 }
 
 @Override
 public String toString(){
    StringBuilder sb = new StringBuilder();
    sb.append("[");
    for (TokenItemList ltItems : lines) {
      sb.append('\n').append(ltItems);
    }   
    sb.append("\n]");
    return sb.toString();
 }

 
  
}
