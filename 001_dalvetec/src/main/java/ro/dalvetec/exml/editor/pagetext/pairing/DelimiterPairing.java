package ro.dalvetec.exml.editor.pagetext.pairing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.EscapingLanguage;
import ro.dalvetec.exml.editor.LanguageDelimiters;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.syntaxhighlight.marker.LineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.SecondaryLineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;
import ro.dalvetec.syntaxhighlight.marker.TokenMarkerFactory;

/**
 * Toggles delimiters (e.g. parenthesis) around selected text.
 */
public class DelimiterPairing {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DelimiterPairing.class.getName());

  /**
   * Offset not found.
   */
  private static final int NOT_FOUND = -1;

  /**
   * Continue the search on the adjacent lines.
   */
  private static final int SEARCH_CONTINUE = -2;

  /**
   * Result of the toggle operation.
   * <ol>
   *   <li>if delimiters were added
   *   <li>if delimiters were removed
   * </ol>
   */
  public static class SelectionResult {

    public final boolean changed;
    public final int start;
    public final int end;

    /**
     * Constructs a result instance
     *
     * @param changed <code>true</code> if delimiters or prefixes were added,
     * <code>false</code> if they were removed
     * @param start Start of the expected selection after the operation is done
     * @param end End of the expected selection after the operation is done
     */
    public SelectionResult(boolean changed, int start, int end) {
      this.changed = changed;
      this.start = start;
      this.end = end;
    }
  }

  /**
   * Toggles the delimiters of the language around the selection or the caret.
   * If the selection or the caret is inside delimiters, these are removed,
   * otherwise the selection (or the line of the caret) is wrapped with them.
   * Nested delimiters are converted to or from their nested form.
   *
   * @param document The document in which the selection exists
   * @param selectOff Offset: selection start
   * @param selectOn Offset: selection end
   * @param languages If more than one language is used in one line
   * (e.g. XSLT), the first is the parent, the rest are children (e.g. XPATH).
   * @param renameHandler Optional handler to rename a matching XML tag.
   * See {@link RenameHandler#wrap(SyntaxDocumentBase, int, int, int, LanguageDelimiters)}
   * and {@link RenameHandler#unwrap(SyntaxDocumentBase, int, int[], LanguageDelimiters)}.
   * @return The offsets for the expected selection and if delimiters were added.
   */
  public static SelectionResult computeRenameSelection(SyntaxDocumentBase document, int selectOff, int selectOn,
      LanguageDelimiters[] languages, RenameHandler renameHandler) {
    int start = NOT_FOUND;
    int end = NOT_FOUND;
    boolean changed = false;
    boolean renameMatchingTag = Options.getInstance().getBooleanProperty("code.insight.rename.matching.tag");
    try {
      int lineNo = document.getLineOfOffset(selectOff);
      CharSequence line = document.getLineText(lineNo);
      TokenMarker tokenMarker = document.getTokenMarker();
      // parse document up to lineNo
      tokenMarker.markTokensSync(line, lineNo - 1);
      LineInfoTokens secondPassTokens = tokenMarker.getSecondLevelLineTokens(lineNo - 1);
      // check languages for the editing point
      int column = document.getColumnOfOffset(selectOff);
      // With a caret and no selection, the language is taken at the first non-blank column, so
      // leading whitespace tokens do not pick the parent language.
      if (selectOff == selectOn) {
        // no selection: use the first non-whitespace column of the line
        String lineString = line.toString();
        // For a blank line, trim gives an empty string and indexOf returns 0.
        int firstNonWS = lineString.indexOf(lineString.trim());
        column = firstNonWS;
      }
      LanguageDelimiters language = findLanguage(secondPassTokens, column, languages);
      // correct tokens
      LineInfoTokens lineTokens = mergeEscapedTokens(secondPassTokens, line, language);
      if (selectOff == selectOn) {
        // caret without selection
        int[] delimRange = findDelimiterRange(document, selectOff, lineNo, lineTokens, line, language, false);
        if (delimRange != null) {
          // the caret is inside delimiters: remove them
          int[] rv = null;
          if (renameMatchingTag && renameHandler != null) {
            rv = renameHandler.unwrap(document, selectOff, delimRange, language);
          } else {
            rv = unwrapDelimiters(document, selectOff, delimRange, language);
          }
          start = rv[0];
          end = rv[1];
        } else {
          // no delimiters around the caret: wrap the line
          int lineStart = document.getOffsetOfLineStart(lineNo);
          int lineEnd = lineStart + line.length();
          int[] rv = null;
          if (renameMatchingTag && renameHandler != null) {
            rv = renameHandler.wrap(document, selectOff, lineStart, lineEnd, language);
          } else {
            rv = wrapWithDelimiters(document, selectOff, lineStart, lineEnd, language);
          }
          start = rv[0];
          end = rv[1];
          changed = true;
        }
      } else {
        // selection range
        CharSequence line2 = line;
        int lineNo2 = document.getLineOfOffset(selectOn);
        LineInfoTokens lineTokens2 = lineTokens;
        if (lineNo2 != lineNo) {
          line2 = document.getLineText(lineNo2);
          tokenMarker.markTokensSync(line2, lineNo2 - 1);
          secondPassTokens = tokenMarker.getSecondLevelLineTokens(lineNo2 - 1);
          lineTokens2 = mergeEscapedTokens(secondPassTokens, line2, language);
        }
        // skip whitespace at the selection edges
        int endWordIndex = selectOff;
        while (endWordIndex < document.getLength()
            && CharacterClassifier.isWhitespace(document.getText(endWordIndex, 1).charAt(0))) {
          endWordIndex++;
        }

        int firstWordWyIndex = selectOn;
        while (firstWordWyIndex > 0
            && CharacterClassifier.isWhitespace(document.getText(firstWordWyIndex - 1, 1).charAt(0))) {
          firstWordWyIndex--;
        }
        // When the selection holds only whitespace, the pointers cross, so the original bounds are
        // restored.
        if (firstWordWyIndex <= endWordIndex) {
          endWordIndex = selectOff;
          firstWordWyIndex = selectOn;
        }
        int[] leftDelimRange = findDelimiterRange(document, endWordIndex, lineNo, lineTokens, line, language, false);
        int[] rightDelimRange = findDelimiterRange(document, firstWordWyIndex, lineNo2, lineTokens2, line2, language,
            false);
        if (leftDelimRange != null) {
          // Ranges are sorted so that index 0 is the start and index 1 the end before comparing
          // them with the selection.
          Arrays.sort(leftDelimRange);
          // A range that ends at or before the selection start only touches the selection and does
          // not enclose it, so it is ignored. The same rule applies to the right range.
          if (leftDelimRange[1] <= selectOff) {
            leftDelimRange = null;
          }
        }
        if (rightDelimRange != null) {
          Arrays.sort(rightDelimRange);
          if (rightDelimRange[0] >= selectOn) {
            rightDelimRange = null;
          }
        }
        // the selection without the edge whitespace
        int[] oldSelection = new int[] {endWordIndex, firstWordWyIndex};
        if (leftDelimRange != null && rightDelimRange != null) {
          // Both ends inside one delimited range toggles it off, and changed becomes false.
          if (leftDelimRange[0] == rightDelimRange[0] && leftDelimRange[1] == rightDelimRange[1]) {
            // both ends are in the same delimited range: remove its delimiters
            int[] rv = null;
            if (renameMatchingTag && renameHandler != null) {
              rv = renameHandler.unwrap(document, NOT_FOUND, leftDelimRange, language);
            } else {
              rv = unwrapDelimiters(document, NOT_FOUND, leftDelimRange, language);
            }
            start = rv[0];
            end = rv[1];
            changed = false;
          } else if ("".equals(document.getText(leftDelimRange[1], rightDelimRange[0]
              - leftDelimRange[1]).trim())) {
            // case: (a) (b) -> (a b)
            int[] rv = removeDelimiters(document, leftDelimRange, rightDelimRange, language);
            start = rv[0];
            end = rv[1];
            changed = true;
          } else {
            // case: (a)-(b) -> ((a)-(b))
            // select also the delimiters
            int rangeMinStart = leftDelimRange[0];
            int rangeMaxEnd = rightDelimRange[1];
            int[] rv = wrapWithDelimiters(document, NOT_FOUND, rangeMinStart, rangeMaxEnd, language);
            start = rv[0];
            end = rv[1];
            changed = true;
          }
        } else if (Equaler.verifyArrayEquals(leftDelimRange, oldSelection)
            || Equaler.verifyArrayEquals(rightDelimRange, oldSelection)) {
          // the selection is itself a delimited range: remove its delimiters
          int[] rv = null;
          if (renameMatchingTag && renameHandler != null) {
            rv = renameHandler.unwrap(document,  NOT_FOUND, oldSelection, language);
          } else {
            rv = unwrapDelimiters(document,  NOT_FOUND, oldSelection, language);
          }
          start = rv[0];
          end = rv[1];
          changed = false;
        } else {
          // extend the selection to the delimited ranges at its ends and wrap it
          if (leftDelimRange != null) {
            int maxStart = leftDelimRange[0];
            // The selection grows to cover a partly selected range at either end, so the new
            // delimiters never split an existing pair.
            selectOff = Math.min(maxStart, selectOff);
          }
          if (rightDelimRange != null) {
            int minEnd = rightDelimRange[1];
            selectOn = minEnd;
          }
          int[] rv = new int[2];
          // The rename handler is only used when neither end touches a delimited range, because a
          // widened range goes to the plain wrap.
          if (renameMatchingTag 
              && leftDelimRange == null 
              && rightDelimRange == null && renameHandler != null) {
            rv = renameHandler.wrap(document, NOT_FOUND, selectOff, selectOn, language);
          } else {
            rv = wrapWithDelimiters(document, NOT_FOUND, selectOff, selectOn, language);
          }          
          
          start = rv[0];
          end = rv[1];
          changed = true;
        }
      }
    } catch (BadLocationException ex) {
      // On a bad offset the error is logged and the result keeps start and end at NOT_FOUND.
      logger.error(ex.getMessage(), ex);
    }
    return new SelectionResult(changed, start, end);

  }

  /**
   * Checks if the lines of the selection start with the given prefix
   * (ignoring case and leading whitespace).
   * <b>Requirements:</b>
   * <ol>
   *   <li>if selection single-line
   *   <ul>
   *     <li>prepend with the {@code prefix} if it is missing,
   *     otherwise remove it
   *     <li>if prepend the {@code prefix} then the selection should
   *     extend by the length of the {@code prefix} and
   *     the selection should be selected in the same place as it was initially
   *   </ul>
   *   <li>if selection is multi-line
   *   <ul>
   *     <li>prepend with the {@code prefix} if it is missing in any line
   *     of the selection, otherwise remove it.
   *     <li>if prepend the {@code prefix} then the selection should
   *     extend by the number of lines that it has multiplied by
   *     the length of the {@code prefix} and the
   *     the selection should be selected in the same place as it was initially
   *   </ul>
   * </ol>
   * A selection ending at the start of a line does not include that line.
   *
   * @param document The document in which to toggle
   * @param select1 Offset: start of selection
   * @param select2 Offset: end of selection
   * @param prefix The prefix to toggle
   * @return The bounds of the selection after transform
   */
  public static SelectionResult toggleLinePrefix(SyntaxDocumentBase document, final int select1, final int select2,
      String prefix) {
    boolean changed = false;
    int selectOn = NOT_FOUND;
    int selectOff = NOT_FOUND;
    int start = NOT_FOUND;
    int end = NOT_FOUND;
    boolean remove = true;
    String lowerPrefix = prefix.toLowerCase();
    try {
      // check if the text is multi-line or single line
      int line1 = document.getLineOfOffset(select1);
      int line2 = document.getLineOfOffset(select2);
      int offsetOfLineStart = document.getOffsetOfLineStart(line1);
      int offset2 = select2 - document.getOffsetOfLineStart(line2);
      // Example: a selection from line 3 to column 0 of line 5 prefixes only lines 3 and 4.
      boolean endLineExcluded = line2 > line1 && offset2 == 0;
      if (endLineExcluded) {
        // when the selection ends at the start of a line, that line is not included
        line2--;
      }
      // check that all the lines have the prefix
      for (int i = line1; i <= line2; i++) {
        // Matching ignores case and leading whitespace, so "  // x" counts as having the prefix
        // "//".
        if (!document.getLineText(i).toString().toLowerCase().trim().startsWith(lowerPrefix)) {
          remove = false;
          break;
        }
      }
      if (remove) {
        for (int i = line1; i <= line2; i++) {
          // The first match on the raw line is removed, which is the prefix found after any
          // leading whitespace.
          int commentCharIndex = document.getLineText(i).toString().toLowerCase().indexOf(lowerPrefix);
          document.remove(document.getOffsetOfLineStart(i) + commentCharIndex, prefix.length());
        }
        changed = false;
      } else {
        for (int i = line1; i <= line2; i++) {
          document.insertString(document.getOffsetOfLineStart(i), prefix, null);
        }
        changed = true;
      }
      if (changed) {
        // A selection that starts at a line start stays before the inserted prefix. Otherwise it
        // moves right by the prefix length.
        selectOn = select1 + (select1 == offsetOfLineStart ? 0 : prefix.length());
      } else {
        // On removal the start moves back a fixed 2, clamped to the line start. The prefix length
        // is not used here.
        selectOn = select1 - 2;
        if (selectOn < offsetOfLineStart) {
          selectOn = offsetOfLineStart;
        }
      }
      int multiplier = 1;
      // When the selection ended at a line start, the end line was excluded above, so it is
      // restored here and its column 0 gets no prefix shift.
      if (offset2 == 0) {
        if (endLineExcluded) {
          line2 += 1;
        }
        multiplier = 0;
      }
      // The end keeps its column on its line and shifts by one prefix length, added when inserting
      // and subtracted when removing, then is clamped to the line start.
      selectOff = document.getOffsetOfLineStart(line2) + offset2 + (changed ? 1 : -1) * (prefix.length() * multiplier);
      int offsetOfLineStart2 = document.getOffsetOfLineStart(line2);
      if (selectOff < offsetOfLineStart2) {
        selectOff = offsetOfLineStart2;
      }
    } catch (BadLocationException ex) {
      logger.error(ex.getMessage(), ex);
    }
    return new SelectionResult(changed, selectOn, selectOff);
  }

  /**
   * Find the left and right positions <em>(a|...|b)</em>
   *
   * @param document The document in which to search
   * @param offset The offset inside the range
   * @param language The language of the delimiters
   * @return {@code a}, {@code b}.
   * @throws BadLocationException
   */
  public static int[] findEnclosingRange
  (SyntaxDocumentBase document, int offset,LanguageDelimiters language) throws BadLocationException { 
    return findRangeAtOffset(document, offset, language, false);
  }

  /**
   * Removes the end delimiter of the left range and the start delimiter of the right range.
   * 
   * @param document The document in which to remove the delimiters
   * @param selectionLeft The left delimited range
   * @param selectionRight The right delimited range
   * @param language The language of the delimiters
   * @return The start and end of the expected selection.
   * @throws BadLocationException
   */
  private static int[] removeDelimiters(SyntaxDocumentBase document, int[] selectionLeft, int[] selectionRight, LanguageDelimiters language) throws BadLocationException {
    int start = selectionLeft[0];
    int end = selectionRight[1];
    // (a) (b) -> (a b)
    document.remove(selectionRight[0], language.startDelimiter.length());
    document.remove(selectionLeft[1] - language.endDelimiter.length(), language.endDelimiter.length());
    return new int[] { start, end - language.startDelimiter.length() - language.endDelimiter.length() };
  }

  /**
   * Wraps the text between {@code start} and {@code end} with the delimiters of the language,
   * converting the nested delimiters.
   *
   * @param document The document in which to insert the delimiters
   * @param caret The caret position, or -1 if a range is wrapped
   * @param start Start of the text to wrap
   * @param end End of the text to wrap
   * @param language The language of the delimiters
   * @return The start and end of the expected selection.
   * @throws BadLocationException
   */
  static int[] wrapWithDelimiters(SyntaxDocumentBase document, int caret, int start, int end, LanguageDelimiters language) throws BadLocationException {
    StringBuilder selectionString = new StringBuilder(document.getText(start, end - start));
    // Nested delimiters are converted before the outer ones are added. caretOffset returns how the
    // caret moved within the converted text, starting from 0.
    int caretOffset = replaceNestedDelimiters(selectionString, language, true, 0);
    // escape a trailing dash
    if (language instanceof EscapingLanguage && (selectionString.toString().endsWith("-\\-") ||
        selectionString.toString().endsWith("-"))) {
      selectionString.append("\\");
    }
    selectionString.append(language.endDelimiter);
    selectionString.insert(0, language.startDelimiter);
    document.remove(start, end - start);
    document.insertString(start, selectionString.toString(), null);
    if (caret != NOT_FOUND) {
      // The caret moves right by the start delimiter plus the growth of text before it. Example: a
      // 4-character delimiter with no nested changes moves the caret from 10 to 14.
      int newCaretOff = caret + language.startDelimiter.length() + caretOffset;
      return new int[] { newCaretOff, newCaretOff };
    } else {
      // The returned selection covers the wrapped text without the new delimiters.
      return new int[] {start + language.startDelimiter.length(), start + selectionString.length() - language.endDelimiter.length() };
    }
  }

  /**
   * Remove the left and right delimiters of the range.
   * @param document The document in which to search for delimiters
   * @param caret The caret position, or -1 if a range is unwrapped
   * @param rangeLeft The range including the delimiters
   * @param language The language of the document
   * @return The offsets for the expected selection.
   * @throws BadLocationException 
   */
  static int[] unwrapDelimiters(SyntaxDocumentBase document, final int caret, int [] rangeLeft, LanguageDelimiters language) throws BadLocationException {
    int modCaret = NOT_FOUND;
    if (caret != NOT_FOUND) {
      // The caret becomes relative to the range, then is clamped to the text left after both
      // delimiters are stripped, so a caret on a delimiter lands at the text edge.
      modCaret = caret - rangeLeft[0];
    }
    StringBuilder selectionString = new StringBuilder(document.getText(rangeLeft[0], rangeLeft[1] - rangeLeft[0]));
    selectionString.replace(0, language.startDelimiter.length(), "");
    if (modCaret != NOT_FOUND) {
      modCaret -= language.startDelimiter.length();
      if (modCaret < 0) {
        modCaret = 0;
      }
    }
    int selectionTextLength = selectionString.length();
    selectionString.replace(selectionTextLength - language.endDelimiter.length(), selectionTextLength, "");
    if (modCaret != NOT_FOUND) {
      int selectionStrLen = selectionString.length();
      if (modCaret > selectionStrLen) {
        modCaret = selectionStrLen;
      }
    }
    // Without a caret, 0 is tracked and ignored.
    int newCaretOffset = replaceNestedDelimiters(selectionString, language, false, modCaret == NOT_FOUND ? 0 : modCaret);
    // remove the escape of a trailing dash
    if (language instanceof EscapingLanguage && selectionString.toString().endsWith("\\")) {
      selectionString.deleteCharAt(selectionString.length() - 1);
    }
    // (a) -> a
    document.remove(rangeLeft[0], rangeLeft[1] - rangeLeft[0]);
    document.insertString(rangeLeft[0], selectionString.toString(), null);
    if (caret != NOT_FOUND) {
      int modCaretOff = rangeLeft[0] + newCaretOffset;
      return new int[] {modCaretOff, modCaretOff};
    } else {
      // The selection covers the restored text, whose length may differ from the range minus the
      // delimiters because nested forms are converted back.
      return new int[] {rangeLeft[0], rangeLeft[0] + selectionString.length()};
    }
  }

  /**
   * Merges adjacent tokens of type 1, unless the previous token ends with the end delimiter
   * or the current token ends with the start delimiter.
   * @param lineTokens The tokens for the line
   * @param line The line to check tokens for
   * @param language The language of the delimiters
   * @return The merged tokens.
   */
  private static LineInfoTokens mergeEscapedTokens(LineInfoTokens lineTokens, CharSequence line, LanguageDelimiters language) {
    Stack<TokenInfo> tokens = new Stack<TokenInfo>();
    // The first token is always pushed as it is. position tracks the line column just after the
    // last processed token, since tokens are read by length, not by offsetInLine.
    TokenInfo firstToken = lineTokens.getTokenInfo(0, new TokenInfo());
    tokens.push(firstToken);
    int position = tokens.peek().length;
    if (lineTokens.getSize() > 1) {
      for (int i = 1; i < lineTokens.getSize(); i++) {
        TokenInfo currentToken = lineTokens.getTokenInfo(i, new TokenInfo());
        // get a structural token ID to compare it with a previous token
        byte currentStructTokenId = (currentToken.sTokenMarkerName == null) ? currentToken.id : currentToken.sId;
        int currentLength = currentToken.length;
        // get the last token info from the stack
        int lastTokenLength = tokens.peek().length;
        TokenInfo lastToken = tokens.peek();
        // get a structural token id to compare
        byte lastStructTokenId = (lastToken.sTokenMarkerName == null) ? lastToken.id : lastToken.sId;
        // Only adjacent tokens of structural id 1 are merged. The structural id is sId when the
        // token comes from a nested token marker, otherwise id.
        if (currentStructTokenId == 1
            && currentStructTokenId == lastStructTokenId) {
          boolean canExtendLastToken = true;
          String lastStr = line.subSequence(position - lastTokenLength, position).toString();
          String currentStr = line.subSequence(position, position + currentLength).toString();
          // Merging stops at a delimiter boundary, so for example a token ending with the end
          // delimiter followed by one starting a new delimited region stays as two tokens.
          if (lastStr.endsWith(language.endDelimiter) || currentStr.endsWith(language.startDelimiter)) {
            // a delimiter separates the tokens
            canExtendLastToken = false;
          }
          if (canExtendLastToken) {
            TokenInfo lastToken2 = tokens.pop();
            // The merged token keeps the offset of the earlier token and the summed length, and
            // carries the structural id as its id, dropping the nested marker name.
            tokens.push(new TokenInfo(lastToken2.offsetInLine, lastTokenLength + currentLength, currentStructTokenId));
          } else {
            tokens.push(currentToken);
          }
        } else {
          // different type of tokens
          tokens.push(currentToken);
        }
        position += currentLength;
      }
    }
    LineInfoTokens result = new SecondaryLineInfoTokens();
    result.setLineTokens(tokens.toArray(new TokenInfo[0]));
    return result;
  }

  /**
   * Find the language of the token that contains {@code column}.
   *
   * @param lineTokens The tokens of the line
   * @param column The column to work on
   * @param languages The editor languages
   * @return The language of the token at {@code column}
   */
  private static LanguageDelimiters findLanguage(LineInfoTokens lineTokens, int column, LanguageDelimiters[] languages) {
    TokenInfo token = getTokenAt(lineTokens, column);
    return selectLanguage(token, languages);
  }

  /**
   * Find the structural Token Info among {@code lineTokens} that contain {@code column}.
   *
   * @param lineTokens The tokens of the line
   * @param column The column to look for
   * @return The token containing the column, or the last token if none contains it
   */
  private static TokenInfo getTokenAt(LineInfoTokens lineTokens, int column) {
    // get structural token at the right limit
    TokenInfo token = lineTokens.getTokenInfo(0, new TokenInfo());
    // A column inside the first token, or a line with one token, returns the first token.
    // Otherwise the same TokenInfo is refilled, so when no token contains the column the last
    // token read is returned.
    if (lineTokens.getSize() > 1 && column >= token.length) {
      // the same token info is filled for each token
      for (int i = 1; i < lineTokens.getSize(); i++) {
        lineTokens.getTokenInfo(i, token);
        int elementLen = token.offsetInLine + token.length;
        if (token.offsetInLine <= column
            && column < elementLen) {
          break;
        }
      }
    }
    return token;
  }

  /**
   * Search on the languages provided as parameters and return that language that has the same
   * token marker name as the token provided as parameter. If this language doesn't exists, return
   * the parent language.
   *
   * @param token The token
   * @param languages The editor languages
   * @return Language matching the lexical token
   */
  private static LanguageDelimiters selectLanguage(TokenInfo token, LanguageDelimiters[] languages) {
    // languages[0] is the fallback and must exist. An empty array throws.
    LanguageDelimiters all = languages[0];
    if (token.sTokenMarkerName != null && languages.length > 1) {
      for (int i = 1; i < languages.length; i++) {
        // A child language is chosen only by an exact token marker name match.
        if (languages[i].getTokenMarkerName().equals(token.sTokenMarkerName)) {
          return languages[i];
        }
      }
    }
    return all;
  }

  /**
   * Finds the delimited range that contains {@code offset}, looking
   * on the previous and next lines for the delimiters if needed.
   *
   * @param document The document to search
   * @param offset The offset to search for
   * @param offsetLineNo The line of {@code offset}
   * @param secondPassLineTokens The marked tokens of the line
   * @param line The text of the line
   * @param language The language of the delimiters
   * @param lenient If a start delimiter at the beginning of a next line does not stop the search
   * @return The bounds of the range or <code>null</code>.
   *
   * @throws BadLocationException
   */
  private static int[] findDelimiterRange(SyntaxDocumentBase document, int offset, int offsetLineNo, LineInfoTokens secondPassLineTokens, CharSequence line, LanguageDelimiters language, boolean lenient) throws BadLocationException {
    // check for delimiter token at offsets for selection
    int lineOffset = document.getOffsetOfLineStart(offsetLineNo);
    int caretOffset = offset - lineOffset;
    int currentPos = 0;
    boolean delimiterTokenCertain = false;
    int i = 0;
    String currentToken = "";
    if (secondPassLineTokens.getSize() > 1) {
      TokenInfo originalTokenInfo = new TokenInfo();
      // The last token is never examined in the loop. The loop stops at the token containing the
      // caret, or at a delimiter-type token (id 1 or 2) whose end equals the caret.
      while (i < secondPassLineTokens.getSize() - 1) {
        secondPassLineTokens.getTokenInfo(i, originalTokenInfo);
        int currentPosTmp = currentPos;
        byte structTokenId = (originalTokenInfo.sTokenMarkerName != null) ? originalTokenInfo.sId : originalTokenInfo.id;
        int caretIsIn = currentPos + originalTokenInfo.length;
        currentToken = line.subSequence(currentPos, currentPos + originalTokenInfo.length).toString();
        delimiterTokenCertain = (structTokenId == 1 || structTokenId == 2);
        if (!delimiterTokenCertain
            && TokenMarkerFactory.isXmlTokenMarker(document.getTokenMarker())) {
          // for XML token markers, token type 12 also counts
          delimiterTokenCertain = structTokenId == 12;
        }
        // the caret may also be at the end of a delimited token
        boolean toEndOfCurrentToken = (currentPosTmp <= caretOffset
            && delimiterTokenCertain)
            && caretOffset <= caretIsIn;
        if (caretOffset < caretIsIn
            || toEndOfCurrentToken) {
          break;
        }
        currentPos += originalTokenInfo.length;
        i++;
      }
    } else {
      // A line with a single token is treated as fully delimited, so its range is searched on the
      // adjacent lines.
      delimiterTokenCertain = true;
    }
    boolean reachedEndOfToken = i == secondPassLineTokens.getSize() - 1;
    // When the scan ran past every candidate, i is stepped back to the last examined token, so the
    // checks against size - 2 below apply to it.
    if (reachedEndOfToken
        && delimiterTokenCertain) {
      i--;
    }
    int[] result = null;
    if (delimiterTokenCertain) {
      int rightEdge = NOT_FOUND;
      int leftEdge = NOT_FOUND;
      // The left edge is on this line only when the caret token begins with the start delimiter.
      // Otherwise it is only searched upward from the first token of the line, so a region
      // continued from earlier lines is found.
      if (currentToken.startsWith(language.startDelimiter)) {
        leftEdge = currentPos + lineOffset;
      } else {
        boolean looksLikeFirstToken = secondPassLineTokens.getSize() <= 2;
        if (looksLikeFirstToken
            || i == 0) {
          if (offsetLineNo > 1) {
            leftEdge = findLineBoundary(document, offsetLineNo - 1, false, language, lenient);
          }
        }
      }
      if (leftEdge > NOT_FOUND) {
        if (currentToken.endsWith(language.endDelimiter)) {
          rightEdge = lineOffset + currentPos + currentToken.length();
        } else {
          // A right edge on later lines is looked for only when the caret token is the last real
          // token of the line, since otherwise the region would have to close on this line.
          boolean cursorInsideBoundary = secondPassLineTokens.getSize() <= 2
              || i == secondPassLineTokens.getSize() - 2;
          if (cursorInsideBoundary
              && offsetLineNo < document.getLineCount()) {
            rightEdge = findLineBoundary(document, offsetLineNo + 1, true, language, lenient);
          }
        }
        if (rightEdge > NOT_FOUND) {
          // A region that ends at rightEdge and starts before leftEdge means the found start
          // delimiter is itself inside a larger pair. The lenient search then widens the result to
          // that pair.
          if (leftEdge > language.startDelimiter.length()) {
            int[] enclosingRange = findRangeAtOffset(document, leftEdge - 1, language, true);
            if (enclosingRange != null
                // verify if the left delimiter is part of a begin-end delimiter pair
                && enclosingRange[0] < leftEdge
                // verify if the enclosing range has the same end as the current range
                && enclosingRange[1] == rightEdge) {
              // in this case expand to the enclosing range
              result = enclosingRange;
            }
          }
          if (result == null) {
            result = new int[] { leftEdge, rightEdge };
          }
        }
      }
    }
    return result;
  }

  /**
   * Search for the delimited range around {@code offset}.
   * @param document The document in which to search for delimiters
   * @param offset The offset inside the range to search for
   * @param language The language of the delimiters
   * @param lenient If a start delimiter at the beginning of a next line does not stop the search
   * @return the leftDelimiter and rightDelimiter of X that
   * offset is between <em>leftDelimiter</em>|X|<em>rightDelimiter</em>.
   * @throws BadLocationException
   */
  private static int[] findRangeAtOffset
  (SyntaxDocumentBase document, int offset, LanguageDelimiters language, boolean lenient) throws BadLocationException {
    int selectionNo = document.getLineOfOffset(offset);
    CharSequence line = document.getLineText(selectionNo);
    TokenMarker tokenMarker = document.getTokenMarker();
    // parse document up to the line
    tokenMarker.markTokensSync(line, selectionNo - 1);
    LineInfoTokens lineTokens = tokenMarker.getSecondLevelLineTokens(selectionNo - 1);
    // fix lineTokens if needed
    lineTokens = mergeEscapedTokens(lineTokens, line, language);
    return findDelimiterRange(document, offset, selectionNo, lineTokens, line, language, lenient);
  }
  
  
  /**
   * Searches the delimiter that ends (or starts) a region continued on the given line,
   * going on to the next (or previous) lines if needed.
   *
   * @param document The document in which to search for delimiters
   * @param line The line to search
   * @param right <code>true</code> to search for the end delimiter on the following lines,
   * <code>false</code> for the start delimiter on the previous lines
   * @param language The language of the delimiters
   * @param lenient If a start delimiter at the beginning of a line does not stop the search
   * @return The offset of the boundary, or a negative value if none was found
   */
  private static int findLineBoundary(SyntaxDocumentBase document, int line, boolean right, LanguageDelimiters language, boolean lenient) {
    return checkLineForDelimiter(document, line, right, language, lenient, true);
  }

  /**
   * Checks the lines after (or before) {@code commentLineNo} for a delimiter.
   * <ul>
   *   <li>{@link #SEARCH_CONTINUE}
   *    - search not allowed on the adjacent lines.
   *   <li>({@link #NOT_FOUND} or other) - boundary found or not.
   * </ul>
   * @param document The document in which to search for delimiters
   * @param commentLineNo The line from which to search
   * @param right <code>true</code> to search on the following lines, <code>false</code> on the previous ones
   * @param language The language of the delimiters
   * @param lenient If a start delimiter at the beginning of a line does not stop the search
   * @param continueSearch If the adjacent lines may be searched
   * @return Boundary
   */
  private static int searchAdjacentLines(SyntaxDocumentBase document, int commentLineNo, boolean right, LanguageDelimiters language, boolean lenient, boolean continueSearch) {
    int offsetLine = NOT_FOUND;
    if (continueSearch) {
      int i = commentLineNo;
      if (right) {
        i++;
        // Line numbers here are compared with getLineCount and with 0, while callers pass lineNo -
        // 1 to the token marker, so this search treats the document lines as counted from 1.
        while (i <= document.getLineCount()) {
          offsetLine = checkLineForDelimiter(document, i, right, language, lenient, false);
          // Each line is checked with continueSearch false, so it returns SEARCH_CONTINUE instead
          // of recursing. The walk stops at the first line that gives a definite answer. With no
          // such line, the result stays SEARCH_CONTINUE, which is negative, and callers treat it
          // as not found.
          if (offsetLine != SEARCH_CONTINUE) {
            break;
          }
          i++;
        }
      } else {
        i--;
        while (i > 0) {
          offsetLine = checkLineForDelimiter(document, i, right, language, lenient, false);
          if (offsetLine != SEARCH_CONTINUE) {
            break;
          }
          i--;
        }
      }
    } else {
      offsetLine = SEARCH_CONTINUE;
    }
    return offsetLine;
  }
  
  /** 
   * Checks a line for the delimiter that ends (or starts) a region.
   * @param document The document in which to search
   * @param commentLineNo line to analyze
   * @param right <strong>right</strong> if <strong>true</strong> else <strong>left</strong>
   * @param language The language of the delimiters
   * @param lenient If a start delimiter at the beginning of the line does not stop the search
   * @param continueSearch to continue searching on the adjacent lines or not
   * @return the left offset, the right offset, {@link #NOT_FOUND} or {@link #SEARCH_CONTINUE}
   */
  private static int checkLineForDelimiter(SyntaxDocumentBase document, int commentLineNo,
      boolean right, LanguageDelimiters language, boolean lenient, boolean continueSearch) {
    int offsetLine = NOT_FOUND;
    TokenMarker tokenMarker = document.getTokenMarker();

    try {
      CharSequence line = document.getLineText(commentLineNo);
      // parse document up to the line
      tokenMarker.markTokensSync(line, commentLineNo - 1);
      LineInfoTokens lineTokens = tokenMarker.getSecondLevelLineTokens(commentLineNo - 1);
      // fix lineTokens if needed
      lineTokens = mergeEscapedTokens(lineTokens, line, language);
      if (right) {
        if (lineTokens.getSize() == 1) {
          // looking on the next lines
          if (commentLineNo < document.getLineCount()) {
            offsetLine = searchAdjacentLines(document, commentLineNo, right, language,
                lenient, continueSearch);
          }
        } else if (lineTokens.getSize() > 1) {
          TokenInfo firstLineTokenInfo = lineTokens.getTokenInfo(0, new TokenInfo());
          byte structTokenId = (firstLineTokenInfo.sTokenMarkerName == null) ? firstLineTokenInfo.id : firstLineTokenInfo.sId;
          boolean overlappingToken = structTokenId == 1;
          if (overlappingToken) {
            int crtTokenLen = firstLineTokenInfo.length;
            String headToken = line.subSequence(0, crtTokenLen).toString();
            // When not lenient, a line that begins a new delimited region ends the downward search
            // with NOT_FOUND instead of matching a later end delimiter.
            if (!lenient && headToken.startsWith(language.startDelimiter)) {
              offsetLine = NOT_FOUND;
            } else if (headToken.endsWith(language.endDelimiter)) {
              // Offset just after the first token, which ends with the end delimiter.
              offsetLine = document.getOffsetOfLineStart(commentLineNo) + crtTokenLen;
            } else if (lineTokens.getSize() == 2
                && commentLineNo < document.getLineCount()) {
              offsetLine = searchAdjacentLines(document, commentLineNo, right, language, lenient, continueSearch);
            }
          }
        }
      } else {
        // !right - on the left side
        if (lineTokens.getSize() == 1) {
          // looking on the previous lines
          if (commentLineNo > 1) {
            offsetLine = searchAdjacentLines(document, commentLineNo, right, language, lenient, continueSearch);
          }
        } else if (lineTokens.getSize() > 1) {
          // The token before the final one is used, so the final token of the line is treated as a
          // line terminator, not as content.
          TokenInfo firstLineTokenInfo = lineTokens.getTokenInfo(lineTokens.getSize() - 2, new TokenInfo());
          byte structTokenId = (firstLineTokenInfo.sTokenMarkerName == null) ? firstLineTokenInfo.id : firstLineTokenInfo.sId;
          boolean overlappingToken = structTokenId == 1;
          if (overlappingToken) {
            int crtTokenLen = firstLineTokenInfo.length;
            String tailToken = line.subSequence(line.length() - crtTokenLen, line.length()).toString();
            if (tailToken.endsWith(language.endDelimiter)) {
              offsetLine = NOT_FOUND;
            } else if (tailToken.startsWith(language.startDelimiter)) {
              // Offset where the trailing token starts, which is the start delimiter of the
              // region.
              offsetLine = document.getOffsetOfLineStart(commentLineNo) + document.getLineText(commentLineNo).length() - crtTokenLen;
            } else if (lineTokens.getSize() == 2
                && commentLineNo > 1) {
              offsetLine = searchAdjacentLines(document, commentLineNo, right, language, lenient, continueSearch);
            }
          }
        }
      }
    } catch (BadLocationException ex) {
      logger.warn(ex.getMessage(), ex);
    }
    return offsetLine;
  }

  /**
   * Converts the delimiters inside the text to their nested form (or back)
   * and keeps track of a caret offset.
   * Delimiters without a pair are also converted.
   *
   * @param document The text to change
   * @param language The language of the delimiters
   * @param leftRep <code>true</code> to convert the delimiters to their nested form,
   * <code>false</code> to convert the nested forms back to delimiters
   * @param caretOffset The place to keep track of a caret or zero
   * @return The new caret offset in {@code document}
   */
  static int replaceNestedDelimiters(StringBuilder document, LanguageDelimiters language, boolean leftRep, int caretOffset) {
    if (language instanceof EscapingLanguage) {
      if (leftRep) {
        return NestedDelimiterEscaper.escape(document, caretOffset);
      }
      return NestedDelimiterEscaper.unescape(document, caretOffset);
    }
    int length = document.length();
    String openerToFind = leftRep ? language.startDelimiter : language.nestedStartDelimiter;
    String openerReplacement = !leftRep ? language.startDelimiter : language.nestedStartDelimiter;
    int openerLength = openerToFind.length();
    int openerDiffLen = openerReplacement.length() - openerLength;
    String closerToFind = leftRep ? language.endDelimiter : language.nestedEndDelimiter;
    String closerReplacement = !leftRep ? language.endDelimiter : language.nestedEndDelimiter;
    int closerLength = closerToFind.length();
    int closerDiffLen = closerReplacement.length() - closerLength;
    List<Integer> closers = new ArrayList<>();
    // Closers are gathered scanning backwards and inserted at the front, so the list ends up in
    // ascending offset order, the same order as the openers.
    for (int i = length - 1; i >= 0; i--) {
      if (closerToFind.equals(document.substring(i, Math.min(length, i + closerLength)))) {
        closers.add(0, i);
      }
    }
    List<Integer> openers = new ArrayList<>();
    for (int i = 0; i < length; i++) {
      if (openerToFind.equals(document.substring(i, Math.min(length, i + openerLength)))) {
        openers.add(i);
      }
    }
    // the pairs already replaced
    List<int[]> replacedRanges = new ArrayList<>();
    while (!openers.isEmpty()) {
      int openOffset = openers.remove(0);
      // Each pass takes the leftmost remaining opener and pairs it with the first closer that no
      // other still-unpaired opener between them claims. A nested pair such as ( ( ) ) is
      // therefore matched outer-first, while the inner pair is still counted.
      int closeOffset = pairClosestDelimiter(openers, closers);
      // A pair is skipped when either end falls strictly inside an already converted pair. Only
      // the outermost level of a nesting is converted. The skipped closer is still removed from
      // the list, so the loop over unpaired closers below does not touch it.
      if (closeOffset != NOT_FOUND && !isInsideRange(openOffset, closeOffset, replacedRanges)) {
        // The closer is replaced before the opener because it lies to the right. Replacing it
        // first leaves openOffset valid even when the two replacements differ in length.
        document.replace(closeOffset, closeOffset + closerLength, closerReplacement);
        if (closeOffset < caretOffset) {
          caretOffset += closerDiffLen;
        }
        document.replace(openOffset, openOffset + openerLength, openerReplacement);
        if (openOffset < caretOffset) {
          caretOffset += openerDiffLen;
        }
        // shift the remaining offsets
        for (int i = 0; i < openers.size(); i++) {
          int openerOff = openers.get(i);
          if (openerOff > openOffset) {
            openerOff += openerDiffLen;
          }
          if (openerOff > closeOffset) {
            openerOff += closerDiffLen;
          }
          openers.set(i, openerOff);
        }
        for (int i = 0; i < closers.size(); i++) {
          int closerOff = closers.get(i);
          if (closerOff > openOffset) {
            closerOff += openerDiffLen;
          }
          if (closerOff > closeOffset) {
            closerOff += closerDiffLen;
          }
          closers.set(i, closerOff);
        }
        replacedRanges.add(new int[] {openOffset, closeOffset});
      }
    }
    // process the closers without pairs
    if (!closers.isEmpty()) {
      // Closers without a pair are replaced right to left, so earlier offsets in the list stay
      // valid while later text changes length.
      for (int i = closers.size() - 1; i >= 0; i--) {
        int closeOffset = closers.get(i);
        document.replace(closeOffset, closeOffset + closerLength, closerReplacement);
        if (closeOffset < caretOffset) {
          caretOffset += closerDiffLen;
        }
      }
    }

    // translate the other symbols of the language, except those that are part of the delimiters
    for (String symbolsToTranslate : language.getNestedSymbols()) {
      String tokenA = leftRep ? symbolsToTranslate : language.toNestedForm(symbolsToTranslate);
      String tokenB = !leftRep ? symbolsToTranslate : language.toNestedForm(symbolsToTranslate);

      int lenA = tokenA.length();
      int end = document.length();
      int diffLen = tokenB.length() - tokenA.length();

      // lenceRight and lenceLeft are how many characters a delimiter extends before a symbol
      // match. With a two-character closer and a one-character symbol, lenceRight is 1, so a
      // symbol that is the last character of a closer is not translated.
      int lenceRight = closerLength - lenA;
      lenceRight = lenceRight < 0 ? 0 : lenceRight;
      int lenceLeft = openerLength - lenA;
      lenceLeft = lenceLeft < 0 ? 0 : lenceLeft;
      // The scan runs right to left, so a replacement only changes text at or after i and earlier
      // candidates keep their offsets. end is refreshed because the text length changes.
      for (int i = end - 1; i >= 0; i--) {
        if (tokenA.equals(document.substring(i, Math.min(end, i + lenA)))
            && !closerToFind.equals(document.substring(i, Math.min(end, i + closerLength)))
            && (i - lenceRight <= 0 || !closerToFind.equals(document.substring(i - lenceRight, Math.min(end, i + lenA))))
            && !openerToFind.equals(document.substring(i, Math.min(end, i + openerLength)))
            && (i - lenceLeft <= 0 || !openerToFind.equals(document.substring(i - lenceLeft, Math.min(end, i + lenA))))) {
          document.replace(i, i + lenA, tokenB);
          if (i < caretOffset) {
            caretOffset += diffLen;
          }
          end = document.length();
        }
      }
    }
    return caretOffset;
  }

  /**
   * @param l The opener offset
   * @param r The closer offset
   * @param all The ranges already processed
   * @return if <strong>l</strong> or <strong>r</strong> is strictly inside any of <strong>all</strong> ranges.
   */
  private static boolean isInsideRange(int l, int r, List<int[]> all) {
    // Bounds are strict, so a new pair that shares an end with an old range is still allowed.
    boolean found = false;
    for (int[] ranges : all) {
      if ((ranges[0] < l && l < ranges[1])
          || (ranges[0] < r && r < ranges[1])) {
        found = true;
        break;
      }
    }
    return found;
  }

  /**
   * Sorts the openers and closers by position and finds the first closer that is
   * not paired with one of the {@code openers}. The found closer is removed from {@code closers}.
   *
   * @param openers Array of opener indexes
   * @param closers Array of closer indexes
   * @return The right end of the pair currently processed, -1 if no pair can be found.
   */
  private static int pairClosestDelimiter(List<Integer> openers, List<Integer> closers) {
    int right = NOT_FOUND;
    List<DelimiterMarker> openersClosers = new ArrayList<>();
    for (Integer opener : openers) {
      openersClosers.add(new DelimiterMarker(opener, true));
    }
    for (Integer closer : closers) {
      openersClosers.add(new DelimiterMarker(closer, false));
    }
    Collections.sort(openersClosers);
    int openNestLevel = 0;
    // pair open-close on the same level
    for (DelimiterMarker marker : openersClosers) {
      if (marker.opening) {
        openNestLevel ++;
      } else {
        if (openNestLevel == 0) {
          // opened-closed on the same level
          right = marker.position;
          break;
        } else {
          // opened-closed on another level
          openNestLevel--;
        }
      }
    }
    // The found closer is removed by value, not by index, so the Integer overload of List.remove
    // is needed. When right is NOT_FOUND, nothing equal to it is in the list, so nothing is
    // removed.
    closers.remove(NumberParserUtil.valueOfInteger(right));
    return right;
  }

  /**
   * Position of an opening or closing delimiter.
   */
  private static class DelimiterMarker implements Comparable<DelimiterMarker> {
    /** Position */
    private final int position;
    /** Opener or closer */
    private final boolean opening;
    /**
     * Constructor.
     * @param position Start offset of delimiter.
     * @param opening <code>true</code> for an opening delimiter.
     */
    public DelimiterMarker(int position, boolean opening) {
      this.position = position;
      this.opening = opening;
    }
    /**
     * Compares this object with the specified object by position.
     */
    @Override
    public int compareTo(DelimiterMarker o) {
      // Subtraction is enough here because positions are non-negative text offsets and cannot
      // overflow. Ties keep insertion order, since Collections.sort is stable and openers are
      // added first.
      return position - o.position;
    }
  }
}
