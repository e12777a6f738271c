package ro.dalvetec.exml.editor.json.completion;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.charsequence.CharSequenceUtil;
import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.contentcompletion.SimpleCompletionItem;
import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.contentcompletion.CompletionSelector;
import ro.dalvetec.contentcompletion.editor.CCTextComponent;
import ro.dalvetec.contentcompletion.editor.CompletionHandler;
import ro.dalvetec.contentcompletion.TextCompletionSupport;
import ro.dalvetec.contentcompletion.token.TokenUtils;
import ro.dalvetec.contentcompletion.token.TokenAtOffset;
import ro.dalvetec.contentcompletion.json.JsonCompletionItem;
import ro.dalvetec.contentcompletion.proposals.TokenCompletionContext;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.exml.editor.layout.IndentOptionsProvider;
import ro.dalvetec.exml.editor.layout.EditorLayoutInfo;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.json.JsonPrettyPrinter;
import ro.dalvetec.syntaxhighlight.marker.LineInfoTokens;
import ro.dalvetec.syntaxhighlight.marker.TokenInfo;

/**
 * Handle JSON specific behaviors. 
 */
public class JsonCompletionHandler extends TextCompletionSupport {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(JsonCompletionHandler.class);
  
  /**
   * Indentation details provider.
   */
  private IndentOptionsProvider indentOptionsProvider;
  
  /**
   * Array mode. When invoked for JSON array completions.
   */
  private boolean arrayMode;

  /**
   * Shows the proposals of the page's completion manager when a completion is asked for,
   * <code>null</code> before the page gives its manager.
   */
  private ProposalsPopup proposalsPopup;
  
  /**
   * Constructor.
   * 
   * @param msp Text editing (multiline).
   * @param arrayMode Array mode. When invoked for JSON array completions.
   * @param indentOptionsProvider Indentation details provider.
   */
  public JsonCompletionHandler(CCTextComponent msp, boolean arrayMode, 
          IndentOptionsProvider indentOptionsProvider) {
    super(msp, true, true, true);
    
    this.arrayMode = arrayMode;
    this.indentOptionsProvider = indentOptionsProvider;
  }
  
  /**
   * Gives the completion manager whose proposals are shown when a completion is asked for: by a
   * quote typed where a value starts, by Ctrl+Space, or after a key is inserted.
   *
   * @param completionManager The completion manager of the page, <code>null</code> for none.
   */
  public void setCompletionManager(CCManager completionManager) {
    proposalsPopup = completionManager != null ? new ProposalsPopup(msp, completionManager, this) : null;
    setCompletionTriggerListener(proposalsPopup);
  }

  /**
   * While proposals are shown, the keys that choose among them go to them, and the typed
   * characters narrow them; Ctrl+Space asks for them.
   *
   * @see ro.dalvetec.contentcompletion.TextCompletionSupport#processKeyEvent(java.awt.event.KeyEvent)
   */
  @Override
  public void processKeyEvent(KeyEvent e) {
    if (proposalsPopup != null && proposalsPopup.handleKeyPressed(e)) {
      e.consume();
      return;
    }
    if (proposalsPopup != null && e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_SPACE
        && (e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0) {
      e.consume();
      requestCompletion((char) 0);
      return;
    }
    super.processKeyEvent(e);
    if (proposalsPopup != null && e.getID() == KeyEvent.KEY_TYPED) {
      proposalsPopup.textChanged();
    }
  }

  /**
   * Return true if the value at the given offset is reached. 
   * 
   * @param offset Offset in the editor document.
   * 
   * @return true if the value at the given offset is reached. 
   */
  @Override
  protected boolean isAtValueBoundary(int offset) {
    // Defaults to true, so a failed offset lookup counts the offset as a boundary.
    boolean valueBoundary = true;
    SyntaxDocumentBase document = (SyntaxDocumentBase) msp.getDocument();
    
    try {
      // Get the line and column for this offset
      int lineNumber = document.getLineOfOffset(offset);
      int columnNumber = document.getColumnOfOffset(offset);
      CharSequence line = document.getLineText(lineNumber);
      String textBeforeOffset = line.subSequence(0, columnNumber).toString();
      String textFromOffset = line.subSequence(columnNumber, line.length()).toString();
      
      boolean isLeftBoundary = true;
      // We have some text before the cursor so check if we have a ':' character
      if(!textBeforeOffset.isEmpty() 
              && !CharacterClassifier.isWhitespace(textBeforeOffset.charAt(textBeforeOffset.length() - 1))
              && ':' != textBeforeOffset.charAt(textBeforeOffset.length() - 1)) {
        // The left side is a boundary at line start, after whitespace, or after ':'. So `"a": |`
        // is a boundary and `"a":x|` is not.
        isLeftBoundary = false;
      }
      boolean isRightBoundary = true;
      // Check the right boundary
      if(!textFromOffset.isEmpty() && !CharacterClassifier.isWhitespace(textFromOffset.charAt(0))) {
        // The right side is a boundary at line end or before whitespace only, so a caret directly
        // before ',' or '}' is not a boundary.
        isRightBoundary = false;
      }
      valueBoundary = isLeftBoundary && isRightBoundary;
    } catch (BadLocationException e) {
      // Silently ignore
    }
    
    return valueBoundary;
  }
  
  /**
   * Get the string to be inserted in the editor when a completion action is invoked. 
   * The trigger character is doubled; a ": " is also added when the current line
   * is empty and the context is not inside braces.
   * 
   * @param document Document
   * @param offset The offset where the completion action occurred.
   * @param triggerCharacter The character that triggered the completion.
   * 
   * @return The insertion string.
   */
  @Override
  protected String getInsertionString(SyntaxDocumentBase document, int offset, char triggerCharacter) {
    // The doubled trigger is the result if the line lookup fails.
    String insertionString = Character.toString(triggerCharacter) + Character.toString(triggerCharacter);
    try {
      // Get the current line text
      int lineNumber = document.getLineOfOffset(offset);
      String currentLine = document.getLineText(lineNumber).toString().trim();
      
      int startBraceOffset = 0;
      boolean forward = false;
      
      /**
       * Compute the details about the token at the given offset
       */
      TokenCompletionContext context = new TokenCompletionContext(
          document, offset, startBraceOffset, forward);
      
      /*
       * In an empty line outside braces we inject the corresponding quote characters and a ":"
       */
      if (currentLine.isEmpty() && !context.isInsideBraces()) {
        // For example, '"' typed on an empty line outside braces inserts `"": `.
        insertionString = Character.toString(triggerCharacter) + Character.toString(triggerCharacter)
                  + ": ";
      } else {
        insertionString = Character.toString(triggerCharacter) + Character.toString(triggerCharacter);
      }
    } catch (BadLocationException e) {
      // Ignore
    }
    
    return insertionString;
  }
  
  /**
   * Checks whether the given item is required or not.
   * 
   * @param triggerCharacter The typed character. 0 if the completions were invoked by using a shortcut.
   * @param completionItem A completion item.
   * @param triggerCharacters Trigger characters.
   * @param tokenKind The kind of the token at caret. For JSON is the one from the Token Marker.
   * 
   * @return A flag indicating the given item is required or not.
   */
  @Override
  protected boolean isRequiredItem(char triggerCharacter, CompletionItem completionItem, String triggerCharacters, int tokenKind) {
    // Only quoted property keys count as required; the trigger and token kind arguments do not
    // affect the result.
    if(completionItem instanceof JsonCompletionItem) {
      // If the property is quoted mark it as required
      if(((JsonCompletionItem) completionItem).isQuotedPropertyKey()) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Insert ': ""' after a typed '"' when nothing follows the caret, and place the 
   * caret between the new quotes.
   * 
   * @param triggerChar The character that trigger the completion.
   * @param tokenKind The current token kind.
   * @param document The document. 
   * @param caretOffset The caret offset. 
   */
  @Override
  protected void insertEmptyQuotes(char triggerChar, int tokenKind, SyntaxDocumentBase document, int caretOffset) {
    // This acts only when '"' is typed inside a quoted value token.
    if(isQuotedValueToken(tokenKind) && triggerChar == '"') {
      try {
        int lineNumber = document.getLineOfOffset(caretOffset);
        int columnNumber = document.getColumnOfOffset(caretOffset);

        CharSequence line = document.getLineText(lineNumber);
        // This guards against a column past the line's end before taking the substring.
        if (columnNumber <= line.length()) {
          // Check that the text to the right of the caret is empty
          String textFromOffset = line.subSequence(columnNumber, line.length()).toString();
          if (textFromOffset.trim().isEmpty()) {
            textFromOffset =  ": "+triggerChar+triggerChar;
            document.insertString(caretOffset, textFromOffset, null);
            // The inserted `: ""` is 4 characters long, so the caret lands at caretOffset + 3,
            // between the new quotes.
            msp.setCaretPosition(caretOffset + textFromOffset.length() - 1);
          }
        }
      } catch (BadLocationException e) {
        logger.error(e.getMessage(), e);
      }
    }
  }
  
  /**
   * Handle Enter key action.
   * 
   * @param hasSelection Has selection.
   * @param isAutoPopupCCShown Auto popup CC shown.
   * @param isAutoInsertCCOn Auto insert CC on
   * @param termination Termination flag.
   * @return {@code true} if key was handled, {@code false} otherwise.
   */
  @Override
  protected boolean handleEnterKey(boolean hasSelection, boolean isAutoPopupCCShown, 
          boolean isAutoInsertCCOn, boolean termination) {
    
    boolean isHandled = false;
    // Check if we are not in array mode
    if(!arrayMode) {
      // A selection, an open popup, auto insert or termination leaves Enter to the default
      // handling.
      if (!hasSelection && !isAutoPopupCCShown && !isAutoInsertCCOn && !termination) {
        int offset = msp.getCaretPosition();
        // At offset 0 there is no text before the caret to inspect.
        if (offset > 0) {
          TokenMarkedDocument document = (TokenMarkedDocument) msp.getDocument();
          try {
            int line = document.getLineOfOffset(offset);
            int column = document.getColumnOfOffset(offset);
            
            // Get the current line
            String currentLine = document.getLineText(line).toString();
            
            String textBeforeOffset = currentLine.substring(0, column).trim();
            String textAfterOffset = currentLine.substring(column);
            
            // Check if the text before the offset is ','" and the text after is empty
            if(textBeforeOffset.endsWith(",") && textAfterOffset.trim().isEmpty()) {
              // Get the line indentation of the current line to preserve it
              CharSequence prevLineChars = CharSequenceUtil.getWSCharsAtStart(currentLine);
              StringBuilder newLineStr = new StringBuilder();
              try {
                // Build new line
                newLineStr.append("\n").append(prevLineChars);
                // The new line copies the leading whitespace of the current line.
                document.insertString(offset, newLineStr.toString(), null);
                // Update the caret position
                msp.setCaretPosition(offset + newLineStr.length());
                
                // Handle the removeEmptyLine action.
                handleRemoveEmptyLine(0, -1);
              } finally {
                // Set in finally: once this branch is taken, Enter counts as handled even if the
                // insert throws. The outer catch swallows the error, so the default Enter action
                // does not run.
                isHandled = true;
              }
            } else if((textBeforeOffset.endsWith("{") || textBeforeOffset.endsWith("["))
                    && textAfterOffset.trim().isEmpty()) {
              // Get the line indentation of the current line to preserve it
              CharSequence prevLineChars = CharSequenceUtil.getWSCharsAtStart(currentLine);
              StringBuilder newLineStr = new StringBuilder();
              try {
                // Build new line
                newLineStr.append("\n").append(prevLineChars);
                // After '{' or '[' one more indent unit is added to the copied indentation.
                newLineStr.append(document.computeTabString());
                document.insertString(offset, newLineStr.toString(), null);
                // Update the caret position
                msp.setCaretPosition(offset + newLineStr.length());
                
              } finally {
                isHandled = true;
              }
            }
          } catch (Exception e) {
            // Do NOTHING
          }
        }
      }
    }
    
    return isHandled;
  }

  /**
   * Insert the completion and format the produced JSON if needed.
   * 
   * @param completionItem The chosen completion.
   * @param triggerChar The char that triggered the completion.
   * @param triggerCharsSoFar The text that was at the caret before invoking the completion dialog.
   * @return {@code true} if insertion was done, {@code false} if the user cancelled the operation e.g. check out for path.
   */
  @Override
  protected boolean insertCompletion(CompletionItem completionItem, char triggerChar, String triggerCharsSoFar) {
    // With the option off, insertion is left entirely to the base class.
    if(Options.getInstance().getBooleanProperty("json.cc.generate.required.content")) {
      // Insert the completion string.
      msp.beginCompoundUndoableEdit();
      try {
        // Initial caret position
        int initialDot = getInitialCaretOffset();
        // Expand the given completion item.
        CompletionItem expandedCompletionItem = CompletionSelector.expandTemplate(completionItem, triggerCharsSoFar, false);
        // Template expanded string
        String completionStr = expandedCompletionItem.getInsertString();
        TokenMarkedDocument doc = (TokenMarkedDocument)msp.getDocument();
        // Get the text details
        TokenCompletionContext context = new TokenCompletionContext(
            doc, initialDot, 0, false);
        if(expandedCompletionItem instanceof SimpleCompletionItem) {
          // Only simple items get a trailing comma, and not when the expanded text already ends
          // with one.
          if(!completionStr.trim().endsWith(",") && context.needsCommaBefore()) {
            completionStr += ",";
          }
        }
        // In array mode a needed comma goes before the item instead.
        if(context.needsCommaAfter() && arrayMode) {
          completionStr = ","+completionStr;
        }
        // -1 means the caret goes after the whole inserted text.
        int caretRelativeOffset = expandedCompletionItem.getCaretPosition();
        if(arrayMode) {
          CompletionHandler.InsertionData charsData = prepareArrayInsertion(completionStr, caretRelativeOffset);
          completionStr = charsData.text;
          caretRelativeOffset = charsData.caretOffset;
        }
        
        // For example, initialDot 100 and a 12-character string give 112 when the caret offset is
        // -1, or 105 when it is 5.
        int newDot = initialDot + (caretRelativeOffset == -1 ? completionStr.length() : caretRelativeOffset);
        // targetDot is always the end of the inserted text and bounds the lines to re-indent.
        int targetDot = initialDot + completionStr.length();
        
        if(expandedCompletionItem instanceof JsonCompletionItem) {
          JsonCompletionItem jsonCompletionItem = (JsonCompletionItem) expandedCompletionItem;
          if(jsonCompletionItem.getSchemaValue().isStringType()) {
            // See if the caret is before the quote
            int selectionStart = msp.getSelectionStart();
            int selectionEnd = msp.getSelectionEnd();
            try {
              String selectedText = msp.getText(selectionStart, selectionEnd - selectionStart);
              // An existing opening quote is kept. The replacement starts after it, and the caret
              // moves one further to match.
              if (selectedText.startsWith("\"")) {
                // Keep the existing quote
                msp.setSelectionStart(selectionStart + 1);
                newDot++;
              }
            } catch (BadLocationException e) {
              // Do Nothing.
            }
          }
        }
        
        // Replace selection
        msp.replaceSelection(completionStr);
        // Format the JSON file.
        if(!arrayMode) {
          try {
            // Fix commas for multiple items
            if(context.getEndOffset() != -1) {
              // -1 means no comma is needed after the item.
              doc.insertString(context.getEndOffset(), ",", null);
            }
            int startLine = doc.getLineOfOffset(initialDot);
            // Only lines between the insertion's start and end are re-indented.
            int endLine = doc.getLineOfOffset(targetDot);
            // Local editor info
            EditorLayoutInfo editorInfo = null;
            // The editor info
            if(indentOptionsProvider != null) {
              editorInfo = indentOptionsProvider.getIndentOptions();
            } else {
              // Default layout when no indentation provider was given.
              editorInfo = new EditorLayoutInfo();
            }
            // Format lines
            String content = JsonPrettyPrinter.indentLines(
                    doc, startLine, endLine, editorInfo);
            // Get document start offset
            int startOffset = doc.getOffsetOfLineStart(startLine);
            // Get document end offset
            int endOffset = doc.getOffsetOfLineEnd(endLine);
            // Format content size
            int formattedContentSize = content.length();
            // Add a new line character
            if(endLine != doc.getLineCount()) {
              // The replaced range runs to the end of endLine. A line break is appended unless
              // endLine equals the line count.
              content += "\n";
            }
            // Read before the replace, to measure how formatting changed the length of the end
            // line.
            CharSequence lineT = doc.getLineText(endLine);
            // Replace the JSON content
            doc.replace(startOffset, endOffset - startOffset, content, null);
            // Fix the caret position
            CharSequence lineText = doc.getLineText(endLine);
            // If multiple lines were processed the caret goes at the end of the formatted content
            if(startLine < endLine) {
              newDot = startOffset + formattedContentSize;
            } else {
              // On a single line the caret shifts by the line's length change: a line going from
              // 10 to 14 characters moves it 4 to the right.
              newDot += lineText.length() - lineT.length();
            }
          } catch (BadLocationException e) {
            if(logger.isDebugEnabled()) {
              logger.debug(e.getMessage(), e);
            }
            newDot = caretRelativeOffset;
          }
        } else {
          newDot = targetDot;
        }
        // Adjust the caret position
        msp.setCaretPosition(Math.min(newDot, msp.getDocument().getLength()));
      } catch (CancelledException e) {
        // False tells the caller nothing was inserted.
        return false;
      } finally {
        msp.endCompoundUndoableEdit();
      }
      return true;
    } else {
      return super.insertCompletion(completionItem, triggerChar, triggerCharsSoFar);
    }
  }
  
  /**
   * Check if the token is String or a value.
   */
  @Override
  protected boolean isStringOrValueToken(int tokenKind) {
    // Kind 4 counts as a value in addition to the quoted kinds.
    return isQuotedValueToken(tokenKind) || tokenKind == 4;
  }
  
  /**
   * Check if the token is a name.
   */
  @Override
  protected boolean isNameToken(int tokenKind) {
    return tokenKind == 5;
  }

  /**
   * Check if we have to close the CC based on the token kind.
   */
  @Override
  public boolean isSeparatorToken(int tokenKind) {
    return tokenKind == 1;
  }
  
  /**
   * Check if the token is '}'.
   */
  @Override
  protected boolean isEndOfObjectToken(int tokenKind) {
    return tokenKind == 10;
  }
  
  /**
   * Check if the token is a quoted value.
   * 
   * @param tokenKind Token kind.
   * @return {@code true} if this is a quoted string and {@code false} otherwise.
   */
  static boolean isQuotedValueToken(int tokenKind) {
    // Keep this set identical to DocumentUrlResolver.isStringToken.
    switch (tokenKind) {
    case 2:
    case 3:
    case 12:
    case 13:
    case 14:
    case 15:
    case 16:
    case 17:
    case 19:
    case 20:
    case 22:
    case 24:
        return true;
    default:
        return false;
    }
  }
  
  /**
   * @see ro.dalvetec.contentcompletion.TextCompletionSupport#getReplacementStart(int, java.lang.String, int, boolean)
   */
  @Override
  protected int getReplacementStart(int offset, String triggerChars, int prefixLength, 
          boolean isQuotedPropName) {
    String tokenStr = "";
    try {
      TokenAtOffset tk = TokenUtils.getTokenAt(
          (SyntaxDocumentBase)msp.getDocument(), offset);
      if(tk != null) {
        tokenStr = tk.getText();
      }
    } catch (BadLocationException e1) {
      // Do nothing
    }
    // A quoted property name replaces back to the prefix start, so the typed quote is included.
    // This does not apply when the token is an empty "" or '' pair.
    if (isQuotedPropName && prefixLength >= 1 && triggerChars.startsWith("\"")
            && !"\"\"".equals(tokenStr) && !"''".equals(tokenStr)) {
      // when user selects a completion which was marked as a quoted property name
      // we want to replace the quote in the model.
      return offset - prefixLength;
    }
    return super.getReplacementStart(offset, triggerChars, prefixLength, isQuotedPropName);
  }
  
  /**
   * @see ro.dalvetec.contentcompletion.TextCompletionSupport#getIgnoredOffset(int)
   */
  @Override
  protected int getIgnoredOffset(int caretOffset) {
    return -1;
  }
  
  /**
   * @see ro.dalvetec.contentcompletion.TextCompletionSupport#insertTrailingComma(char)
   */
  @Override
  protected void insertTrailingComma(char triggerChar) {
    int caretPos = msp.getCaret().getDot();
    TokenMarkedDocument doc = (TokenMarkedDocument) msp.getDocument();
    try {
      TokenAtOffset tk = TokenUtils.getTokenAt(doc, caretPos);
      if(tk != null) {
        int tokenType = tk.getType();
        boolean isQuotedValueToken = isQuotedValueToken(tokenType);
        boolean isValue = isStringOrValueToken(tokenType);
        if(isQuotedValueToken || isValue) {
          int currentLine = doc.getLineOfOffset(caretPos);
          // -1 means there is no non-blank text before the caret, so no comma is added.
          int prevNonBlankLine = findPreviousNonBlankLine(doc, caretPos);
          if(prevNonBlankLine != -1) {
            boolean sameLine = currentLine == prevNonBlankLine;
            
            // The token marker is indexed one below the document's line number.
            LineInfoTokens lineTokens = doc.getTokenMarker().getFirstLevelLineTokens(
                    prevNonBlankLine - 1);
            TokenInfo lastTokenInfo = new TokenInfo();
            Boolean mustAddComma = null;
            // Tokens are scanned from the line's end; the first decisive token sets mustAddComma,
            // and kinds 0 and 127 are skipped.
            tokenLoop: for (int i = lineTokens.getSize() - 1; i >= 0; i--) {
              lineTokens.getTokenInfo(i, lastTokenInfo);
              switch (lastTokenInfo.id) {
              case 0:
              case 127:
                // Skip these tokens
                continue tokenLoop;
              case 9:
                mustAddComma = false;
                break tokenLoop;
              case 18:
                // No comma after a '{'
                int tkStart = doc.getOffsetOfLineStart(prevNonBlankLine) + lastTokenInfo.offsetInLine;
                String tkS = doc.getText(tkStart, 1);
                // Kind 18 needs a comma unless its first character is '{'.
                mustAddComma = tkS.charAt(0) != '{';
                break tokenLoop;
              case 21:
                mustAddComma = false;
                break tokenLoop;
              case 23:
                // No comma after a '['
                tkStart = doc.getOffsetOfLineStart(prevNonBlankLine) + lastTokenInfo.offsetInLine;
                tkS = doc.getText(tkStart, 1);
                // Kind 23 needs a comma unless its first character is '['.
                mustAddComma = tkS.charAt(0) != '[';
                break tokenLoop;
              default:
                if(sameLine) {
                  // Skip the tokens that are not before the caret
                  tkStart = doc.getOffsetOfLineStart(prevNonBlankLine) + lastTokenInfo.offsetInLine;
                  int tkEnd = tkStart + lastTokenInfo.length;
                  // On the caret's own line, tokens that start after the caret or contain it are
                  // skipped, so only text before the caret decides.
                  if(tkStart > caretPos || (tkStart <= caretPos && caretPos <= tkEnd)) {
                    continue tokenLoop;
                  }
                }
                mustAddComma = true;
                break tokenLoop;
              }
            }
            
            // Null means no token decided, and then no comma is added. Autoboxed true is
            // Boolean.TRUE, so the identity test holds.
            if(Boolean.TRUE == mustAddComma) {
              // Insert comma
              if(sameLine) {
                // Here currentLine equals prevNonBlankLine, so the comma goes directly after the
                // deciding token.
                doc.insertString(
                    doc.getOffsetOfLineStart(currentLine) + lastTokenInfo.offsetInLine 
                    + lastTokenInfo.length, 
                    ",", null);
              } else {
                // The comma goes before the line delimiter; getOffsetOfLineEnd is taken to include
                // it.
                doc.insertString(
                    doc.getOffsetOfLineEnd(prevNonBlankLine) - 
                    doc.getDefaultLineDelimiter().length(), 
                    ",", null);
              }
            }
          }
        }
      }
    } catch (BadLocationException e) {
      // Ignore
    }
    
    // Completion is always switched off, even when no comma was added or the lookup failed.
    setCompletionActive(false);
  }
  
  /**
   * Find the first previous line in the document that is not empty.
   * 
   * @param document Document.
   * @param offset Caret offset.
   * 
   * @return The non-blank line.
   * 
   * @throws BadLocationException
   */
  private static int findPreviousNonBlankLine(SyntaxDocumentBase document, int offset) throws BadLocationException {
    int line = document.getLineOfOffset(offset);
    int nonBlankLine = -1;
    
    String lineText = document.getLineText(line).toString();
    // The column of offset - 1 excludes the character just before the offset from the blank test.
    String textBeforeCaret = lineText.substring(0, Math.max(0, document.getColumnOfOffset(offset) - 1));
    while(textBeforeCaret.trim().isEmpty()) {
      // Get the previous text before the caret
      line--;
      textBeforeCaret = null;
      // Lines are numbered from 1; walking above line 1 leaves textBeforeCaret null, so the result
      // is -1.
      if(line < 1 ) {
        break;
      } else {
        lineText = document.getLineText(line).toString();
        // Earlier lines are tested on their whole text, not up to a column.
        textBeforeCaret = lineText;
      }
    }
    
    if(textBeforeCaret != null) {
      nonBlankLine = line;
    }
    
    return nonBlankLine;
  }

  @Override
  protected void onCompletionInserted(String schemaVersion) {
    setCompletionActive(false);
  }
}
