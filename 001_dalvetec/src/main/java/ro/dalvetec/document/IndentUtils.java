package ro.dalvetec.document;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.charsequence.CharSequenceUtil;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.contentcompletion.SchemaManagerProvider;
import ro.dalvetec.contentcompletion.xml.XmlContextProvider;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.serialize.state.ElementKey;
import ro.dalvetec.exml.serialize.state.ElementState;
import ro.dalvetec.exml.serialize.state.ElementStates;
import ro.dalvetec.exml.serialize.state.SerializerState;
import ro.dalvetec.exml.serialize.state.SpaceMode;
import ro.dalvetec.exml.workspace.api.editor.page.text.xml.TextOperationException;
import ro.dalvetec.exml.workspace.api.editor.page.text.xml.WSXMLTextEditorPage;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.TokenItemIterator;
import ro.dalvetec.outline.xml.CommentTokenItem;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.ElementTokenItem;
import ro.dalvetec.outline.xml.XmlTokenItem;
import ro.dalvetec.syntaxhighlight.marker.LineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Static helpers for indenting, wrapping and placing inserted text in syntax documents. No
 * instances are created.
 */
public class IndentUtils {

	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(IndentUtils.class.getName());

	public static final int MAX_SCAN = 300;

	/**
	 * Private constructor.
	 */
	private IndentUtils() {}

	/**
	 * Indent the specified lines. Depending on the removeIndent parameter
	 * an indent will be removed or added to the specified lines.
	 *
	 * @param lines To indent.
	 * @param removeIndent <code>true</code> to remove the indent.
	 * @param tabString The string to be used for indenting.
	 * @param eol String end of line.
	 * @param tabSize The size of the tab.
	 * @return The processed lines.
	 */
	public static String indentLines(CharSequence[] lines, boolean removeIndent, String tabString, String eol, int tabSize) {
		StringBuilder b = new StringBuilder();
		for (int line = 0; line < lines.length; line++) {
			CharSequence lineSeq = null;
			if (removeIndent) {
				if (logger.isDebugEnabled()) {
					logger.debug("Removing a tab from: |" + lines[line] + "|");
				}
				lineSeq = removeIndent(lines[line], tabSize);
				if (logger.isDebugEnabled()) {
					logger.debug("Processed line: |" + lineSeq + "|");
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Adding a tab to: |" + lines[line] + "|");
				}
				lineSeq = tabString + lines[line];
				if (logger.isDebugEnabled()) {
					logger.debug("Resulting    to: |" + lineSeq + "|");
				}
			}
			b.append(lineSeq);
			if (line != lines.length - 1) {
				/* Append end of line */
				b.append(eol);
			}
		}

		return b.toString();
	}

	/**
	 * Indents (or removes one indent from) the lines of a document that a range touches.
	 *
	 * @param document The document.
	 * @param removeIndent <code>true</code> to remove an indent instead of adding one.
	 * @param start The start offset of the range.
	 * @param end The end offset of the range.
	 * @param tabString The indent added to each line (its length is the indent removed).
	 * @return The start offset of the first line of the range, and one past the offset where the
	 * end of the range is once the lines are indented.
	 * @throws BadLocationException When the range is not in the document.
	 */
	public static int[] indentLines(SyntaxDocumentBase document, boolean removeIndent, int start, int end,
	    String tabString) throws BadLocationException {
		int firstLine = document.getLineOfOffset(start);
		int lastLine = document.getLineOfOffset(end);
		int newEnd = end;
		for (int line = firstLine; line <= lastLine; line++) {
			int lineStart = document.getOffsetOfLineStart(line);
			CharSequence text = document.getLineText(line);
			CharSequence indented = indentLines(new CharSequence[] {text}, removeIndent, tabString, "",
			    tabString.length());
			// Only the indent at the start of the line changes: the rest of the line is kept.
			int oldIndent = CharSequenceUtil.countWSCharsAtStart(text);
			int newIndent = indented.length() - (text.length() - oldIndent);
			int delta = newIndent - oldIndent;
			document.remove(lineStart, oldIndent);
			document.insertString(lineStart, indented.subSequence(0, newIndent).toString(), null);
			if (lineStart <= end) {
				newEnd += delta;
			}
		}
		return new int[] {document.getOffsetOfLineStart(firstLine), newEnd + 1};
	}

	/**
	 * Removes the indent. A tab if there is a tab among the whitespace chars at start, or the specified number
	 * of spaces in the other case (at most the number of whitespace chars at start).
	 *
	 * @param part The part to remove from.
	 * @param tabSize The number of spaces to remove when there is no leading tab.
	 * @return The part without indent.
	 */
	public static CharSequence removeIndent(CharSequence part, int tabSize) {
		// The value only matters in the tab branch, where it holds the tab's position.
		int indent = -1;
		CharSequence line = part;
		int nrOfSpaces = tabSize;
		// Count the number of space chars at start
		int countWSCharsAtStart = CharSequenceUtil.countWSCharsAtStart(line);
		// Check if the line starts with a tab
		int idx = CharSequenceUtil.indexOf(line, "\t");
		// A tab is removed only when it lies inside the leading whitespace. A tab after the first
		// non-whitespace character falls through to the space branch.
		if (idx != -1 && idx < countWSCharsAtStart) {
			// Remove the tab
			indent = idx;
			StringBuilder buf = new StringBuilder(line);
			buf.replace(indent, indent + 1, "");
			return buf.toString();
		} else {
			// A line with no tabs or tabs after other WS char

			if (logger.isDebugEnabled()) {
				logger.debug("The spaces to remove are:" + nrOfSpaces);
			}
			// At most tabSize characters are removed, and never more than the leading whitespace.
			// With tabSize 4 and "  x", two characters are removed and "x" is returned.
			int startIdx = nrOfSpaces;
			if (startIdx > countWSCharsAtStart) {
				startIdx = countWSCharsAtStart;
			}
			// When the line has no leading whitespace, the input is returned unchanged.
			if (startIdx > 0) {
				part = line.subSequence(startIdx, line.length());
			}
			return part;
		}
	}

	/**
	 * Get the indent of the previous line.
	 * @param document The text document.
	 * @param line The line index.
	 * @return The indent of the previous line or WS
	 */
	static CharSequence getPreviousLineIndent(SyntaxDocumentBase document, int line) {
		CharSequence indent = "";
		line--;
		if (logger.isDebugEnabled()) {
			logger.debug("The previous line is: " + line);
		}
		// The first line has index 1, so when the current line is 1 or less there is no previous
		// line and "" is returned.
		if (line > 0) {
			try {
				CharSequence lText = document.getLineText(line);
				if (logger.isDebugEnabled()) {
					logger.debug("The line string: |" + lText + "|");
				}
				indent = CharSequenceUtil.getWSCharsAtStart(lText);
				if (logger.isDebugEnabled()) {
					logger.debug("The upper line indent is: |" + indent + "|");
				}
			} catch (BadLocationException e) {
				logger.error(e.getMessage(), e);
			}
		}
		return indent;
	}

	/**
	 * Get the indent of a node. When the first token of the node's line has one of
	 * certain types, the indent is built from the indent of the parents.
	 * @param document The document.
	 * @param node The node.
	 * @param indent The indent string.
	 * @return The node indent.
	 */
	private static CharSequence getParentIndent(SyntaxDocumentBase document, ITokenItem node, String indent) throws BadLocationException {
		// Token lines are zero-based, so the document line is one more. The token marker is then
		// read back at the zero-based index.
		int line = node.getLine() + 1;
		byte tokenState = 0;
		if (line >= 1 && document.getTokenMarker() != null) {
			TokenInfo tInfo = new TokenInfo();
			document.getTokenMarker().getFirstLevelLineTokens(line - 1).getTokenInfo(0, tInfo);
			tokenState = tInfo.id;
		}
		// For the token states 1, 2, 11 and 8, the node's own line text is not used. Instead the
		// parent chain is recursed through, adding one indent per level. A node with no parent
		// gives "".
		if (tokenState == 1 ||
				tokenState == 2 ||
				tokenState == 11 ||
				tokenState == 8) {
			ITokenItem parent = node.getParent();
			if (parent != null) {
				// We count for few level of parent to create indent
				return getParentIndent(document, parent, indent) + indent;
			} else {
				return "";
			}
		} else {
			// The line string
			CharSequence lText = document.getLineText(line);
			return CharSequenceUtil.getWSCharsAtStart(lText);
		}
	}

	/**
	 * Replace the indent in a line.
	 * @param document The text document to modify.
	 * @param line The line.
	 * @param iTokenList The text of the line.
	 * @param indent The indent.
	 * @param skipWS If true, the existing whitespace at line start is kept and the indent is inserted before it.
	 * @return The new offset after replacement.
	 */
	private static int replaceLineIndent(SyntaxDocumentBase document, int line, CharSequence iTokenList, String indent, boolean skipWS) throws BadLocationException {
		// The offset to modify at
		int offset = document.getOffsetOfLineStart(line);
		// With skipWS set, nrOfWSAtStart stays 0. The existing leading whitespace is then kept,
		// and the new indent is inserted before it.
		String initialIndent = "";
		int nrOfWSAtStart = 0;
		if (!skipWS) {
			nrOfWSAtStart = CharSequenceUtil.countWSCharsAtStart(iTokenList);
		}
		if (nrOfWSAtStart > 0) {
			initialIndent = iTokenList.subSequence(0, nrOfWSAtStart).toString();
		}
		// The document is left untouched when the existing indent already equals the target. This
		// avoids needless edits and undo entries.
		if (!Equaler.verifyEquals(initialIndent, indent)) {
			if (logger.isDebugEnabled()){
				logger.debug("Has a number of ws: " + nrOfWSAtStart);
			}
			if (nrOfWSAtStart > 0) {
				// The old indent is removed before the insert, so the insert position is still the
				// line start.
				document.remove(offset, initialIndent.length());
			}
			document.insertString(offset, indent, null);
			offset += indent.length();
		}
		return offset;
	}

	/**
	 * Indent a line with indent computed after the neighbor lines.
	 * @param document The document to modify.
	 * @param line The line.
	 * @param indent The indent string (\t or spaces)
	 * @param skipWS If true, the existing whitespace at line start is kept.
	 * @return The offset of the indent after inserting or -1 if nothing happened.
	 */
	public static int indentLine(SyntaxDocumentBase document, int line, String indent, boolean skipWS) {
		// -1 is returned when the line may not be indented or a location error occurs. Errors are
		// logged at debug level only.
		int result = -1;
		try {
			// Get the offset of the line start
			int lineStartOffset = document.getOffsetOfLineStart(line);
			CharSequence lText = document.getLineText(line);
			if (shouldIndentLine(document, lineStartOffset, false)) {
				String initialIndent = "";
				CharSequence newIndent = "";
				if (document.isXmlAware() && document.getLiveTreeModel() != null) {
					LiveTreeModel tree = document.getLiveTreeModel();
					if (!tree.usePreviousLineIndent()) {
						newIndent = computeLineIndent(document, line, indent);
					} else {
						// Indent like the previous line
						newIndent = getPreviousLineIndent(document, line);
					}
				} else {
					// The first line of a non-XML document has no line above, so its current
					// indent is kept.
					if (line == 1) {
						// Keep the current indent
						newIndent = CharSequenceUtil.getWSCharsAtStart(lText);
					} else {
						newIndent = getPreviousLineIndent(document, line);
					}
				}
				result = replaceLineIndent(document, line, lText, newIndent.toString(), skipWS);
			}

		} catch (BadLocationException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e.getMessage(), e);
			}
		}
		return result;
	}

	/**
	 * Compute the indent of the current line from the items of the tree.
	 * @param document The text document.
	 * @param line The line.
	 * @param indent The indent string.
	 * @return The indent of the line.
	 * @throws BadLocationException Exception.
	 */
	public static CharSequence computeLineIndent(SyntaxDocumentBase document,
			int line, String indent) throws BadLocationException {
		CharSequence newIndent = "";
		if (document.isXmlAware() && document.getLiveTreeModel() != null) {
			LiveTreeModel tree = document.getLiveTreeModel();
			if (!tree.usePreviousLineIndent()) {
				// Check the items on the current line
				if (!tree.getLine2(line - 1).isEmpty()) {
					ITokenItem firstNonComment = null;
					ITokenItem lastComment = null;
					// Get the first non comment node and the last comment
					for (ITokenItem item : tree.getLine2(line - 1)) {
						if (!(item instanceof CommentTokenItem)) {
							firstNonComment = item;
							break;
						} else {
							lastComment = item;
						}
					}
					// An element at line start takes the indent of its matching item's parent
					// chain. Without a match, it falls back to the previous line.
					if (firstNonComment instanceof ElementTokenItem && isItemAtLineStart(document, firstNonComment)) {
						ITokenItem startTag = firstNonComment.getMatchingTokenItem();
						// Get the starting indent of parent
						if (startTag != null) {
							newIndent = getParentIndent(document, startTag, indent);
						} else {
							newIndent = getPreviousLineIndent(document, line);
						}
					} else if (firstNonComment != null && !isItemAtLineStart(document, firstNonComment)) {
						// Get the code from above
						newIndent = getIndentFromAbove(document, line, indent);
					} else {
						// Use the parent of the item matching the last comment, or the item at line start
						newIndent = getIndentForItem(document, indent, lastComment != null? lastComment.getMatchingTokenItem().getParent() : tree.getItemAt(line, 0, false));
					}
				} else {
					newIndent = getIndentFromAbove(document, line, indent);
				}
			} else {
				// Indent like the previous line
				newIndent = getPreviousLineIndent(document, line);
			}
		} else {
			newIndent = getPreviousLineIndent(document, line);
		}
		return newIndent;
	}

	/**
	 * Get the indent for token item.
	 * @param document The text document.
	 * @param indent The indent string (spaces or a TAB (\t))
	 * @param lastItem The last item parrent.
	 * @return The indent for parrent and children.
	 * @throws BadLocationException Exception.
	 */
	private static CharSequence getIndentForItem(SyntaxDocumentBase document, String indent, ITokenItem lastItem)
			throws BadLocationException {
		String newIndent;
		if (lastItem != null) {
			// The count starts at one indent for the item itself. Each non-virtual ancestor
			// starting on the same line adds one more, because those all open on one line. Virtual
			// parents do not count.
			int idx = 1;
			ITokenItem parent = lastItem.getParent();
			// The loop stops at the first ancestor on a different line, whose line indent
			// getParentIndent then uses as the base.
			while(parent != null && parent.getLine() == lastItem.getLine()) {
				if (!parent.isVirtual()) {
					idx ++;
				}
				parent = parent.getParent();
			}
			newIndent = getParentIndent(document, lastItem, indent) + repeatString(indent, idx);
		} else {
			newIndent = "";
		}
		return newIndent;
	}

	/**
	 * Repeat a string.
	 * @param indent The string to be repeated.
	 * @param count The number of times to repeat a string.
	 * @return The repeated string.
	 */
	private static String repeatString(String indent, int count) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < count; i++) {
			b.append(indent);
		}
		return b.toString();
	}

	/**
	 * Get the indent of from above when a line does not contain a start tag
	 * @param document The text document.
	 * @param line The line.
	 * @param indent The indent string.
	 * @return The indent from above.
	 */
	private static CharSequence getIndentFromAbove(
			SyntaxDocumentBase document, int line, String indent)
			throws BadLocationException {
		CharSequence newIndent;
		LiveTreeModel tree = document
				.getLiveTreeModel();
		// The line above, whose zero-based index is line - 2, must carry tree items. Otherwise the
		// indent is copied from the previous line's text.
		if (line > 1 && !tree.getLine2(line - 2).isEmpty()) {
			ITokenItem lastItem = tree.getItemAt(line
					, 0
					, false);
			newIndent = getIndentForItem(document, indent, lastItem);
		} else {
			newIndent = getPreviousLineIndent(document, line);
		}
		return newIndent;
	}

	/**
	 * Indent the specified range.
	 * @param doc The document.
	 * @param indentStr The string to be used for indent.
	 * @param rangeStart The range start.
	 * @param rangeEnd The range end.
	 * @param allowedNonXML Indent even if the document is not XML aware.
	 * @param skipWS Passed to the check that decides if a line can be indented.
	 * @throws BadLocationException Exception.
	 */
	public static void indentRange(SyntaxDocumentBase doc, String indentStr,
			int rangeStart, int rangeEnd, boolean allowedNonXML,
			boolean skipWS) throws BadLocationException {
		indentRangeWithState(doc, null, indentStr, rangeStart, rangeEnd, allowedNonXML, skipWS);

	}

	/**
	 * Indent the specified range.
	 * @param doc The document.
	 * @param serializerState The state of the serializer, may be <code>null</code>.
	 * @param indentStr The string to be used for indent.
	 * @param rangeStart The range start.
	 * @param rangeEnd The range end.
	 * @param allowedNonXML Indent even if the document is not XML aware.
	 * @param skipWS Passed to the check that decides if a line can be indented.
	 * @throws BadLocationException Exception.
	 */
	public static void indentRangeWithState(SyntaxDocumentBase doc, SerializerState serializerState, String indentStr,
			int rangeStart, int rangeEnd, boolean allowedNonXML,
			boolean skipWS) throws BadLocationException {
		// Non-XML documents are processed only when allowedNonXML is set. Otherwise the call does
		// nothing.
		if (doc.isXmlAware() || allowedNonXML) {
			// The range may be given in either order, so it is normalised so that the line loop
			// runs from start to end.
			if (rangeEnd < rangeStart) {
				// Swap the range
				int tmp = rangeStart;
				rangeStart = rangeEnd;
				rangeEnd = tmp;
			}
			// The line numbers are computed once. Changing the indent only alters text within
			// lines, so the line count of the range stays the same.
			int startLine = doc.getLineOfOffset(rangeStart);
			int endLine = doc.getLineOfOffset(rangeEnd);
			// Process each line
			for (int i = startLine; i <= endLine; i++) {
				// Get the offset of the line start
				int lineStartOffset = doc.getOffsetOfLineStart(i);
				// Check if the indent can be done
				if (shouldIndentLine(doc, serializerState, lineStartOffset, skipWS)) {
					// The String to replace at line start offset
					CharSequence lineText = doc.getLineText(i);
					// Compute the indent string
					CharSequence indent = computeLineIndent(doc, i, indentStr);
					// Replace the indent
					replaceLineIndent(doc, i, lineText, indent.toString(), false);
				}
			}
		}
	}

	/**
	 * Read the first non whitespace characters from a line.
	 * @param document The document to read from.
	 * @param line The line to read.
	 * @param maxLen The maximum number of characters to read.
	 * @return The read characters.
	 * @throws BadLocationException Exception.
	 */
	private static StringBuilder readLineChars(SyntaxDocumentBase document, int line, int maxLen)
			throws BadLocationException {
		StringBuilder sb = new StringBuilder();


		int startLine = document.getOffsetOfLineStart(line);
		int endLine = document.getOffsetOfLineEnd(line);
		// At most 50 characters are read from the line. Reading stops at the first whitespace
		// after some non-whitespace, so only the first word is returned, truncated to maxLen.
		DocumentCharReader reader = new DocumentCharReader(document, startLine, 20);
		int i = 0;
		boolean hasChars = false;
		while (reader.hasNext() && i < 50 && sb.length() < maxLen && startLine + i < endLine) {
			// Scan each char
			char ch = reader.nextChar();
			if (!CharacterClassifier.isWhitespace(ch)) {
				hasChars = true;
				// Append to the buffer
				sb.append(ch);
			} else if (hasChars) {
				// We found a space char after some chars so we stop
				return sb;
			}
			i++;
		}
		return sb;
	}

	/**
	 * Wrap the specified text.
	 * @param text The text to wrap.
	 * @param size The desired line size.
	 * @param breakChars The characters where the break cannot occur.
	 * @param trim Trim the specified text before wrapping.
	 * @return The wrapped text.
	 */
	public static String wrapText(String text, int size, char[] breakChars, boolean trim) {
		// A null text is returned as null. With trim set, surrounding whitespace is removed before
		// wrapping.
		if (text == null) return null;
		int lastSpaceIndex = -1;
		char lastSpaceChar = 0;
		int lineWriteDataCount = 0;
		int idx = 0;
		if (trim) {
			text = text.trim();
		}
		int len = text.length();
		// The string builder
		StringBuilder sb = new StringBuilder();
		while (idx < len) {
			char iChar = text.charAt(idx);
			if (logger.isDebugEnabled()) {
				logger.debug("Char: " + iChar);
			}
			// Whitespace and non-alphanumeric characters that are not listed in breakChars are
			// remembered as break candidates. Their column within the current output line is
			// recorded.
			if (CharacterClassifier.isWhitespace(iChar) || (!Character.isLetterOrDigit(iChar) && isNotInChars(iChar, breakChars))) {
				lastSpaceIndex = lineWriteDataCount;
				lastSpaceChar = iChar;
				if (logger.isDebugEnabled()) {
					logger.debug("Storing the space index: " + lastSpaceChar);
				}
			}
			// Existing line breaks reset the column. CRLF, LFCR and lone CR are all normalised to
			// a single '\n'.
			if (iChar == '\n') {
				lastSpaceIndex = -1;
				// The value is set to -1 because the shared increment at the end of the loop
				// brings it back to 0.
				lineWriteDataCount = -1;
				if (idx + 1 < len && text.charAt(idx + 1) == '\r') {
					idx++;
				}
				sb.append(iChar);
			} else if (iChar == '\r') {
				lastSpaceIndex = -1;
				lineWriteDataCount = -1;
				if (idx + 1 < len && text.charAt(idx + 1) == '\n') {
					idx++;
				}
				sb.append('\n');
			} else {
				// The character lands in the last column (size - 1), so a break is needed now.
				if (lineWriteDataCount == size - 1) {
					// The break candidate is the previous character's column. A whitespace break
					// char is dropped; otherwise the current char is kept before the newline.
					if (lastSpaceIndex == lineWriteDataCount) {
						if (logger.isDebugEnabled()) {
							logger.debug("Last space at the end of a line.");
						}
						lineWriteDataCount = -1;
						lastSpaceIndex = -1;
						if (!CharacterClassifier.isWhitespace(lastSpaceChar)) {
							sb.append(iChar);
						}

						sb.append('\n');// After the last space
					} else if (lastSpaceIndex != -1) {
						if (logger.isDebugEnabled()) {
							logger.debug("The last space index: " + lastSpaceIndex);
						}
						// This is the number of characters written after the break point. With
						// size 10 and the last space at column 6, it is 3, and the break goes
						// three characters from the end of the buffer.
						lineWriteDataCount = size - lastSpaceIndex - 1;
						if (logger.isDebugEnabled()) {
							logger.debug("The line index: " + lineWriteDataCount);
							logger.debug("The char at line index: '"+ sb.charAt(sb.length() - lineWriteDataCount) + "'");
						}
						lastSpaceIndex = -1;
						// A whitespace break is replaced by the newline. Any other break char is
						// kept, and the newline is inserted after it.
						if (CharacterClassifier.isWhitespace(lastSpaceChar)) {
							sb.setCharAt(sb.length() -  lineWriteDataCount, '\n');
						} else {
							sb.insert(sb.length() -  lineWriteDataCount, '\n');
						}
						sb.append(iChar);
						lineWriteDataCount--;
					} else  {
						if (logger.isDebugEnabled()) {
							logger.debug("No space in line.");
						}
						// A line with no break candidate is cut hard after the current character.
						lineWriteDataCount = -1;
						lastSpaceIndex = -1;
						// Chars without WS
						// Append the char and '\n'
						sb.append(iChar);
						sb.append('\n');
					}
				} else {
					sb.append(iChar);
				}
			}
			lineWriteDataCount++;
			if (logger.isDebugEnabled()) {
				logger.debug("LineIndex: " + lineWriteDataCount);
				logger.debug("Buf: " + sb);
			}
			idx++;
		}

		// If the default line separator is not "\n" replace it after the text is wrapped
		String lineSep = System.getProperty("line.separator");
		if (lineSep != null) {
			idx = sb.indexOf("\n");
			while (idx != -1) {
				sb.replace(idx, idx + 1, lineSep);
				// The loop stops once the separator reaches the end of the buffer, since no '\n'
				// can follow.
				if (idx + lineSep.length() >= sb.length()) {
					break;
				} else {
					idx = sb.indexOf("\n", idx + lineSep.length());
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Check if the text to the left of the item is WS chars.
	 * @param document The document.
	 * @param firstNonComment The item to poll.
	 * @return <code>true</code> if the line to the left has only spaces.
	 */
	private static boolean isItemAtLineStart(SyntaxDocumentBase document,
			ITokenItem firstNonComment) throws BadLocationException {
		// Item lines are zero-based, hence +1. Only the text before the item's column is checked.
		CharSequence textAtLeft = document
				.getLineText(firstNonComment.getLine() + 1)
				.subSequence(0, firstNonComment.getColumn());
		for (int i = textAtLeft.length() - 1; i >= 0; i--) {
			if (!CharacterClassifier.isWhitespace(textAtLeft.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Check if the specified character is not in the specified chars array.
	 * @param ch The char to check.
	 * @param chars The char array.
	 * @return <code>true</code> if the array is <code>null</code> or the character is not in it.
	 */
	private static boolean isNotInChars(char ch, char[] chars) {
		if (chars == null) return true;
		for (int i = 0; i < chars.length; i++) {
			if (ch == chars[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Search for a break index. First backward and then forward.
	 * @param lText The line text.
	 * @param indexToScanFrom The start position.
	 * @return The found index or -1.
	 */
	public static int findBreakIndex(CharSequence lText, int indexToScanFrom) {
		// Leading whitespace is skipped so that a break is never chosen inside the indent.
		int firstContentPos = 0;
		int len = lText.length();
		for (int i = 0; i < len; i++) {
			char ch = lText.charAt(i);
			if (CharacterClassifier.isWhitespace(ch)) {
				firstContentPos++;
			} else {
				break;
			}
		}
		// First search back
		for (int i = indexToScanFrom; i > firstContentPos; i--) {
			char ch = lText.charAt(i);
			if (CharacterClassifier.isWhitespace(ch)) {
				return i;
			}
		}

		// The forward search starts after indexToScanFrom. -1 means there is no whitespace break
		// on either side.
		for (int i = indexToScanFrom + 1; i < len; i++) {
			char ch = lText.charAt(i);
			if (CharacterClassifier.isWhitespace(ch)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Tells whether an end tag starts at an offset, as in <code>&lt;a&gt;|&lt;/a&gt;</code>.
	 * @param document The document.
	 * @param offset The offset.
	 * @param skipWhitespace <code>true</code> to look past the white space that follows the
	 * offset on the same line.
	 * @return <code>true</code> if the text at the offset (after the white space, when skipped)
	 * is "&lt;/".
	 */
	public static boolean isBeforeEndTag(SyntaxDocumentBase document, int offset, boolean skipWhitespace) {
		boolean before = false;
		try {
			int length = document.getLength();
			int pos = offset;
			if (skipWhitespace) {
				while (pos < length) {
					char ch = document.getText(pos, 1).charAt(0);
					if (ch != ' ' && ch != '\t') {
						break;
					}
					pos++;
				}
			}
			before = pos >= 0 && pos + 2 <= length && "</".equals(document.getText(pos, 2));
		} catch (BadLocationException e) {
			before = false;
		}
		return before;
	}

	/**
	 * Verify if a line can be indented.
	 * @param document The document.
	 * @param offset the offset of in the line.
	 * @param skipStartWSCheck <code>true</code> to check the start of the line against its first token.
	 * @return <code>true</code> if the line can be indented.
	 */
	public static boolean shouldIndentLine(SyntaxDocumentBase document, int offset, boolean skipStartWSCheck) {
		return shouldIndentLine(document, null, offset, skipStartWSCheck);
	}

	/**
	 * Verify if a line can be indented.
	 * @param document The document.
	 * @param serializerState The state of the serialiser, may be <code>null</code>.
	 * @param offset the offset of in the line.
	 * @param skipStartWSCheck <code>true</code> to check the start of the line against its first token.
	 * @return <code>true</code> if the line can be indented.
	 */
	public static boolean shouldIndentLine(SyntaxDocumentBase document, SerializerState serializerState, int offset, boolean skipStartWSCheck) {
		// Indenting is allowed by default. Only XML-aware documents with a live tree are checked
		// further.
		boolean ok = true;
		if (document.getLiveTreeModel() != null) {
			boolean indentInPreserveElements =
					Options.getInstance().getBooleanProperty("editor.indent.in.preserve.space.elements");

			if (document.isXmlAware()) {
				boolean match = true;
				byte startTokenType = 0;
				try {
					int line = document.getLineOfOffset(offset);
					if (line >= 1) {
						// Peek the token marker
						LineInfoTokens lineTokens =
								document.getTokenMarker().getFirstLevelLineTokens(line - 1);
						// With more than one token, the first token's id gives the line's start
						// type. Otherwise the lexical state at line start is mapped to the same
						// token ids used by getParentIndent.
						if (lineTokens.getSize() > 1) {
							startTokenType = lineTokens.getTokenInfo(0, new TokenInfo()).id;
						} else {
							// Use the lexical state of the line
							switch (document.getTokenMarker().getPrimaryLexicalState(line - 1).getYYState()) {
							case 2:
								startTokenType = 1;
								break;
							case 4:
								startTokenType = 11;
								break;
							case 20:
								startTokenType = 8;
								break;
							case 26:
								startTokenType = 2;
								break;
							case 28:
							case 30:
							case 32:
							case 34:
							case 36:
							case 38:
								startTokenType = 12;
								break;
							default:
								break;
							}
						}
					}
					// In this mode, lines inside a construct of type 12 are never indented. Lines
					// inside the other construct types are indented only when the construct starts
					// on this line, checked by the first word against its opening markup.
					if (skipStartWSCheck) {
						if (startTokenType == 12) {
							match = false;
						} else if (startTokenType == 2) {
							CharSequence initialChars = readLineChars(document, line, "<!DOCTYPE".length());
							if (!initialChars.toString().startsWith("<!DOCTYPE")) {
								match = false;
							}
						} else if (startTokenType == 11) {
							CharSequence initialChars = readLineChars(document, line, "<![CDATA[".length());
							if (!initialChars.toString().startsWith("<![CDATA[")) {
								match = false;
							}
						} else if (startTokenType == 8) {
							CharSequence initialChars = readLineChars(document, line, "<?".length());
							if (!initialChars.toString().startsWith("<?")) {
								match = false;
							}
						} else if (startTokenType == 1) {
							CharSequence initialChars = readLineChars(document, line, "<!--".length());
							if (!initialChars.toString().startsWith("<!--")) {
								match = false;
							}
						}
					}
					if (match) {
						// Ancestors are checked for preserve-space only when skipStartWSCheck is
						// set or indenting in preserve elements is disabled in the options.
						if (skipStartWSCheck || !indentInPreserveElements) {
							LiveTreeModel liveTree = document.getLiveTreeModel();
							ITokenItem lastValidItem = liveTree.getItemAt(line,
									document.getColumnOfOffset(offset), false);
							if (lastValidItem != null) {
								ITokenItem[] allParents = liveTree.getPath(lastValidItem);
								if (allParents != null) {
									Set<String> preserveElements = new HashSet<String>(Arrays.asList(
											Options.getInstance().getStringArrayProperty("editor.format.preserve.spaces.elements.v11")));
									// For a document whose root is html, script and style are
									// added to the configured preserve-space names.
									if (liveTree.getRootItem() != null && "html".equals(liveTree.getRootItem().getName())) {
										// For HTML
										preserveElements.add("script");
										preserveElements.add("style");
									}
									for (int i = 0; i < allParents.length; i++) {
										ITokenItem ti = allParents[i];
										if (preserveElements.contains(ti.getName())) {
											// Inside a preserve-space element we do not indent
											ok = false;
											break;
										} else {
											// The check inspects xml:space on each ancestor as
											// written by its qualified name. The break leaves only
											// the attribute loop, so later ancestors are still
											// checked.
											Attribute[] xmlAttrs = AttributeUtil.getAttributes(new ProxyNamespaceMapping(),
													(XmlTokenItem)ti, document);
											for (int j = 0; j < xmlAttrs.length; j++) {
												Attribute attribute = xmlAttrs[j];
												if (Equaler.verifyEquals("xml:space", attribute.getQName())) {
													// We have found the xml:space attribute
													// Verify its value
													if (Equaler.verifyEquals("preserve", attribute.getValue())) {
														// If it is set to "preserve" we do not indent
														ok = false;
														break;
													}
												}
											}
										}
									}
								}
							}
						}
					} else {
						ok = false;
					}
				} catch (BadLocationException e) {
					// On a location error the result keeps whatever value it had, usually true,
					// and is logged.
					logger.error(e.getMessage(), e);
				}

				// The serializer state is consulted only when the tree checks still allow
				// indenting.
				if (ok && serializerState != null && document.getLiveTreeModel() != null) {
					ok = isSpacePreserveState(offset, document, serializerState);
				}
			}
		}
		return ok;
	}

	/**
	 * Get the state at offset.
	 * @param offset The offset where to check for SPACE_PRESERVE.
	 * @param document The document.
	 * @param serializerState The serialiser state.
	 * @return <code>true</code> if the indent should be done.
	 */
	private static boolean isSpacePreserveState(int offset,
			SyntaxDocumentBase document, SerializerState serializerState) {
		if (serializerState != null) {
			ElementStates statesK = serializerState.getStateMap();
			if (statesK != null) {
				boolean useContext = statesK.useContentCompletionContext();
				ElementKey elementKey = null;
				// The element key comes either from the content-completion context, with a
				// namespace, or from the tree item by name only, with a null namespace.
				if (useContext) {
					// Use the content completion context to find the element
					WhatElementsCanGoHereContext inputContext =
							new XmlContextProvider(offset, document).createElementsCanGoHereContext(null);
					if (inputContext.getElementStack() != null &&
							!inputContext.getElementStack().isEmpty()) {
						ContextElement contexElem = inputContext.getElementStack().peek();
						elementKey =
								new ElementKey(contexElem.getQName(), contexElem.getNamespace());
					}
				} else {
					LiveTreeModel liveTree = document.getLiveTreeModel();
					ITokenItem lastValidItem;
					try {
						lastValidItem = liveTree.getItemAt(document.getLineOfOffset(offset),
								document.getColumnOfOffset(offset), false);
						if (lastValidItem != null && lastValidItem.getName() != null) {
							elementKey =
									new ElementKey(lastValidItem.getName(), null);
						}
					} catch (BadLocationException e) {
						logger.error(e.getMessage(), e);
					}
				}

				if (elementKey != null) {
					ElementState elementState = statesK.get(elementKey);
					if (elementState != null && elementState.getSpaceState() == SpaceMode.SPACE_PRESERVE) {
						// Element state is in space_preserve so DO NOT indent
						return false;
					}
				}
			}
		}
		// By default it should be indent
		return true;
	}

	/**
	 * Verify if the line is a tag opening line (contains a single '<' and a single '>',
	 * and is not a PI, comment, DOCTYPE, CDATA, end tag or empty element).
	 * @param text The line to verify.
	 * @param indentInPreserveElements Indent in preserve space elems.
	 * @return <code>true</code> if the line is a candidate to
	 * indent.
	 */
	public static boolean isOpenTagLine(String text, boolean indentInPreserveElements) {
		// When indenting in preserve elements is disabled, the result is always false, whatever
		// the text.
		if (!indentInPreserveElements) {
			return false;
		}
		int indexOfInitialTag = text.indexOf('<');
		// Exactly one '<' must appear, followed by something other than a PI, declaration or
		// end-tag marker, then exactly one '>' after it. "<a>" passes, while "<a/>" and "<a><b>"
		// do not.
		if (indexOfInitialTag != -1 && text.lastIndexOf('<') == indexOfInitialTag) {
			if (indexOfInitialTag == text.length() - 1) {
				return false;
			}

			char ch = text.charAt(indexOfInitialTag + 1);
			if (ch == '?' || ch=='!' || ch=='/') {
				// It's a PI, comment, DOCTYPE, CDATA start or end tag
				return false;
			}
			int indexOfEndTag = text.lastIndexOf('>');
			if (indexOfEndTag > indexOfInitialTag) {
				if (text.indexOf('>') == indexOfEndTag) {
					// To exclude empty elems
					return text.charAt(indexOfEndTag - 1) != '/';
				}
			}
		}
		return false;
	}

	/**
	 * Get the end offset of a token.
	 * @param document The document containing the token.
	 * @param token The token to search end from.
	 * @return The end offset.
	 * @throws BadLocationException Exception
	 */
	public static int getEndOffset(SyntaxDocumentBase document, ITokenItem token)
			throws BadLocationException {
		int res = -1;
		// The tree is descended through first children down to the deepest one.
		while (token != null && document.getLiveTreeModel().getChildCount(token) > 0) {
			// Get to the deepest child
			token = document.getLiveTreeModel().getChild(token, 0);
		}
		if (token != null) {
			// Type 2 ends at its own end. Type 1 ends at the end of the next token, only if that
			// token has type 3; otherwise -1.
			if (token.getType() == 2) {
				res = document.getOffsetOfLineStart(token.getLine() + 1) +
						token.getColumn() + token.getLength();
			} else if (token.getType() == 1) {
				TokenItemIterator iter = new TokenItemIterator(document.getLiveTreeModel(), token);
				// Seek the next token
				token = iter.next();
				if (token != null && token.getType() == 3) {
					res = document.getOffsetOfLineStart(token.getLine() + 1) +
							token.getColumn() + token.getLength();
				}
			}
		}
		return res;
	}

	/**
	 * Check if the text can be inserted in the specified offset and adjust it if needed.
	 * @param doc The document.
	 * @param offset The offset when is dropped.
	 * @return The adjusted offset.
	 */
	private static int adjustInsertOffset(Document doc, int offset){
		int dropOffset = offset;
		String dragedText = null;
		if (doc instanceof SyntaxDocumentBase) {
			SyntaxDocumentBase document = (SyntaxDocumentBase)doc;
			LiveTreeModel treeModel = document.getLiveTreeModel();
			if (treeModel != null) {
				try {
					// Check to what token belongs the offset
					ITokenItem leftTokenItem = document.getLeftTokenItem(offset);
					if (leftTokenItem != null) {
						// Get token information; start, end and type
						int startOffset = document.getOffsetOfLineStart(leftTokenItem.getLine() + 1) + leftTokenItem.getColumn();
						int endOffset = startOffset + leftTokenItem.getLength();
						int type = leftTokenItem.getType();
						// Seek in left
						boolean seekInLeft = (type == 6);
						// Seek in right
						boolean seekInRight = (type == 2 || type == 1);

						if (logger.isDebugEnabled()) {
							logger.debug("CURRENT LEFT TOKEN: " + leftTokenItem + " (" + startOffset + ", " + endOffset + ") TYPE: " + type);
							logger.debug("GO LEFT: " + seekInLeft);
							logger.debug("GO RIGHT: " + seekInRight);
						}

						if (seekInRight) {
							// In right side
							dropOffset = endOffset;
							if (type == 1) {
								// Get the next token and place the drop offset at its end
								ITokenItem nextItem = treeModel.getNextItem(leftTokenItem);
								if (nextItem != null) {
									int nextStart = document.getOffsetOfLineStart(nextItem.getLine() + 1) + nextItem.getColumn();
									int length = nextItem.getLength();
									int nextType = nextItem.getType();

									if (logger.isDebugEnabled()) {
										logger.debug("NEXT TOKEN: " + nextItem + " (" + nextStart + ", " + nextStart + length + ") TYPE: " + nextType);
									}

									dropOffset = nextStart + length;
									// A following token of type 5 loses its first character and
									// the drop moves back by one. This edit happens before the
									// insert and outside the compound edit.
									if (nextType == 5) {
										document.remove(dropOffset - length, 1);
										dropOffset--;
									}
								}
							}
						}

						if (seekInLeft) {
							// In left side
							if (offset < endOffset) {
								dropOffset = startOffset;
							}
						} else if (type == 4 || type == 5) {
							// Tokens of types 4 and 5 lose the character before their last one.
							// The drop offset becomes the old end minus one, matching the
							// shortened text.
							document.remove(endOffset - 2, 1);
							dropOffset = endOffset - 1;
						}

					} else {
						if (logger.isDebugEnabled()) {
							logger.debug("TRY TO DROP IN ELEMENT's ATTRIBUTE");
						}
						// Can be a tree insert in attribute position
						leftTokenItem = treeModel.getItemAt(document.getLineOfOffset(offset), document.getColumnOfOffset(offset), false);
						// Case for drop of element in elements attribute position
						if (leftTokenItem != null) {
							if (logger.isDebugEnabled()) {
								logger.debug("THE OTHER TOKEN: " + leftTokenItem);
							}

							leftTokenItem = treeModel.getNextItem(leftTokenItem);
							if (leftTokenItem != null) {
								if (logger.isDebugEnabled()) {
									int start = document.getOffsetOfLineStart(leftTokenItem.getLine() + 1) + leftTokenItem.getColumn();
									int length = leftTokenItem.getLength();
									int type = leftTokenItem.getType();
									logger.debug("NEXT TOKEN: " + leftTokenItem + " (" + start + ", " + start + length + ") TYPE: " + type);
								}

								if (leftTokenItem.getType() == 3 || leftTokenItem.getType() == 5) {
									int startOffset = document.getOffsetOfLineStart(leftTokenItem.getLine() + 1) + leftTokenItem.getColumn();
									int length = leftTokenItem.getLength();
									int endOffset = startOffset + length;

									if (endOffset > offset) {
										dropOffset = endOffset;
										if (leftTokenItem.getType() == 5) {
											document.remove(dropOffset - length, 1);
											dropOffset--;
										}
									}
								}
							}
						}
					}
				} catch (BadLocationException e1) {
					logger.error(e1.getMessage(), e1);
				}
			}
		}
		// Return adjusted offset
		return dropOffset;
	}

	/**
	 * Insert text at an adjusted offset and indent the inserted range.
	 * @param page The text page.
	 * @param text The text to be inserted.
	 * @param offset The offset of insert.
	 * @throws TextOperationException If an error occurs
	 */
	public static void insertText(WSXMLTextEditorPage page, String text, int offset) throws TextOperationException {
		SerializerState serializerState = null;
		// A serializer state is used only when the page's schema manager delegates to one that
		// implements it. Otherwise null means no per-element space rules.
		if (page.getXMLSchemaManager() instanceof SchemaManagerProvider) {
			SchemaManagerProvider<?> cmsSchemaManager = (SchemaManagerProvider<?>)page.getXMLSchemaManager();
			if (cmsSchemaManager.getSchemaManager() instanceof SerializerState) {
				serializerState = (SerializerState) cmsSchemaManager.getSchemaManager();
			}
		}
		Document document = page.getDocument();

		// The offset is adjusted before the compound edit begins, so any removal it does is not
		// grouped with the insert.
		int insertOffset = adjustInsertOffset(document, offset);
		try {
			page.beginCompoundUndoableEdit();
			// A Position taken before the insert tracks document edits, so the caret can be placed
			// at the start of the inserted text after reindenting shifts offsets.
			Position startPosition = document.createPosition(insertOffset);
			document.insertString(insertOffset, text, null);
			if (document instanceof SyntaxDocumentBase) {
				// Indent the range
				IndentUtils.indentRangeWithState((SyntaxDocumentBase)document, serializerState, ((SyntaxDocumentBase)document).computeTabString(),
						 insertOffset, insertOffset + text.length(), true, false);
			}
			page.setCaretPosition(startPosition.getOffset());
		} catch (BadLocationException e) {
			throw new TextOperationException(e.getMessage(), e);
		} finally {
			page.endCompoundUndoableEdit();
		}
	}

	/**
	 * Create a string to be inserted to create indent.
	 * @param forceTab Force tab as indent.
	 * @param sizeOfIndent The size of the indent.
	 * @param allowOneSpace Allow space char for indent even if required indent is 0.
	 * @return String to insert for indent.
	 */
	public static String createIndentString(boolean forceTab, int sizeOfIndent,
			boolean allowOneSpace) {
		if (forceTab) {
			return "\t";
		} else {
			StringBuilder sb = new StringBuilder();
			int len = sizeOfIndent;
			// Zero or negative sizes give an empty string unless allowOneSpace is set, in which
			// case a single space is returned.
			if (allowOneSpace && len <= 0) {
				// Always allow one space inserted
				len = 1;
			}
			for (int i = 0; i < len; i++) {
				sb.append(' ');
			}
			return sb.toString();
		}
	}

}
