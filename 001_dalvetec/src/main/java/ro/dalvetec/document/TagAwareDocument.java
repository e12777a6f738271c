package ro.dalvetec.document;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.outline.ForwardTokenIterator;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.TokenItemIterator;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Extends Document with the tag analyze functionality
 */
public abstract class TagAwareDocument extends TagRangeAnalyzer {
  private static final Logger logger11 = LoggerFactory.getLogger(TagAwareDocument.class);

	/**
	 * true if the undo is enabled for the document
	 */
	private boolean undoEnabled = true;

	/**
     * <code>true</code> if the format on edit option was
     * activated. Default value: <code>false</code>
     */
	private boolean formatOnEdit = false;

	/**
	 * true if the document will complete the end tags.
	 */
	private boolean completeEndTags = false;

	/**
	 * Sets the value of "can undo" property.
	 */
	public void setUndoEnabled( boolean enabled) {
		undoEnabled = enabled;
	}

	/**
	 * @param formatOnEdit The formatOnEdit to set.
	 */
	public void setFormatOnEdit(boolean formatOnEdit) {
		this.formatOnEdit = formatOnEdit;
	}

	/**
	 * @return Returns the formatOnEdit.
	 */
	public boolean getFormatOnEdit() {
		return formatOnEdit;
	}

	/**
	 * inserts a string with given attribute set
	 * used to fire a single event when inserting large number of characters
	 *
	 */
	protected abstract void insertString(int offset, String str, Object a) throws BadLocationException;

	/**
	 * Removes the specified region from the document
	 * without firing a document event 
	 * @param offset
	 * @param length
	 */
	protected abstract void removeRange(int offset, int length) throws BadLocationException;

	/**
	 * replaces a chunk of text  of the document
	 * without firing a document event 
	 * @param offset
	 * @param length
	 * @param str 
	 * @param a
	 */
	protected abstract void replaceString(int offset, int length, String str, Object a) throws BadLocationException;

	/**
	 * Checks weather the name of a character can be inserted  to form a valid xml name.
	 * @param context
	 * @param name
	 * @return
	 */
	public boolean canInsertName(TagContext context, String name) {
		// The candidate name is the current tag name with the typed text spliced in. offsetInToken
		// counts from the '<', so the name index is offsetInToken - 1. For example, with tagName
		// "abc" and offsetInToken 2 the text goes in at index 1: "a" + name + "bc". An empty tag
		// name just gets the text appended.
		boolean canInsert = false;
		StringBuilder newTagName = new StringBuilder(context.tagName);
		if (context.tagName.length() == 0) {
			newTagName.append(name);
		} else if (context.offsetInToken - 1 <= context.tagName.length()) {
			newTagName.insert(context.offsetInToken - 1, name);
		} else {
			return false;
		}
		if (BasicXmlUtil.isValidXMLName(newTagName.toString())) {
			canInsert = true;
		}

		return canInsert;
	}

	/**
	 * Inserts content into the document in the case of tag analyzer
	 */
	public void insertText(int offset, String str,  Object a) throws BadLocationException {
		// Text over 500 characters is inserted directly, with no tag context lookup, no mirroring
		// into a matching tag and no fireUpdate/flushCache pair.
		if( str.length()>500) {
			insertString( offset, str, a);
		}
		else {
			// The context must be taken before the insertion, because the insertion shifts every
			// offset after it.
			TagContext context = getStartTagContext( offset, 0, false);
			try {
				if( undoEnabled) {
					// fireUpdate here is always paired with the flushCache in the finally block,
					// so an exception in insertString still flushes.
					fireUpdate(offset, offset+ str.length());	
				}
				insertString( offset, str, a);
				//if inside a tag name insert the name parts
				if (context != null) {
					// If the name stays valid, the same text goes into the matching tag's name at
					// matchStart + offsetInToken + 1, plus str.length() for the shift caused by
					// the first insert when the matching tag lies after it. For example, with '<'
					// at 10, caret at 12, the matching '<' at 30 and "x" typed, that is 30 + 2 + 1
					// + 1 = 34.
					if( canInsertName(context, str)) {
						// we must insert the name parts
						insertString( context.matchStart + context.offsetInToken + 1 + str.length(), str, a);
					} else {
						// The name became invalid, so the cached tag positions no longer describe
						// a pair.
						clearCache();
					}
				}
			}
			finally {
				if( undoEnabled) {
					flushCache();	
				}
			}
		}
	}

	/**
	 * Checks if there is an empty tag at the giver offset with the given length.
	 * In this case the "completeEndTag" property is treated like it is off and 
	 * no complete end tags operations are needed.
	 * @param offset - start offset
	 * @param len - number of removed character
	 * @return <code>true</code> if an empty tag at the giver offset with the given length.
	 * @throws BadLocationException 
	 */
	private boolean isEmptyTagAt(int offset, int len) throws BadLocationException {
    // This is true only when exactly one character is removed, completeEndTags is on, a document
    // exists, offset + 2 is below its length and the two characters at offset are "<>".
    boolean isEmpty = false;
    if(!(len != 1 || !completeEndTags || getDocument() == null)) {
      if(offset + 2 < getDocument().getLength()) {
        isEmpty = Equaler.verifyEquals("<>", getText(offset, 2));
      }
    }
    return isEmpty;
	}
	
	/**
	 * Removes tags from a specified region of the document
	 * @param offset
	 * @param length
	 * @throws BadLocationException 
	 */
	public void removeContent(int offset, int length) throws BadLocationException {
    // Removals over 500 characters, and those of a document with no tag tree (CSS, DTD,
    // Markdown), skip all tag handling and never call fireUpdate.
    if(length > 500 || getTokenModel() == null) {
      removeRange(offset, length);
    } else {
      boolean isCompleteTagFound = false;
      SyntaxDocumentBase doc = getDocument();
  		// Removing the partner tags only happens when format on edit is on and the analyzer is
  		// enabled.
  		if (formatOnEdit && isEnabled()) {
  			// get the start element of the selection
  		  List<ITokenItem> findStartTags = findStartTags(offset, length);
  			if( findStartTags != null && ! findStartTags.isEmpty()) {
  				//remove the start tags contained in the selection from the list
  				for( Iterator<ITokenItem> iter = findStartTags.iterator(); iter.hasNext();) {
  					ITokenItem token = iter.next();
  					// This keeps only the tokens whose matching token survives the removal. Type 4
  					// tokens are dropped as well.
  					if(token.getType() == 4 
  						|| isTokenInRange( offset, length, token.getMatchingTokenItem())) {
  						iter.remove();
  					}
  				}

  				if( !findStartTags.isEmpty()) {
  					// The last kept token and the first kept token give the pair whose partners
  					// may also need removing.
  					ITokenItem startTag = findStartTags.get( findStartTags.size()-1);
  					ITokenItem endTag = findStartTags.get( 0);
  					ITokenItem start = startTag.getMatchingTokenItem();
  					ITokenItem end = endTag.getMatchingTokenItem(); 
  					if( ! isOutsideEnclosingTags( findStartTags, start, end, offset)) {
  						try {
  							if( undoEnabled) {
  								// Here the arguments are end then start, the reverse of the order
  								// used in insertText.
  								fireUpdate(offset + length, offset);
  							}
  							removeRange(offset, length);
  						}
  						finally {
  							if( undoEnabled) {
  								flushCache();
  							}
  						}
  						isCompleteTagFound = true;
  					}
  					else {
  						// for the full removed lines
  						if (start != null && end != null) {
  							// Token lines are passed with +1 to the document's line offset
  							// lookups, as in getStartTagContext.
  							int lineStart = start.getLine() + 1;
        					int lineEnd = end.getLine() + 1;
        					if (logger11.isDebugEnabled()) {					
  								logger11.debug("to delete line start: " + lineStart + " -  to delete line end: " + lineEnd);
        					}
  							if( areTagsBalanced( lineStart, lineEnd - lineStart, findStartTags, offset, length, 0)) {
  								// check for the content before the start element to be removed
  								int aStart  = doc.getOffsetOfLineStart( lineStart);
  								// When the first line's start falls inside the selection, the
  								// extra range starts at the selection itself.
  								if( offset < aStart && aStart < offset + length) {
  									aStart = offset;
  								}

  								int aEnd = doc.getOffsetOfLineEnd( lineEnd);
  								// A line end one past the document length is clamped. For example,
  								// with length 100, 101 becomes 100.
  								if( aEnd == doc.getLength() + 1) {
  									aEnd-=1;
  								}
  								// check for the content after the end element to be removed
  								int m  = doc.getOffsetOfLineStart( lineEnd) + end.getColumn() + end.getLength(); 
  								String portion = doc.getText( m, aEnd-m);
  								if( ! portion.isBlank()) {
  									aEnd = m;
  								}
  								// The anchors are created before the first removeRange so they
  								// follow the shift. The span between them is measured only after
  								// the selection is gone.
  								Anchor2 startAnchor  = createPosition( aStart);
  								Anchor2 endAnchor = createPosition( aEnd);
  								
  								if (logger11.isDebugEnabled()) {
  									logger11.debug("do remove: {} - {} - |{}|", new Object[]{Integer.valueOf(offset), Integer.valueOf(length), doc.getText(offset, length)});
  								}
  								
  								try {
  									if( undoEnabled) {
  										fireUpdate(endAnchor.getOffset(), offset);
  									}
  									removeRange(offset, length);
  									
  									// remove the content between the start and end anchors
  									int startOffs = startAnchor.getOffset();
  									int len = endAnchor.getOffset() - startAnchor.getOffset();
  									if (logger11.isDebugEnabled()) {
  										logger11.debug("End Tag remove: {} - {} - |{}|", new Object[]{Integer.valueOf(startOffs), Integer.valueOf(len), doc.getText(startOffs, len)});
  									}
  									removeRange(startOffs, len);
  								}
  								finally {
  									if( undoEnabled) {
  										flushCache();
  									}
  								}
  								
  								isCompleteTagFound = true;
  							}
  						}
  					}
  				} 
  			}
  		}
  		
  		// verify if the text to remove is a simple tag name or an unfinished tag
  		if(! isCompleteTagFound) {
        // proceed with simple text removal
        int firstTagChar = offset;
        boolean delEnd = false;
        boolean virtualCharSelected = false;
        int len = length;
        
        // An empty tag skips the whitespace trimming and the virtual '<' '>' detection.
        boolean emptyTag = isEmptyTagAt( offset, len);
        if( ! emptyTag) {
          // remove whitespaces from beginning of the selection
          while( firstTagChar <= doc.getLength() && len != 0 
            && CharacterClassifier.isWhitespace(doc.getText( firstTagChar, 1).charAt( 0))) {
            firstTagChar++;
            len--;
          }
          int lastTagChar = firstTagChar + len;

          int lastToCheck = firstTagChar;
          // This walks back from the end, trimming trailing whitespace. A '\n' or '\r' among it
          // sets delEnd, and the first non-whitespace character stops the walk.
          while( lastToCheck != lastTagChar) {
            if(  doc.getText( lastTagChar - 1, 1).charAt(0) == '\n'
              || doc.getText( lastTagChar - 1, 1).charAt(0) == '\r') {
              // the character is \n or \r and the line will be joined with another
              delEnd = true;
            }
            else if( ! CharacterClassifier.isWhitespace(doc.getText( lastTagChar - 1, 1).charAt(0))) {
              // a non whitespace character ends the trimming
              break;
            }
            lastTagChar--;
            len--;
          }
          String unfinishedTag = doc.getText( firstTagChar, len);
          // if the selection are < or >  then are considered virtual
          if( unfinishedTag.length() >1
            && unfinishedTag.charAt( 0) == '<') {
            offset++;
            length-=2;
            int charCount = unfinishedTag.length();
            if( unfinishedTag.charAt( charCount-1) == '>'
              || unfinishedTag.charAt( charCount-1) == '/') {
              firstTagChar++;
              len-=2;
            }
            virtualCharSelected = true;
          }
        }
        
  			// the length to be removed
  			// get the start tag context for the current selection
  			TagContext tagContext= null;
  			// With virtual brackets and format on edit off, no context is looked up, so no partner
  			// removal follows.
  			if( formatOnEdit || ! virtualCharSelected) {
  				tagContext = getStartTagContext( firstTagChar + (emptyTag? 1: 0), emptyTag? 0: len, false);
  			}
  			// update the new line after removing all startTags between offset and length.
  			try {
  				if( undoEnabled) {
  					fireUpdate(offset + length, offset);
  				}
    			if( emptyTag) {
    				// An empty tag always removes exactly the two characters "<>".
    				length = 2;
    			}
    			if( virtualCharSelected
    				) {
    				offset-=1;
    				length+=2;
    			}
    			
    			ITokenItem lineStartToken = null;
    			ITokenItem laterToken = null;
    			LiveTreeModel tm = getTokenModel();
    			// The token line is one below getLineOfOffset, matching how token lines are used
    			// elsewhere here.
    			int startLine = getLineOfOffset( offset) -1;
    			TokenItemIterator ti = new TokenItemIterator( tm, startLine);
    			if( ti.hasNext()) {
    				 lineStartToken = ti.next();
    			}
    			if( tagContext != null) {
    				if( tagContext.matchStart <= doc.getLength()) {
        			startLine = getLineOfOffset( tagContext.matchStart) -2;
        			ForwardTokenIterator fti = new ForwardTokenIterator( tm, startLine);
        			if( fti.hasNext()) {
        				laterToken = fti.next();
        			}
    			  }
    			}
    			List<ITokenItem> startTokens = new ArrayList<>();
    			startTokens.add( lineStartToken);
    			// This is computed before removeRange, while the token offsets still match the
    			// text.
    			boolean areTagsFromOtherElements = isOutsideEnclosingTags( startTokens, laterToken, laterToken, firstTagChar);
          removeRange( offset, length);
    			// the length to be removed must be computed for multi-whitespace or line modifications
    			if( tagContext != null && areTagsFromOtherElements) { 
    				if( emptyTag) {
    					int len3= 3; // "<>
    					// matchStart was taken before the removal. Subtracting length moves it
    					// back over the removed characters, and the 1 moves it from one past the
    					// partner's '<' (the cached context of an empty name) back onto it.
    					removeRange( tagContext.matchStart - length-1, len3);
      			}
    				else if( tagContext.wholeStartTag) { 
    					// With a whole start tag, len + 1 characters of the partner are removed,
    					// starting one earlier when the brackets were virtual.
    					int actualStart = tagContext.matchStart - length;
    					if(virtualCharSelected) {
    						actualStart-=1;
    					}
    					removeRange( actualStart, len + 1);
    				}
    				else {
    					// This is the partner's name position, as computed in insertText, moved
    					// back by the removed length.
    					int actualStart  = tagContext.matchStart + tagContext.offsetInToken + 1 - length;
  						// hlen is capped to the rest of the name. For example, with tagName "abc",
  						// offsetInToken 2 and len 5, hlen = min(5, 2) = 2.
  						int hlen = Math.min( len, tagContext.tagName.length() - tagContext.offsetInToken + 1);	  					
  						if( delEnd) {
  							int tokStartLine = getLineOfOffset( actualStart);
  							int lstartL = getLineStartOffset( tokStartLine);
  							int lstartLL = getLineStartOffset( tokStartLine + 1) -1;
  							String endElement = getText(lstartL,lstartLL - lstartL).toString().replaceFirst( getText( actualStart, hlen).toString(), "");
  							// When more than 3 non-space characters remain on the partner's line
  							// besides the name, that line is kept rather than joined.
  							if( endElement.trim().length() > 3) {
  								// tag name is in line with some thing else 
  								delEnd = false;
  							}
  							else {
    							// This extends the removal back to the start of the partner's
    							// line.
    							hlen = hlen + actualStart - getLineStartOffset( tokStartLine) + 2;
    							actualStart = getLineStartOffset( tokStartLine);
  							}
  						}
  						if( virtualCharSelected && ! delEnd) {
  							// This widens the range to cover the partner's "</" and ">", then
  							// swallows the whitespace after it. A BadLocationException at the
  							// document end just stops the loop.
  							actualStart -=2 ;
  							hlen +=3;
      					try {
      						while(CharacterClassifier.isWhitespace(getText( actualStart + hlen -1, 1).charAt(0))) {
      							hlen++;
      						}
      					}
      					catch (BadLocationException e) {
      						// ignore
      					}
  						}
  						// check if the removed text is a complete end tag
						String tag = getText( actualStart, hlen).toString();
  						// The text was read before removal so it can be tested below.
  						removeRange( actualStart, hlen);
						if( tag.startsWith( "</") && tag.endsWith( ">")) {
  							clearCache();
  						}
    				}
    			}
    			else { // remove in the case the element that was empty
    				// No partner was removed, so the cached positions are stale.
    				clearCache();
    			}
    		}
  			finally {
  				if( undoEnabled) {
  					flushCache();
  				}
  			}
      }
  	}
	}

	/**
	 * returns the token at the provided position
	 */
	private TokenMatch findToken( int line, int column, int length) {
		// This returns the token at (line, column), with adjacent false unless the check below
		// replaces it.
		TokenMatch match  = new TokenMatch();
		ITokenItem current = getTokenModel().getTokenAt( line, column);
		match.token = current;
		match.adjacent = false;
		// verify if a token is adjacent to current offset in the case of collapsed selection or selection that selects multiple tokens
		if( length > 0) {
			// With a selection, a type 2 token starting exactly at column, with a length equal to
			// the selection, replaces the first token and marks the match adjacent.
			current = getTokenModel().getTokenAt( line, column+1);
			if( current != null && current != match.token && current.getType() == 2) {
				int sline = line-1;
				if( sline == current.getLine() && column == current.getColumn()) {
					if( length == current.getLength()) {
						match.token = current;
						match.adjacent = true;
					}
				}
			}
		}
		return match;
	}

	/**
	 * Returns a context that describes the position of the caret in respect with the tag structure 
	 * @param offset the text offset of the caret
	 * @param length length of the selection
	 * @param keepCache <code>true</code> to keep the cached positions when no context is found
	 * @return a TagContext object
	 * @throws BadLocationException
	 */
	public TagContext getStartTagContext(int offset, int length, boolean keepCache) throws BadLocationException {
		TagContext toReturn = null;
		// When the analyzer is disabled, or the document has no tag tree, this always returns null
		// and the cache is left untouched.
		if (isEnabled() && getTokenModel() != null) {
			//locate the token at 'offset'
			TokenMatch match = findToken( getLineOfOffset( offset) , getLineOffset(offset), length);
			ITokenItem item = match.token;

			int tb = -1;
			int te = -1;

			int sb = -1;
			int se = -1;

			ITokenItem pItem = null;
			boolean virtualEnd = false;
			if( item != null) {
				// For a type 1 item this becomes true when a next item exists and is not of type
				// 3.
				boolean startTagHasContet = false;
				// check for the start tag not having content
				if( item.getType() == 1) {
					ITokenItem nextItem = getTokenModel().getNextItem( item);
					if( nextItem != null) {
						if( nextItem.getType() != 3) {
							startTagHasContet = true;
						}
					}
				}

				// is not end tag without starttag and not start tag with content
				if( item.getType() == 2 || item.getType() == 1 && ! startTagHasContet) {
					// A context is built only when the partner exists, is not of type 5 and is not
					// virtual.
					pItem = item.getMatchingTokenItem();	
					virtualEnd = pItem != null 
					&& pItem.isVirtual();
					if( pItem != null && pItem.getType() != 5 && ! pItem.isVirtual()) {
						// tb is the document offset of the token's '<', and te is just past the
						// token.
						tb = getLineStartOffset(item.getLine() + 1) + item.getColumn();
						int nameStart = tb + 1; // skip '<'
						int l = item.getLength();		
						te = tb + l;
						int end  = te ;
						// The usable end is one before te except for type 1 tokens. For example,
						// with tb 10, length 5 and type 2, te is 15 and end is 14.
						end -= ((item.getType() == 1)? 0: 1);
						// A caret (length 0) may sit at end itself; a selection must start before
						// end.
						if( match.adjacent || 
							(offset >= nameStart && offset < end + ((length == 0) ? 1 : 0))
							) {
							// A selection running past end still counts when the overflow is only
							// whitespace after an attribute value end, or after end when the
							// attributes could not be read.
							boolean completeTokenSelected = match.adjacent || ((offset + length) <= end);
							if( ! completeTokenSelected) {
								// this means that the selection may cover a whitespace between tokens
								// compute the start and end ranges of attributes if any
								int[] valueEnds = getAttributeValueEnds(item);
	
								if( valueEnds != null) {
									int count = 0;
									while( ! completeTokenSelected && count < valueEnds.length) {
										completeTokenSelected = isWhitespaceRange( offset, length, valueEnds[ count++]);		
									}
								}
								else { // case of errors in attribute values
									completeTokenSelected = isWhitespaceRange( offset, length, end);
								}
							}
							if( completeTokenSelected) {
								// ensure caret is inside a  tagName or whitespace between tokens or partially covering a token
								// compute the end tag end
								sb = getLineStartOffset(pItem.getLine() + 1) + pItem.getColumn();
								se = sb + pItem.getLength();
								// matchStart is the partner's '<' offset, taken before the sb
								// increment below.
								toReturn = new TagContext( tb, offset - tb, sb, item.getName(), match.adjacent);
							}
						}
					}
				}
			}
			// may be the case of items with virual end element
			if( toReturn == null) { // may be on whitespaces between tokens that form the name of an element
				// This falls back to positions cached by an earlier call.
				if( isInsideStartTag( offset)) {
					if( virtualEnd && length <=1) {
						// start tag having virtual end
						toReturn = new TagContext( selectionStart.getOffset(), offset - selectionStart.getOffset(), lineStart.getOffset() - 1, (item == null) ? "": item.getName(), false);
					}
					else if( length == 0) {
						toReturn = new TagContext( selectionStart.getOffset(), 0, lineStart.getOffset(), "", false);
					}
				}
				// Without keepCache, a failed lookup always clears the cached positions.
				if( ! keepCache) {
					clearCache();
				}
			}
			else
				if( tb != -1 && te != -1 && sb != -1 && se != -1 && pItem != null) {
					// is valid, so cache it
					try {
						// The cached lineStart sits one past the partner's '<'. caret moves one
						// further when the partner text does not end with '>'.
						sb ++;
						// add the shift for a matching token that does not end with '>'
						String entiry = pItem.getValue();
						if( entiry != null && ! entiry.endsWith( ">")) {
							se++;
						}
						
						selectionStart = createPosition( tb);
						// For type 1 tokens the cached end includes one extra character.
						if( item != null && item.getType() == 1) {
							te++;
						}
						selectionEnd = createPosition(te);
						lineStart = createPosition( sb);
						caret = createPosition( se);
					
					} 
					catch (Throwable e) {
				// Any failure while caching is logged. Without keepCache it leaves no partial
				// cache.
				logger11.error(e.getMessage(), e);	
					if( ! keepCache) {
						clearCache();
					}
				}
			}
		}
		return toReturn;
	}

	/**
	 * checks whether there are only whitespaces between start2 and the end of the selection
	 * @param start the selection start
	 * @param length the selection length
	 * @param start2 the start of the checked range
	 * @return boolean
	 * @throws BadLocationException
	 */
	private boolean isWhitespaceRange( int start, int length, int start2) throws BadLocationException{
		boolean hasOnlyWhitespaces = false;
		// lng is the distance from start2 to the selection end. For example, a selection at 10 of
		// length 6 with start2 14 checks the characters at 14 and 15.
		int lng = (start + length) - start2;
		// If the selection ends exactly at start2, the range counts as whitespace.
		if( lng == 0) {
			return true;
		}
		// A negative distance returns false.
		if( lng > 0) {
			hasOnlyWhitespaces = true;
			CharSequence between = getText( start2, lng);
			for( int i = 0; i < between.length(); i++) {
				hasOnlyWhitespaces = CharacterClassifier.isWhitespace(between.charAt( i));
				if( ! hasOnlyWhitespaces) {
					break;
				}
			}
		}
		return hasOnlyWhitespaces;
	}

	/**
	 * Computes attribute value end bounds
	 * @param item
	 * @return
	 */
	private int[] getAttributeValueEnds(ITokenItem item) {
		int[] toReturn = null;

		try {
			Attribute[] attrs = null;
			if( item instanceof XmlTokenItem) {
				// Attributes are read only for XmlTokenItem. Other tokens, no attributes or a
				// BadLocationException all yield null.
				ProxyNamespaceMapping mapper = new ProxyNamespaceMapping();
				attrs = AttributeUtil.getAttributes( mapper, (XmlTokenItem)item, getDocument());
			}

			if( attrs != null && attrs.length > 0) {
				toReturn = new int[ attrs.length];
				for( int i = 0; i < attrs.length; i++) {
					// character after the end of the vale belongs to markup
					toReturn[ i] = attrs[ i].getValueEndOffset() + 1;
				}
			}
		}
		catch (BadLocationException e) {
		}
		return toReturn;
	}

	/**
	 * determines weather the caret is inside the start tag
	 * @param offset
	 * @return
	 */
	private boolean isInsideStartTag( int offset) {
		boolean isInside = false;
		// All four cached positions must exist and be non-negative.
		isInside = 	  selectionStart != null
		&& selectionEnd != null 
		&& lineStart != null
		&& caret != null
		&&  selectionStart.getOffset() >= 0 && selectionEnd.getOffset() >= 0 && lineStart.getOffset() >= 0 && caret.getOffset() >= 0;
		if( isInside) {
			// The offset must be after the start offset, and either directly after it or before
			// the end offset.
			isInside = offset > selectionStart.getOffset() && (offset == selectionStart.getOffset()+ 1 || offset < selectionEnd.getOffset());
		}
		return isInside;
	}
		
	/**
	 * Replaces some text in the document
	 * @param offset
	 * @param length
	 * @param text
	 * @param s
	 * @throws Exception 
	 */
	public void replace(int offset, int length, String text, Object s) throws Exception {
		// This is passed straight to replaceString, with no fireUpdate/flushCache pair here.
		replaceString(offset, length, text, s);
	}

	/**
	 * receives the property set/unset
	 * @param enable
	 */
	public void setCompleteEndTags( boolean enable) {
		completeEndTags = enable;
	}

	
	/**
	 * The token found at a position and whether it is adjacent to it.
	 */
	private static class TokenMatch {
		public ITokenItem token;
		public boolean adjacent;
	}

	/**
	 * Container used to keep start tag context data: start tag token offset, offset of click inside the token, name of token parent and matching token start offset
	 *
	 */
	public static class TagContext {

		protected int tokenStart;

		protected int offsetInToken;

		protected int matchStart;

		protected String tagName;

		protected boolean wholeStartTag;

		/**
		 * tokenStart and matchStart are document offsets of '<'. offsetInToken is the caret offset
		 * minus tokenStart.
		 */
		protected TagContext( int tokenStart, int offsetInToken, int matchStart, String tagName, boolean wholeStartTag) {
			this.tokenStart = tokenStart;
			this.offsetInToken = offsetInToken;
			this.matchStart = matchStart;
			this.tagName = tagName;
			this.wholeStartTag = wholeStartTag;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(100);

			sb.append(" Token start offset: ").append(tokenStart).append("\n")
			.append(" Offset in token: ").append(offsetInToken).append("\n")
			.append(" Matching token start offset: ").append(matchStart).append("\n")
			.append(" Tag name: ").append(tagName).append("\n")
			.append(" isWholeStartTag: ").append(wholeStartTag);

			return sb.toString();
		}
	}
}
