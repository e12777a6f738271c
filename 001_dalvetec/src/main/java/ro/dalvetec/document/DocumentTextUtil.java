package ro.dalvetec.document;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.charsequence.CharSequenceUtil;
import ro.dalvetec.basic.io.DocumentReader;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.xml.encoding.JavaMappingEncodingException;
import ro.dalvetec.exml.editor.xmleditor.SearchReferencesAnchor;
import ro.dalvetec.exml.editor.xmleditor.XMLAnchor;
import ro.dalvetec.exml.editor.xmleditor.XMLAnchorLocator;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.xml.xpath.XPathEvaluator;
import ro.dalvetec.xml.xpath.XPathException2;
import ro.dalvetec.xml.xpath.XPathResult;

/**
 * A set of utility methods for LineDocumentBase.
 */
public class DocumentTextUtil {


	/**
	 * Minimum length in characters for a highlight range.
	 */
	private static final int MIN_RANGE_LENGTH = 5;

	/**
	 * This class's logger.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(DocumentTextUtil.class.getName());

	/**
	 * Maximum size of text chunks passed to Document.remove and Document.insertString.
	 */
	private static int maxChunkSize = 5000000;
	
	/**
	 * Text inserted by the last mergeLines call that changed anything, or null after one that did
	 * not; updated only while recordMergedText is true.
	 */
	static String lastMergedText = null;
	
	public static boolean recordMergedText = false;
	
	
	/**
	 * Makes line1 hold the text of str2 while editing only the lines that differ: common leading
	 * and trailing lines stay, and the middle is removed and replaced. Returns false, with no
	 * edit, when both texts match once carriage returns are ignored.
	 */
	public static boolean mergeLines(LineDocumentBase line1, CharSequence str2) throws BadLocationException {

		try {
			int pos1 = 0;
			int pos2 = 0;
			char c1 = 0;

			int length1 = line1.getLength();
			int length2 = str2.length();

			String lineSep = line1.getDefaultLineDelimiter();


			BufferedReader reader = new BufferedReader(new DocumentReader(line1));		
			boolean cached = false;
			try {
				// Find the first difference between line1 & str2
				while (pos1 < length1 && pos2 < length2) {
					// While str2 skips its own '\r', the character already read from the document
					// is held back. Carriage returns on either side are therefore ignored:
					// "a\r\nb" and "a\nb" match.
					c1 = (cached ? c1 : (char)reader.read());
					cached = false;	
					char c2 = str2.charAt(pos2);
					if (c1 == '\r') {
						pos1++;
						continue;
					}
					else if (c2 == '\r') {
						cached = true;
						pos2++;
						continue;
					}
					if (c1 != c2) 
						break;

					pos1++;
					pos2++;
				}
			} finally {
				reader.close();
			}

			// Check if different
			if (!((pos2 == length2) && (pos1 == length1))) {
				boolean trailingNewline = false;
				try {
					// The trailing newline is taken off before lines are counted; trailingNewline
					// remembers it for the insertion below.
					if (endsWithNewline(line1)) { 
						removeTrailingNewline(line1, true);
						trailingNewline = true;
					}
				} catch (BadLocationException ignored) {
					if (LOGGER.isDebugEnabled()) LOGGER.debug(ignored.getMessage(), ignored);
				}

				// Record whether the new content ends with a newline.
				boolean dstTrailingNewline = (length2 > 0 && str2.charAt(length2 - 1) == '\n');

				// split str2 into lines at new line boundaries
				List orgLines = new ArrayList(line1.getLineCount());

				// These are the split lines from line str2
				CharSequence[] newLines = splitLines(str2, '\n');

				for (int i = 0; i < newLines.length; i++) {
					orgLines.add(normalizeLineEndings(newLines[i], false, false));
				}

				// Trim the list
				int lastIndex = orgLines.size() - 1;
				// splitLines returns at least one element, and a text ending in '\n' gives an
				// empty last one. Dropping it makes "a\nb\n" two lines, like "a\nb".
				CharSequence lastLine = (CharSequence) orgLines.get(lastIndex);
				if (lastLine != null && lastLine.length() == 0) {
					orgLines.remove(lastIndex);
				}

				// Find common prefix
				int max1 = 0;
				int max2 = 0;

				int count1 = line1.getLineCount();
				int count2 = orgLines.size();
				int maxLength = (count1 > count2 ? count2 : count1);
				// After this loop max1 is the 0-based index of the first differing line, or
				// maxLength when all compared lines match. It stays 0 when either side has no
				// lines.
				for (int i = 0; i < maxLength; i++) {

					CharSequence oldLine = line1.getLineText(i+1);
					CharSequence newLine = (CharSequence) orgLines.get(i);

					if (!Equaler.verifyEquals(oldLine, newLine)) {
						max1 = max2 = i;							
						break;
					}
					else {
						if (i == maxLength - 1) {
							max1 = max2 = maxLength;
							break;
						}
					}
				}
				// Find common suffix
				int diff = maxLength - max1;
				int diffMax = 0;

				if (diff > 0) {
					for (int i = 0; i < diff; i++) {

						CharSequence oldLine = normalizeLineEndings(line1.getLineText(count1 - i), false, false);
						CharSequence newLine = (CharSequence) orgLines.get(count2 - i - 1);

						if (!Equaler.verifyEquals(oldLine, newLine)) {
							diffMax = i;
							break;
						}
						else {
							if (i == diff - 1) {
								diffMax = diff - 1;
								break;
							}
						}
					}
				}
				// These are the 0-based last lines of the differing middle. Example: old A,B,C,D
				// and new A,X,D give max1 = 1, diff = 2, diffMax = 1, end1 = 2 and end2 = 1, so
				// old B,C are replaced by X.
				int end1 = count1 - diffMax - 1;
				int end2 = count2 - diffMax - 1;

				StringBuilder stringBuilder = new StringBuilder();
				// Every inserted line gets the document's own delimiter, whatever str2 used.
				for (int i = max2; i <= end2; i++) {
					CharSequence element = (CharSequence) orgLines.get(i);
					stringBuilder.append(element);
					stringBuilder.append(lineSep);
				}

				if (recordMergedText) {
					lastMergedText = stringBuilder.toString();
				}
				
				int startOffset = line1.getLength();
				// Document lines are numbered from 1, hence the +1. When the differing part starts
				// past the last line, insertion happens at the document end.
				if (max1 < line1.getLineCount()) startOffset = line1.getOffsetOfLineStart(max1 + 1);
				int endOffset = line1.getOffsetOfLineEnd(end1 + 1);
				int line1length = line1.getLength();
				// Kept within the document so the removal cannot run past its end.
				if (endOffset > line1length) {
					endOffset = line1length;					
				}	

				int removeLength = endOffset - startOffset;
				int offset = startOffset;
				// Each chunk is removed at the same offset because every removal shifts the
				// remaining text down.
				while (removeLength > 0) {
					int chunkSize = removeLength;
					if (chunkSize > maxChunkSize) chunkSize = maxChunkSize;
					removeLength -= chunkSize;
					line1.remove(offset, chunkSize);
				}
				// With nothing removed and insertion at the very end, the newline taken off
				// earlier is put back first so the new lines start on a line of their own.
				if (startOffset == endOffset && startOffset == line1length && trailingNewline) {
					line1.insertString(startOffset, lineSep, null);
					insertChunked(line1, startOffset + lineSep.length(), stringBuilder);					
				} else  {
					insertChunked(line1, startOffset, stringBuilder);
				}	
				// Restore trailing newline if required
				if (!endsWithNewline(line1) && dstTrailingNewline) {
					line1.insertString(line1.getLength(), lineSep, null);
				}

				if (!trailingNewline && endsWithNewline(line1) && !dstTrailingNewline) {
					// There is an extra new line at the end, so we should remove it
					removeTrailingNewline(line1, true);
				}
				return true;
			}
			else {
				if (LOGGER.isDebugEnabled()) LOGGER.debug("No merge necessary");
				if (recordMergedText) lastMergedText = null;
				return false;
			}
		} catch (IOException e) {
			// An IOException from reading the document is reported as a BadLocationException with
			// offset -1.
			throw new BadLocationException(e.getMessage(), -1);
		}
	}

	/**
	 * Split s around each instance of sep. In the array that is returned sep is not included; sep 
	 * does not start or end any string in the array.
	 * 
	 * @param s string or non-destructive view of underlying document to be split
	 * @param sep separator around which to split; normally newline.
	 * @return An array of strings
	 */
	private static CharSequence[] splitLines(CharSequence s, char sep) {
		// Example: "a\nb\n" gives {"a", "b", ""}; a text with no separator gives a one-element
		// array holding s as a String.
		int sPtr = 0;
		int currentOffset = 0;
		int tagContentStart = currentOffset;
		int sLen =  s.length();
		List result = new ArrayList();
		while ((tagContentStart = CharSequenceUtil.indexOf(s, sep, currentOffset)) != -1) {
			CharSequence substring = s.subSequence(sPtr, tagContentStart);
			result.add(substring);
			currentOffset = tagContentStart + 1;
			sPtr = currentOffset;
		}

		// Raw string.
		if (sPtr == 0) return new String[] { s.toString() };

		result.add(s.subSequence(sPtr, sLen));

		// convert to an array
		CharSequence[] array = new String[result.size()];
		result.subList(0, array.length).toArray(array);

		return array;
	}

	/**
	 * Insert text into a document at a chosen offset, in chunks of at most maxChunkSize
	 * characters. The inserted characters are removed from the builder.
	 *
	 * @throws BadLocationException If the insertion fails.
	 */
	private static void insertChunked(LineDocumentBase doc, int offset, StringBuilder text) throws BadLocationException {
		// Chunks go in order at an advancing offset, so they end up contiguous; the builder is
		// empty afterwards.
		int remaining = text.length();			
		while (remaining > 0) {
			int chunkSize = remaining;
			if (chunkSize > maxChunkSize) chunkSize = maxChunkSize;
			remaining -= chunkSize;
			doc.insertString(offset, text.substring(0, chunkSize), null);
			text.replace(0, chunkSize, "");
			offset += chunkSize;
		}
	}

	/**
	 * Removes the last character, or the last two when skipTwo is set and the one before is '\r'
	 * (13), so "\r\n" goes as a unit. The last character is removed even if it is not a newline,
	 * so callers check endsWithNewline first. An empty document is left alone.
	 */
	private static void removeTrailingNewline(Document doc, boolean skipTwo) throws BadLocationException {
		int length = doc.getLength();
		if (length > 0) {
			if (skipTwo && length > 1) {
				String endingSegment = doc.getText(length - 2, 1);
				char character = endingSegment.charAt(0);
				if (character == 13) {
					doc.remove(length - 2, 2);								
					return;
				}
			}
			doc.remove(length - 1, 1);								
		} 
	}

	/**
	 * Check whether a document ends with a newline.
	 *
	 * @throws BadLocationException If doc.getText fails.
	 */
	private static boolean endsWithNewline(Document doc) throws BadLocationException {
		// Only '\n' counts; a document ending in a lone '\r' gives false.
		boolean retCode = false;
		int count = doc.getLength();
		if (count > 0) {
			String sLast = doc.getText(count - 1, 1);
			if ("\n".equals(sLast)) retCode = true;			
		}
		return retCode;
	}

	/**
	 * Quick String-style indexOf search for a character in a non-destructive view of 
	 * a document.
	 * 
	 * @param ch Character to look for
	 * @param s Non-destructive view of document
	 * @param maxlen Number of leading characters to search
	 * @return true or false, depending on whether the character is found.
	 */
	private static boolean containsChar(char ch, CharSequence s, int maxlen) {
		// maxlen must not exceed s.length(), or charAt throws.
		for (int i=0; i < maxlen; i++) {
			if (ch == s.charAt(i)) return true;
		}
		return false;
	}

	/**
	 * Normalize line endings in a buffer, unless it is already normalized.
	 * 
	 * @param sBuf CharSequence view of an editor model content
	 * @param alreadyNormalized boolean
	 * @param convertSingleCr boolean
	 * @return Normalized CharSequence, if required, else passed in view
	 */
	public static CharSequence normalizeLineEndings(CharSequence sBuf, boolean alreadyNormalized, boolean convertSingleCr) {
		// The same object comes back when alreadyNormalized is set or there is no '\r'; otherwise
		// a new buffer is returned.
		if (!alreadyNormalized) {
			// common case: no carriage returns.
			if (CharSequenceUtil.indexOf(sBuf, "\r") == -1) return sBuf;
			return convertCarriageReturns(sBuf, sBuf.length(), convertSingleCr);
		}

		return sBuf;
	}

	/**
	 * Normalize line endings in the first maxlen characters of a buffer, unless it is
	 * already normalized.
	 *
	 * @param s CharSequence view of an editor model content
	 * @param maxlen Number of leading characters to use
	 * @param alreadyNormalized boolean
	 * @param convertSingleCr boolean
	 * @return Normalized CharSequence, if required, else the leading subsequence
	 */
	public static CharSequence normalizeLineEndingsUpTo(CharSequence s, int maxlen, boolean alreadyNormalized, boolean convertSingleCr) {
		// Only the first maxlen characters are used, so maxlen must not exceed s.length().
		if (!alreadyNormalized) {
			// common case: no carriage returns.
			if (!containsChar('\r', s, maxlen))	{
				return s.subSequence(0, maxlen);
			}
			return convertCarriageReturns(s, maxlen, convertSingleCr);				
		}
		return s.subSequence(0, maxlen);
	}

	/**
	 * Remove carriage return characters. If specified, a carriage return that is not
	 * followed by a linefeed is replaced by a linefeed.
	 * @param s 
	 * @param maxlen Number of leading characters to convert
	 * @param convertSingleCr
	 * @return The converted characters
	 */
	private static CharSequence convertCarriageReturns(CharSequence s, int maxlen, boolean convertSingleCr) {
		// Example: "a\r\nb\rc" gives "a\nb\nc" with convertSingleCr and "a\nbc" without. A '\r'
		// before '\n' is always just dropped.
		StringBuilder buff = new StringBuilder(maxlen);
		int lastPtr = 0, ptr = 0;
		while (ptr < maxlen) {						
			if (s.charAt(ptr) == 13) {
				if (lastPtr < ptr) {
					buff.append(s, lastPtr, ptr);
				}
				int nextPtr = ptr + 1;
				boolean endOfSb = ( nextPtr == maxlen );
				if (convertSingleCr) {										
					// Terminal case:  CR at end of the buffer
					if (endOfSb) {
						buff.append('\n');
					} else if (s.charAt(nextPtr) != 10) {
						buff.append('\n');
					}
				}
				lastPtr = ptr + 1;				
			} 
			ptr++;
		}
		if (lastPtr < maxlen) {
			buff.append(s, lastPtr, maxlen);
		}
		return buff;
	}

	/**
	 * Compute the range of the document to highlight for a positioned info.
	 *
	 * @param doc The document, may be null.
	 * @param hi Highlight record
	 * @param dontIncludeFinalEol If true, the expansion of an empty range stops before the line end.
	 * @return range in the target buffer to be highlighted, or null.
	 * @throws BadLocationException
	 */
	public static int[] computeHighlightRange(SyntaxDocumentBase doc, DocumentPositionedInfo hi, boolean dontIncludeFinalEol)
	throws BadLocationException {
		// Sources are tried in order: tracked "Text" positions, OffsetsProvider offsets, line and
		// column, plain offset, then an XMLAnchor; null when none applies. Any returned range
		// satisfies isValidRange.
		if(doc == null){
			return null;
		}
		Position[] startEndPositions = hi.getStartEndPositions("Text");
		if (startEndPositions != null) {
			// Tracked positions win outright: if they form an invalid range the result is null,
			// with no fallback to line or offset data.
			int[] result2 = new int[]{startEndPositions[0].getOffset(), startEndPositions[1].getOffset()};
			return isValidRange(result2, doc) ? result2 : null;
		} else if (hi instanceof OffsetsProvider && hi.getColumn() >= 0) {
			int[] offsets = ((OffsetsProvider) hi).getOffsets(doc);
			// Null offsets fall through to the line and offset data below.
			if (offsets != null) {
				return isValidRange(offsets, doc) ? offsets : null;
			}
		}


		int start;
		if (hi.getLine() != -1) {
			int line = hi.getLine();			
			// Columns are 1-based: a line starting at offset 100 with column 3 gives start 102. A
			// column past the line end is clamped to it.
			start = doc.getOffsetOfLineStart(line);
			if (hi.getColumn() > 0) {
				int endCol = doc.getOffsetOfLineEnd(line) - start;
				int startCol = hi.getColumn();

				// Don't go past the end of the line for start col.
				startCol = (startCol > endCol) ? endCol : startCol;

				start = start + startCol - 1;
			}
		} else {
			if (hi.getOffset() != -1) {
				start = hi.getOffset();
			} else {
				if (hi.getAnchor() instanceof XMLAnchor) {
					start = XMLAnchorLocator.getOffset(doc, (XMLAnchor) hi.getAnchor());
				} else {
					return null;
				}
			}
		}
		int offset = start;
		int endOffset = offset;
		int bufSize = doc.getLength();
		int length = hi.getLength();
		if (hi.getEndLine() != -1 && hi.getEndColumn() != -1) {
			// The end line and column become a length from start. A zero result is stored as -1,
			// which keeps the exact-range branch below from being taken when a column is known.
			int endOffset_ = doc.getOffsetOfLineStart(hi.getEndLine()) + hi.getEndColumn() - 1 - start;
			length = endOffset_ == 0 ? -1 : endOffset_;
		}
		if ((hi.getLine() == -1 && !(hi.getAnchor() instanceof XMLAnchor))
				|| (hi.getColumn() != -1 && length != -1 && !hi.isHighlightToColumn())) {
			// A negative length reaches backwards from start: offset 50 with length -3 gives [47,
			// 50].
			if (length < 0) {
				endOffset = offset;
				offset = offset + length;
			} else {
				endOffset = offset + length;
			}

			// Range probably started with an EOL character
			try{
				// A non-empty range starting on a '\n' begins after it; a failed read leaves the
				// range as it is.
				if (offset != endOffset && doc.getText(offset, 1).charAt(0) == '\n' && offset < doc.getLength() - 1) {
					offset++;
				}
			} catch(BadLocationException BLE) {
				// Ignore
			}
		} else {
			int line = hi.getLine();
			if (line == -1) {
				line = doc.getLineOfOffset(start);
			}
			// The highlight runs from the line start to the column, clamped to the line end and
			// the buffer, and is cut to its last 1024 characters.
			if (hi.getColumn() != -1 && hi.isHighlightToColumn()) {
				offset = doc.getOffsetOfLineStart(line);
				endOffset = offset + hi.getColumn();
				int lineEnd = doc.getOffsetOfLineEnd(line);
				if (endOffset > lineEnd) {
					endOffset = lineEnd;
				}
				if (endOffset > bufSize) {
					endOffset = bufSize;
				}
				if (endOffset - offset > 1024) {
					offset = endOffset - 1024;
				}
			} else {
				boolean toLineEnd = true;
				// For the listed severities, or for element targets, an empty range takes the span
				// of the token at the offset. Without such a token the range runs to the line end.
				if (doc.getLiveTreeModel() != null
						&& (hi.getSeverity() == DocumentPositionedInfo.SEVERITY_WARN || hi.getSeverity() == DocumentPositionedInfo.SEVERITY_ERROR
								|| hi.getSeverity() == DocumentPositionedInfo.SEVERITY_FATAL
								|| (hi.getSeverity() == DocumentPositionedInfo.SEVERITY_INFO && hi instanceof ValidationProblemDPI)
								|| hi.isElementTarget())
						&& offset == endOffset) {
					int[] tokenRange = getTokenRange(doc, offset);
					if (tokenRange != null) {
						offset = tokenRange[0];
						endOffset = tokenRange[1];
						toLineEnd = false;
					}
				}
				if (toLineEnd) {
					endOffset = doc.getOffsetOfLineEnd(line);
				}
			}
			// A '\n' at either end is trimmed so the highlight does not cross a line break.
			if (endOffset > offset) {
				// Range probably ends with an EOL character
				try {
					if (doc.getText(endOffset - 1, 1).charAt(0) == '\n') {
						endOffset--;
					}
				} catch (BadLocationException e) {
					LOGGER.error(e.getMessage(), e);
				}
				try {
					if (endOffset > offset && doc.getText(offset, 1).charAt(0) == '\n') {
						offset++;
					}
				} catch (BadLocationException e) {
					LOGGER.error(e.getMessage(), e);
				}
			}
		}

		if (offset < 0) offset = 0;
		if (endOffset < 0) endOffset = 0;
		if (endOffset > bufSize) {
			endOffset = bufSize;
			LOGGER.debug("The end of the detected HL zone exceeds the document length.");
		}

		// VERIFY that the highlight is in "range".
		int[] result = null;
		if (offset >= 0 && (endOffset <= doc.getLength()) && offset <= endOffset)  {							
			result = new int[2];							
			result[0] = offset;
			result[1] = endOffset;
			// Give empty problem ranges a minimal length so they can be marked.
			if (hi.getSeverity() == DocumentPositionedInfo.SEVERITY_WARN || hi.getSeverity() == DocumentPositionedInfo.SEVERITY_ERROR
					|| hi.getSeverity() == DocumentPositionedInfo.SEVERITY_FATAL || (hi.getSeverity() == DocumentPositionedInfo.SEVERITY_INFO && hi instanceof ValidationProblemDPI)) {
				if (result[0] == result[1]) {
					result = expandRange(doc, result[0], result[1], dontIncludeFinalEol);
				}
			}
		}
		// This also rejects a null range and any range that expandRange made invalid.
		if(!isValidRange(result, doc)) {
			result = null;
		}

		return result;
	}
	
	
    /**
     * Get a token range.
     * @param doc
     * @param offset
     * @return The token range.
     */
    private static int[] getTokenRange(SyntaxDocumentBase doc, int offset) {
      
    	// Token types are matched by number and give the token's own span, the span from its
    	// parent, or the span from its matching token. Token lines are 0-based, hence the +1 for
    	// document lines. The range is kept only if offset lies between its start and one past its
    	// end; any exception yields null.
    	try {
    		int[] range = new int[2];
    		// Look at the token to the left of the offset.
    		ITokenItem item = doc.getLeftTokenItem(offset);
    		if (item == null) {
    			return null;
    		} else if (item.getType() == 6 || 
					item.getType() == 4 ||
					item.getType() == 2) {
    			range[0] =  doc.getOffsetOfLineStart(item.getLine() + 1) + item.getColumn();
    			range[1] = range[0] + item.getLength();
    		} else if (item.getType() == 5 || item.getType() == 3) {
    			range[0] = doc.getOffsetOfLineStart(item.getParent().getLine() + 1) + item.getParent().getColumn();
    			range[1] =  doc.getOffsetOfLineStart(item.getLine() + 1) + item.getColumn() + item.getLength();
    		} else if (item.getType() == 10 || item.getType() == 8)  {
    			// Range from the matching token.
    			ITokenItem item1 = item.getMatchingTokenItem();
    			if (item1 != null) {
    				range[0] = doc.getOffsetOfLineStart(item1.getLine() + 1) + item1.getColumn();
    				range[1] = doc.getOffsetOfLineStart(item.getLine() + 1) + item.getColumn() + item.getLength();
    			} else {
    				range[0] = doc.getOffsetOfLineStart(item.getLine() + 1) + item.getColumn();
    				range[1] = range[0] + item.getLength();
    			}
    		}
    		if (range[0] <= offset && ((range[1] + 1 >= offset))) {						
    			return range;
    		} 
    	} catch (Exception e) {
    		LOGGER.warn(e.getMessage(), e);
    	}
    	return null;
    }
	
	/**
	 * Expand a range to at least MIN_RANGE_LENGTH characters, one character at a time on
	 * either side, without going outside the lines of the start and end offsets.
	 *
	 * @param offset The start offset of the range.
	 * @param size The end offset of the range.
	 * @return The highlight range
	 */
	public static int[] expandRange(LineDocumentBase doc, int offset, int size, boolean dontIncludeFinalEol) {
		// size is an end offset, not a length. Example: an empty range at 20 on a line from 10 to
		// 40 grows to [19, 21], then [18, 22], then [17, 22], five characters. Near a line
		// boundary it grows only on the other side, and a lookup failure returns the input
		// unchanged.
		try {
			if ((size - offset) < MIN_RANGE_LENGTH) {
				int lineStart = doc.getOffsetOfLineStart(doc.getLineOfOffset(offset));
				int lineEnd = doc.getOffsetOfLineEnd(doc.getLineOfOffset(size));
				if (dontIncludeFinalEol) {  // don't try to select trailing newline
					lineEnd--;
				}
				while ((offset > lineStart || size < lineEnd) && ((size-offset) < MIN_RANGE_LENGTH)) {
					if (offset > lineStart) offset--;
					if ((size - offset) < MIN_RANGE_LENGTH && size < lineEnd) size++;
				}
			}

		} catch (BadLocationException e) {
			if (LOGGER.isDebugEnabled()) LOGGER.debug(e.getMessage(), e);
		}
		return new int[] {offset, size};
	}
	
    /**
     * Get the range of the node addressed by an anchor.
     * @param doc
     * @param anchor
     * @param dataModel
     * @return The node range.
     * @throws JavaMappingEncodingException
     * @throws IOException
     * @throws SAXException
     * @throws XPathException2
     * @throws BadLocationException
     */
    public static int[] getNodeRange(
    		SyntaxDocumentBase doc, 
    		SearchReferencesAnchor anchor,
    		XPathEvaluator dataModel) throws JavaMappingEncodingException,  IOException, SAXException, XPathException2, BadLocationException {
        
        // Only the first node found is used; the result is null when there is none or it is not a
        // DOM Node.
        int[] result = null;
        // Create the relative path to make a XPATH evaluation.
        String strRelativePath = anchor.getIndexPath().getXPathRepresentation();
        if (anchor.getAttributeName() != null) {
        	// "/@name" selects the attribute node instead of its element.
        	strRelativePath += "/@" + anchor.getAttributeName();
        }
        XPathResult xPathResult = dataModel.evaluate(strRelativePath, 2);
        List multipleNodes = xPathResult.getNodes();
        
        if (multipleNodes != null && !multipleNodes.isEmpty()) {
        	// From all nodes the first is used to get the 
        	// start and end positions for that node. 
        	Object objNode = multipleNodes.get(0);
            if (objNode instanceof Node) {
            	Node curNode = (Node) objNode;
            	int startLine = xPathResult.getStartLine(curNode); 
            	int startCol = xPathResult.getStartColumn(curNode); 
            	int endLine = xPathResult.getEndLine(curNode); 
            	int endCol = xPathResult.getEndColumn(curNode);
            	
            	// Columns are 1-based, hence the -1.
            	int absoluteStartPosition = doc.getOffsetOfLineStart(startLine) + startCol - 1;
            	int absoluteEndPosition = doc.getOffsetOfLineStart(endLine) + endCol - 1;
            	result = new int[] {absoluteStartPosition, absoluteEndPosition};
            } else {
            	if (LOGGER.isDebugEnabled()) LOGGER.debug("Not a node");
            }                   
        } else {
        	if (LOGGER.isDebugEnabled()) LOGGER.debug("Empty result");
        }
                                
       return result;
    }
    
    /**
	 * Determine the character entity at {@code offset}.
	 * It is assumed that the character entity may be up to
	 * 20 characters long on each side of the offset (not counting the leading ampersand).
	 *
	 * @param offset
	 * @param doc The document
	 * @return The entity name, or null
	 */
	public static String getEntityReferenceAt(int offset, SyntaxDocumentBase doc) {
		// Returns the name between '&' and ';' around offset, without either. Example: in "x &amp;
		// y" at offset 4 the result is "amp". The result is null when no '&' comes before a
		// delimiter or no ';' lies within 20 characters after offset, so a longer name is not
		// found.
		String retCode = null;
		try {
			StringBuilder entity = new StringBuilder();

			boolean bFoundAmpersand = false;
			// Walking backward in the document, look for a range of valid entity
			// characters.
			int startOffset = Math.max(offset - 20, 0);
			// Clamped so that offsets under 20 read from the document start.
			String bufferStart = doc.getText(startOffset, offset - startOffset);

			for (int pos = bufferStart.length() - 1; pos >= 0; pos--)  {
				char c = bufferStart.charAt(pos);
				if (c == '&')  {
					bFoundAmpersand = true;
					break;
				} else if (CharacterClassifier.isDelimiter(c)) {
					// anything else not allowed within an entity
					break;
				}
				entity.insert(0, c);
			}

			if (bFoundAmpersand)   {
				boolean bFoundEntityEnd = false;
				// The beginning of an entity has been found.
				// Have the constraint of 20 valid characters on both sides of the
				// edit point.
				String bufferEnd = doc.getText(offset, Math.min(20, doc.getLength() - offset));

				for (int pos = 0; pos < bufferEnd.length(); pos++)   {				
					char c = bufferEnd.charAt(pos);
					if (c == ';')  {
						bFoundEntityEnd = true;
						break;
					} else if (CharacterClassifier.isDelimiter(c)) {
						// anything else not allowed within an entity
						break;
					}
					entity.append(c);
				}

				if (bFoundEntityEnd) {
					retCode = entity.toString();
				}
			}
		} catch (BadLocationException e) {
			// Ignore
		}
		return retCode;
	}  	

	/**
	 * Null-safe; requires 0 <= start <= end <= document length.
	 */
	private static boolean isValidRange(int[] range, SyntaxDocumentBase doc){
		return range != null && range[0] >= 0  && range[1] <= doc.getLength() && range[0] <= range[1];
	}
}
