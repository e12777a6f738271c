package ro.dalvetec.exml.editor.yaml.completion;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.charsequence.CharSequenceUtil;
import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.contentcompletion.CompletionSelector;
import ro.dalvetec.contentcompletion.TextCompletionSupport;
import ro.dalvetec.contentcompletion.editor.CCTextComponent;
import ro.dalvetec.contentcompletion.jsonschema.JsonCompletionItem;
import ro.dalvetec.contentcompletion.token.TokenAtOffset;
import ro.dalvetec.contentcompletion.token.TokenUtils;
import ro.dalvetec.document.EditorDocument;
import ro.dalvetec.document.IndentUtils;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.syntaxhighlight.marker.LineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;

/**
 * Content completion handler for YAML documents. It auto-closes quoted keys, adds a newline and
 * indent after commas and opening brackets, indents inserted items under list entries, and adds a
 * comma after the previous value when a quote is typed.
 */
public class YamlCompletionHandler extends TextCompletionSupport {

  private static final Logger LOG = LoggerFactory.getLogger(YamlCompletionHandler.class);

  public YamlCompletionHandler(CCTextComponent component) {
    super(component, false, true, true);
  }

  /**
   * Checks if the given offset is on a word boundary.
   */
  @Override
  protected boolean isAtValueBoundary(int caretLine) {
    // Stays true when the offset cannot be mapped to a line, so a bad location counts as a
    // boundary.
    boolean onWordBoundary = true;
    try {
      final SyntaxDocumentBase document = (SyntaxDocumentBase) textComponent.getDocument();
      final int column = document.getColumnOfOffset(caretLine);
      final int line = document.getLineOfOffset(caretLine);
      final CharSequence text = document.getLineText(line);
      final String beforeCaret = text.subSequence(0, column).toString();
      final String afterCaret = text.subSequence(column, text.length()).toString();
      // An empty side counts as a boundary, so the caret at either end of a line only needs a
      // separator on the other side.
      final boolean beforeCaretOk = beforeCaret.isEmpty() || CharacterClassifier.isSeparator(beforeCaret.charAt(beforeCaret.length() - 1));
      final boolean afterCaretOK = afterCaret.isEmpty() || CharacterClassifier.isSeparator(afterCaret.charAt(0));
      onWordBoundary = beforeCaretOk && afterCaretOK;
    } catch (BadLocationException e) {
    }
    return onWordBoundary;
  }

  /**
   * Checks if the selected item can be auto-completed.
   *
   * @return <code>true</code> if the item is a required JSON completion item.
   */
  @Override
  protected boolean isRequiredItem(char c, CompletionItem item, String prefix, int docOffs) {
    boolean ret = false;
    if (item instanceof JsonCompletionItem) {
      JsonCompletionItem jsonCi = (JsonCompletionItem) item;
      ret = jsonCi.isRequired();
    }
    return ret;
  }

  @Override
  protected void insertEmptyQuotes(char c, int tokenType, SyntaxDocumentBase doc, int docOffs) {
    // Only a double quote typed in a block-open token triggers auto-closing. Single quotes and
    // other tokens are left alone.
    if (isBlockOpenToken(tokenType) && c == '"') {
      try {
        //Auto close:
        int line = doc.getLineOfOffset(docOffs);
        int column = doc.getColumnOfOffset(docOffs);
        final CharSequence text = doc.getLineText(line);
        if (column <= text.length()) {
          final String afterCaret = text.subSequence(column, text.length()).toString().trim();
          // Completes the pair only when nothing but whitespace follows the caret, so existing
          // text after the caret is never pushed along.
          if (afterCaret.isEmpty()) {
            final String toInsert = ": \"\"";
            doc.insertString(docOffs, toInsert, null);
            // Puts the caret between the inserted quotes. For example, typing '"' at offset 10
            // inserts ': ""' and sets the caret to 13.
            textComponent.setCaretPosition(docOffs + ": \"".length());
          }
        }
      } catch (BadLocationException e) {
        LOG.error(e.getMessage(), e);
      }
    }
  }

  /**
   * ENTER = insert lf
   */
  @Override
  protected boolean handleEnterKey(boolean controlPressed, boolean altPressed, boolean altGrPressed, boolean metaPressed) {
    boolean ret = false;
    // Any modifier hands the key back to the default Enter handling, because ret stays false.
    if (!controlPressed && !altPressed && !altGrPressed && !metaPressed) {
      int pos = textComponent.getCaretPosition();
      // At offset 0 there is no text before the caret, so no comma or bracket rule can apply.
      if (pos > 0) {
        EditorDocument doc = (EditorDocument) textComponent.getDocument();
        try {
          int line = doc.getLineOfOffset(pos);
          int column = doc.getColumnOfOffset(pos);
          final String text = doc.getLineText(line).toString();
          final String beforeCaret = text.substring(0, column).trim();
          final String afterCaret = text.substring(column);
          // After a trailing comma, the new line keeps the current line's leading whitespace and
          // completion opens at once.
          if (beforeCaret.endsWith(",") && afterCaret.trim().isEmpty()) {
            CharSequence s = CharSequenceUtil.getWSCharsAtStart(text);
            try {
              StringBuilder sb = new StringBuilder("\n");
              sb.append(s);
              doc.insertString(pos, sb.toString(), null);
              textComponent.setCaretPosition(pos + sb.length());
              // The finally block reports the key as handled even if showing the window throws.
              // The outer catch then swallows the exception.
              requestCompletion((char) 0);
            } finally {
              ret = true;
            }
          } else if ((beforeCaret.endsWith("{") || beforeCaret.endsWith("[")) && afterCaret.trim().isEmpty()) {
            CharSequence s = CharSequenceUtil.getWSCharsAtStart(text);
            try {
              StringBuilder sb = new StringBuilder("\n");
              sb.append(s);
              sb.append(doc.computeTabString());
              doc.insertString(pos, sb.toString(), null);
              textComponent.setCaretPosition(pos + sb.length());
            } finally {
              ret = true;
            }
          }
        } catch (Exception e2) {
        }
      }
    }
    return ret;
  }

  /**
   * Computes the indent for the content of the list item on the given line, taking into account
   * the starting "- " of the item.
   * @param text the line used to compute the indent of the list item.
   * @return the indent for the list item content.
   */
  private CharSequence getListItemIndent(String text) {
    CharSequence s = CharSequenceUtil.getWSCharsAtStart(text);
    int indentValue = s.length();
    // If has entry marker "- " take less indent for content
    if (text.length() > indentValue + 2) {
      String currentCharacter = text.substring(indentValue, indentValue + 2);
      if (currentCharacter.equals("- ")) {
        int offset = indentValue + 2;
        int indentSize = Options.getInstance().getIntegerProperty("editor.indent.size.v9.2");
        // The indent is the column where the item content starts, minus one indent size. For
        // example, "  - a" with indent size 2 gives offset 4, so the indent is 2 characters. This
        // assumes indentSize is no greater than offset.
        s = s.subSequence(0, offset - indentSize);
      }
    }
    return s;
  }

  /**
   * Insert the selected completed item and generate its required content.
   *
   * @param item       Item to insert.
   * @param c          The character added to the text document.
   * @param docOffset  The text used to select the item.
   * @return <code>true</code> if the completed item is inserted in the document.
   */
  @Override
  protected boolean insertCompletion(CompletionItem item, char c, String docOffset) {
    boolean itemInserted = false;
    // When required-content generation is off, the base class inserts the item.
    if (Options.getInstance().getBooleanProperty("yaml.cc.generate.required.content")) {
      try {
        final CompletionItem selectedItem = CompletionSelector.expandTemplate(item, docOffset, false);
        String itemTextToInsert = selectedItem.getInsertString();
        int cursorIndexOnItem = selectedItem.getCaretPosition();
        // Calculate the new caret position
        int docOffs = getInitialCaretOffset();
        // A caret index of -1 means the caret goes after the whole inserted text.
        int caretOffsInInsertedText = cursorIndexOnItem == -1 ? itemTextToInsert.length() : cursorIndexOnItem;
        int offsetCaretAfterInserted = docOffs + caretOffsInInsertedText;
        // The insertion, the re-indent and the caret move undo as one edit. The finally block
        // always closes the compound edit.
        textComponent.beginCompoundUndoableEdit(); // Insert the selected item
        textComponent.replaceSelection(itemTextToInsert);
        // Indent the inserted text
        int caretOffset = offsetCaretAfterInserted;
        try {
          final EditorDocument document = (EditorDocument) textComponent.getDocument();
          int lineOfTextStart = document.getLineOfOffset(docOffs);
          if (lineOfTextStart < document.getLineCount()) {
            String text = document.getLineText(lineOfTextStart).toString();
            CharSequence s = getListItemIndent(text);
            // Lines after the first inserted line are re-indented. The first line keeps the indent
            // already typed before the item.
            int startLineOffsetOfInsertion = document.getOffsetOfLineStart(lineOfTextStart + 1);
            // Single-line insertions end before the next line starts, so there is nothing to
            // indent.
            if (startLineOffsetOfInsertion < offsetCaretAfterInserted) {
              int[] indentResult = IndentUtils.indentLines(document, false, startLineOffsetOfInsertion, offsetCaretAfterInserted, s.toString());
              // The inclusive indent end, minus one, becomes the caret position after the
              // indentation shifted the text.
              caretOffset = indentResult[1] - 1;
            }
          }
        } catch (BadLocationException e) {
          if (LOG.isDebugEnabled()) {
            LOG.debug(e.getMessage(), e);
          }
        }
        // Clamped so the caret never goes past the end of the document.
        textComponent.setCaretPosition(Math.min(caretOffset, textComponent.getDocument().getLength()));
        itemInserted = true;
      } catch (CancelledException e) {
      } finally {
        textComponent.endCompoundUndoableEdit();
      }
    } else {
      itemInserted = super.insertCompletion(item, c, docOffset);
    }
    return itemInserted;
  }

  @Override
  protected boolean isStringOrValueToken(int tokenType) {
    return isBlockOpenToken(tokenType) || tokenType == 4;
  }

  @Override
  protected boolean isNameToken(int tokenType) {
    return tokenType == 5;
  }

  @Override
  public boolean isSeparatorToken(int tokenType) {
    return tokenType == 1;
  }

  @Override
  protected boolean isEndOfObjectToken(int tokenType) {
    return tokenType == 10;
  }

  private static boolean isBlockOpenToken(int tokenType) {
    return tokenType == 3
        || tokenType == 25
        || tokenType == 19;
  }

  @Override
  protected int getReplacementStart(int totalInsert, String text, int linesToGet, boolean afterEnter) {
    String s = "";
    try {
      final SyntaxDocumentBase document = (SyntaxDocumentBase)textComponent.getDocument();
      TokenAtOffset currToken = TokenUtils.getTokenAt(document, totalInsert);
      if (currToken != null) {
        s = currToken.getText();
      }
    } catch (BadLocationException e) {
    }
    // After Enter, for text that starts with a quote, the caret moves back one offset per line
    // taken. Empty quoted tokens ("" or '') fall through to the base computation.
    if (afterEnter && linesToGet >= 1 && text.startsWith("\"") && !"\"\"".equals(s) && !"''".equals(s)) {
      return totalInsert - linesToGet;
    }
    return super.getReplacementStart(totalInsert, text, linesToGet, afterEnter);
  }

  @Override
  protected int getIgnoredOffset(int pos) {
    // -1 disables any offset adjustment from the base class.
    return -1;
  }

  /**
   * Inserts a comma after the previous value when one is needed.
   *
   * @param c The typed char.
   */
  @Override
  protected void insertTrailingComma(char c) {
    int pos = textComponent.getCaret().getDot();
    EditorDocument doc = (EditorDocument) textComponent.getDocument();
    // get token at the caret position
    try {
      TokenAtOffset tokenAtCaret = TokenUtils.getTokenAt(doc, pos);
      if (tokenAtCaret != null) {
        int tokenType = tokenAtCaret.getType();
        boolean isBlockOpen = isBlockOpenToken(tokenType);
        boolean acceptNonBlockCode = isStringOrValueToken(tokenType);
        if (isBlockOpen || acceptNonBlockCode) {
          int lineOfCaret = doc.getLineOfOffset(pos);
          // Returns a 1-based line number. That is why the token lookup below uses previousLine -
          // 1.
          int previousLine = findPreviousNonBlankLine(doc, pos);
          if (previousLine != -1) {
            boolean isSameLine = lineOfCaret == previousLine;
            // Get the token list for the previous line
            LineInfoTokens fifoTokens = doc.getTokenMarker().getFirstLevelLineTokens(previousLine - 1);
            Boolean contentShouldEndWithComma = null;
            TokenInfo tokenInfo = new TokenInfo();
            // Walk the tokens backwards to decide whether a comma is needed
            for (int i = fifoTokens.getSize() - 1; i >= 0; i--) {
              fifoTokens.getTokenInfo(i, tokenInfo);
              switch (tokenInfo.id) {
                case 18:
                  // An opening brace needs no comma before the new value. Any other character in
                  // this token does.
                  contentShouldEndWithComma = doc.getText(doc.getOffsetOfLineStart(previousLine) + tokenInfo.offsetInLine, 1).charAt(0) != '{';
                  break;
                case 23:
                  // The same rule as above for an opening square bracket.
                  contentShouldEndWithComma = doc.getText(doc.getOffsetOfLineStart(previousLine) + tokenInfo.offsetInLine, 1).charAt(0) != '[';
                  break;
                case 21:
                  contentShouldEndWithComma = Boolean.FALSE;
                  break;
                case 9:
                  contentShouldEndWithComma = Boolean.FALSE;
                  break;
                case 0:
                // Tokens of types 0 and 127 are ignored. The scan moves on to the previous token.
                case 127:
                  // Skip these tokens.
                  break;
                default:
                  // For jumping to previous lines we consider we need to append a comma by default according to the last token.
                  if (isSameLine) {
                    int tokenOffs = doc.getOffsetOfLineStart(previousLine) + tokenInfo.offsetInLine;
                    int tokenEndOffs = tokenOffs + tokenInfo.length;
                    // On the caret's own line, tokens that touch or follow the caret are ignored.
                    // Only content before the caret can need a comma.
                    if (tokenOffs > pos || tokenOffs <= pos && pos <= tokenEndOffs) {
                      // Skip tokens at or after the caret
                      break;
                    }
                  }
                  contentShouldEndWithComma = Boolean.TRUE;
                  break;
              }
              // Stop finding the latter token if we know whether a comma is needed:
              if (contentShouldEndWithComma != null) {
                // The first decision stops the scan. tokenInfo still holds the deciding token,
                // which the insert below relies on.
                break;
              }
            }
            // If we found that we need to put a comma at the end, insert it:
            if (Boolean.TRUE == contentShouldEndWithComma) {
              if (isSameLine) {
                // On the same line, the comma goes right after the deciding token.
                doc.insertString(doc.getOffsetOfLineStart(lineOfCaret) + tokenInfo.offsetInLine + tokenInfo.length, ",", null);
              } else {
                // On an earlier line, the comma goes just before that line's delimiter, at the end
                // of its text.
                doc.insertString(doc.getOffsetOfLineEnd(previousLine) - doc.getDefaultLineDelimiter().length(), ",", null);
              }
            }
          }
        }
      }
    } catch (BadLocationException e1) {
    }
    // Completion is switched off even when no comma was inserted or the location was bad.
    setCompletionActive(false);
  }

  /**
   * Iterate the doc to find the first non-blank line from the given offset position.
   *
   * @param doc the document on which to iterate.
   * @param offset from where to iterate.
   * @return -1 if not found, else the 1-based index of a non-blank line.
   * @throws BadLocationException if an offset is not valid.
   */
  private static int findPreviousNonBlankLine(SyntaxDocumentBase doc, int offset) throws BadLocationException {
    int result = -1;
    int lineOfCaret = doc.getLineOfOffset(offset);
    String line = doc.getLineText(lineOfCaret).toString();
    // Substring to search before caret
    line = line.substring(0, doc.getColumnOfOffset(offset - 1));
    while (line.trim().isEmpty()) {
      lineOfCaret--;
      line = null;
      // Line numbers are 1-based. Going below 1 means every earlier line is blank, so the result
      // is -1.
      if (lineOfCaret < 1) {
        break;
      }
      line = doc.getLineText(lineOfCaret).toString();
    }
    if (line != null) {
      result = lineOfCaret;
    }
    return result;
  }

  @Override
  protected void onCompletionInserted(String s) {
    // Nothing
  }

  protected boolean isExtraHandlingEnabled() {
    return false;
  }

}
