package ro.dalvetec.contentcompletion.xml;

import java.awt.event.KeyEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.editor.CCTextComponent;
import ro.dalvetec.contentcompletion.editor.CompletionKeyHandler;
import ro.dalvetec.contentcompletion.CIValueItem;
import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.contentcompletion.AttributeCompletionItem;
import ro.dalvetec.contentcompletion.CompletionSelector;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.document.EditableSyntaxDocument;
import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.document.EditorDocument;
import ro.dalvetec.document.SelfClosingUtil;
import ro.dalvetec.document.IndentUtils;
import ro.dalvetec.exml.editor.xmleditor.XmlEditHelper;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.ElementTokenItem;
import ro.dalvetec.outline.xml.XmlTokenItem;
import ro.dalvetec.outline.xml.StartTagTokenItem;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Key handler that does most of the work for editing XML in a
 * {@link CCTextComponent}.
 */
public class XmlEditorKeyHandler extends CompletionKeyHandler {
 
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(XmlEditorKeyHandler.class.getName());

  /**
   * Option flag: split end tag when Enter is hit between a start tag and end
   * tag.
   */
  private boolean splitOnEnter = true;
  /**
   * Option flag: if true when start tag is created the corresponding end tag is
   * added to the document.
   */
  private boolean autoCloseTags = true;
  /**
   * Option flag passed when computing the end tag to insert after a typed '>'.
   */
  private boolean closeTagCompletion = true;
  /**
   * Option flag: controls if typing '/' after '<' inserts the end tag and if
   * self-closing tags are detected.
   */
  private boolean closeTagOnSlash = true;
  /**
   * The position of last inserted quote; may point to first position in the
   * document if the last quote inserted is at first position. This is used to
   * determine if we typed explicitly the quote or it was inserted automatically.
   */
  private int quoteOffset = -1;
  /**
   * The last inserted pending quote char.
   */
  private int pendingQuoteChar = -1;
  /**
   * The position of the starting quote.
   */
  private Position quoteStartPosition;
  /**
   * The position of the ending quote.
   */
  private Position quoteEndPosition;
  /**
   * Enables the special handling of the '/' key.
   */
  private boolean slashEnabled = true;
  /**
   * Indicates if the last key event was a typed '>'.
   */
  private boolean lastKeyWasGt = false;

  /**
   * Indicates that a self-closing tag has been detected. 
   * If this flag is true, and the user inserts a '>' sign, the editor should jump at the end of the tag. 
   **/
  private boolean selfClosingPending;

  /**
   * Cstr.
   * 
   * @param textComp The underlying text component.
   */
  public XmlEditorKeyHandler(CCTextComponent textComp) {
    super(textComp);
  }
  
  /**
   * Processes key typed events. If backspace typed, deletes the last
   * autocompleted text.
   * 
   * @param e the current event
   */
  @Override
  protected void handleKeyTyped(KeyEvent e) {
    super.handleKeyTyped(e);
    if (e.getID() == KeyEvent.KEY_TYPED) {
      char keyTyped = e.getKeyChar();
      // Remove the pending quote if the user types backspace
      if (smartEditingEnabled && completionContext != null && autoInsertEnabled) {
        if (keyTyped != '\n' && keyTyped != '\t'
          && (e.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) == 0) {
          if (completionContext.isHandledChar(keyTyped)) {
            return;
          }
          Document document = textComponent.getDocument();
          int caretPos = textComponent.getCaretPosition();
          // Only while an auto-inserted quote is pending, and only when text remains after the
          // caret, so the removal at caretPos cannot run past the document end.
          if (pendingQuoteChar != -1 && keyTyped == '\b'
            && document.getLength() > caretPos) {          
            // Check if there is an extra quote added.
            try {
              // The second char is only removed when the two chars around the caret are not
              // already a matching quote pair.
              if(!document.getText(caretPos - 1, 2)
                .equals(Character.toString((char) pendingQuoteChar) + (char) pendingQuoteChar)) {
                // Remove one extra quote char (at caret pos).
                textComponent.getDocument().remove(textComponent.getCaretPosition(), 1);
              }
            } catch (BadLocationException e1) {
              LOG.error(e1.getMessage(), e1);
            }
          }
        }
      }
    } else if (e.getID() == KeyEvent.KEY_RELEASED) {
      // SHIFT, ALT, CTRL don't reset the pending quote char.
      if (e.getKeyCode() != KeyEvent.VK_SHIFT 
          && e.getKeyCode() != KeyEvent.VK_ALT
          && e.getKeyCode() != KeyEvent.VK_CONTROL) {
        if (quoteOffset != -1) {
          // A release of the pending quote key itself must not clear the pending state, or the
          // closing quote could never be overtyped.
          if (pendingQuoteChar == e.getKeyChar()) {
            return;
          }
          // Reset if another char is typed.
          pendingQuoteChar = -1;
          quoteOffset = -1;
        }
        if (quoteStartPosition != null && quoteEndPosition != null) {
          // The quote region is [start, end]; a caret at the opening quote or beyond the closing
          // one has left the attribute value, so the tracked positions are dropped.
          if (textComponent.getCaretPosition() <= quoteStartPosition.getOffset()
            || textComponent.getCaretPosition() > quoteEndPosition.getOffset()) {
            // Move to other  region. Reset pending quote.
            quoteStartPosition = null;
            quoteEndPosition = null;
          }
        }
      }
    }
  }
  
  /**
   * Handle a char insertion request.
   * 
   * @param ch The character value
   * @return <code>true</code> if the insertion was made.
   */
  @Override
  protected boolean onCharInserted(
      char ch, CompletionItem insertedItem,
      String item, int caretPosition) {
    boolean inserted = super.onCharInserted(
        ch, insertedItem, item, caretPosition);
    
    if(ch == '"' || ch == '\'') {
      pendingQuoteChar = ch;
      quoteOffset = caretPosition + 1;
      try {
        // Swing Positions follow later edits, so the quote region stays valid while the user types
        // inside the value.
        quoteEndPosition = textComponent.getDocument().createPosition(caretPosition + 1);
        quoteStartPosition = textComponent.getDocument().createPosition(caretPosition);
      } catch (BadLocationException e) {
        // On failure all four quote fields are cleared together; the handlers rely on them being
        // either all set or all reset.
        pendingQuoteChar = -1;
        quoteOffset = -1;
        quoteEndPosition = null;
        quoteStartPosition = null;
      }      
    }
    if (inserted && insertedItem instanceof CIValueItem) {
      // Update inserted state.
      CIValueItem value = (CIValueItem) insertedItem;
      // Reported as inserted only when the value text actually changed what was typed.
      inserted = !value.getInsertText().equals(item);
    }
    
    return inserted;
  }
  
  /**
   * Called when the quote is typed.
   */
  @Override
  protected void handleQuoteTyped(int keyChar) {
    try {
      int offset = textComponent.getCaretPosition();
      // offset - 2 is the char before the quote just typed, so the '=' test means the quote opens
      // an attribute value; an offset below 2 throws and falls to the default handling.
      char previousChar = textComponent.getDocument().getText(offset - 2, 1).charAt(0);
      // Read the char after the caret...could be > or /
      char lastChar = textComponent.getDocument().getText(offset, 1).charAt(0);

      if ((keyChar == '"' || keyChar == '\'')
          && previousChar == '='
          && (CharacterClassifier.isWhitespace(lastChar)
              || '>' == lastChar || '/' == lastChar || keyChar == lastChar)) {
        // If the previous char is '=' then add both quotes if the next char is
        // one of: space or >(end of tag start) or /(end of tag end) or the same quote
        try {
          // When the char after the caret is already the same quote, no second quote is inserted;
          // only the pending state is recorded.
          if (keyChar != lastChar) {
            // Add the missing quotation to be in pair
            textComponent.getDocument().insertString(offset, Character.toString((char) keyChar), null);
            // Inserting at the caret moves it past the new quote, so it is reset to stay between
            // the pair.
            textComponent.setCaretPosition(offset);
          }
          pendingQuoteChar = keyChar;
          quoteOffset = offset;
          quoteEndPosition = textComponent.getDocument().createPosition(offset);
          // The region spans from the opening quote (offset - 1) to the closing one (offset).
          quoteStartPosition = textComponent.getDocument().createPosition(offset - 1);
        } catch (BadLocationException e) {
          LOG.error(e.getMessage(), e);
        }
      } else if (previousChar == keyChar
          && lastChar == keyChar
          && quoteOffset == offset - 1) {
        // Over type quote
        // The cursor should be located after the 2 quotes pair
        // Ex: att="", if the user press ", result in att="" and
        // the cursor right after the = sign (after 1st quote)
        // Press another " and result is att="", cursor right after
        // the 2nd ". Repeat.
        try {
          // The doubled quote is removed and the caret jumps past the existing closing quote, so
          // the user types through it instead of adding a third.
          textComponent.getDocument().remove(offset - 1, 1);
          textComponent.setCaretPosition(quoteOffset + 1);
          pendingQuoteChar = -1;
          quoteOffset = -1;
          quoteEndPosition = null;
          quoteStartPosition = null;
        } catch (IllegalArgumentException e) {
          LOG.error(e.getMessage(), e);
        } catch (BadLocationException e) {
          LOG.error(e.getMessage(), e);
        }
      } else if ((keyChar == '"' || keyChar == '\'')
          && lastChar == keyChar
          && quoteEndPosition != null
          && quoteEndPosition.getOffset() == offset) {
        // Overwrite quote only at the end position.
        try {
          // The quote just typed is dropped; the caret stays in front of the existing closing
          // quote.
          textComponent.getDocument().remove(offset - 1, 1);
          textComponent.setCaretPosition(offset); // Keep same position.
          quoteEndPosition = null;
          quoteStartPosition = null;
        } catch (IllegalArgumentException e) {
          LOG.error(e.getMessage(), e);
        } catch (BadLocationException e) {
          LOG.error(e.getMessage(), e);
        }
      }
    } catch (BadLocationException e) {
      // Bad document position, use the default handling...
    }
    super.handleQuoteTyped(keyChar);
  }
  
  /**
   * Handle overtype of the pending quote char.
   * 
   * @param e the event being processed
   * 
   * @return 3 if the pending quote was overtyped, otherwise the result of the
   *         super implementation.
   */
  @Override
  protected int handleOverTypedQuote(KeyEvent e) {
    int offset = textComponent.getCaretPosition();
    // Matches only when the caret sits exactly at the tracked closing quote; a stale
    // pendingQuoteChar with no region is ignored.
    if(e.getID() == KeyEvent.KEY_TYPED && e.getKeyChar() == pendingQuoteChar
        // Could be orphan pending quote char.
        && quoteEndPosition != null && quoteEndPosition.getOffset() == offset) {
      e.consume();
      textComponent.setCaretPosition(offset + 1);
      pendingQuoteChar = -1;
      quoteEndPosition = null;
      quoteStartPosition = null;
      // The code 3 tells the caller the event was consumed as a quote overtype.
      return 3;	        
    }    
    return super.handleOverTypedQuote(e);
  }
  
  /**
   * Handle special case of slash typed without the shift mask and of the '&' char. 
   * @param e The current key event.
   * @return	2 for the slash case, 1 for the '&' case, otherwise the result of
   *          the super implementation.
   */
  @Override
  protected int handleSlashKey(KeyEvent e) {
    // Reset the pending quote if it is typed again.
    if(e.getID() == KeyEvent.KEY_TYPED && e.getKeyChar() == pendingQuoteChar) {
      pendingQuoteChar = -1;
      quoteEndPosition = null;
      quoteOffset = -1;
      quoteStartPosition = null;
    }
    if (e.getKeyCode() == KeyEvent.VK_SLASH) {
      // Only an unshifted slash release with exactly the completion modifiers returns 2; shifted
      // or differently modified slashes go to the super implementation.
      if (e.getID() == KeyEvent.KEY_RELEASED && e.getKeyChar() == '/' 
          && (e.getModifiers() & KeyEvent.SHIFT_MASK) == 0
          && completionModifiers == e.getModifiers()
          && slashEnabled) {
        return 2;
      }
    } else if (e.getKeyChar() == '&'
        && e.getID() == KeyEvent.KEY_TYPED) {
      return 1;
    }
    return super.handleSlashKey(e);
  }
  
  /**
   * Process an XML specific key event.
   * 
   * @param e The key event.
   * @return Always 0.
   */
  @Override
  protected int handleKeyEvent(KeyEvent e) {
    if (splitOnEnter && e.getKeyCode() == KeyEvent.VK_ENTER &&
        e.getID() == KeyEvent.KEY_PRESSED && e.getModifiers() == 0) {
      SyntaxDocumentBase sDoc = (SyntaxDocumentBase) textComponent.getDocument();
      boolean enterHandled = true;
      // Documents that disable Enter handling get the default Enter behaviour.
      if(sDoc instanceof EditorDocument) {
        enterHandled = ((EditorDocument)sDoc).isEnterHandlingEnabled();
      }
      if(enterHandled) {
        LiveTreeModel liveTreeModel = sDoc.getLiveTreeModel();
        if (liveTreeModel != null) {
          boolean isUndoable = false;
          try {
            // All edits of one Enter press are grouped into a single undo step; isUndoable ensures
            // the end call is made only if the begin call did not throw.
            textComponent.beginCompoundUndoableEdit();
            isUndoable = true;
            
            int offset = textComponent.getCaretPosition();
            if (XmlEditHelper.isAfterStartTag(sDoc, offset)) {
              if (IndentUtils.isBeforeEndTag(sDoc, offset, false)) {
                // Grab the end tag off the current line and move to the next
                // line, end of the indenting white space.
                int currentLine = sDoc.getLineOfOffset(offset);
                textComponent.superProcessKeyEvent(e);
                int eol = sDoc.getOffsetOfLineEnd(currentLine);
                // The end tag that followed the caret is now at the start of the new line; a
                // second newline before its line end pushes it one line down, leaving the caret on
                // an empty middle line.
                sDoc.insertString(eol - 1, "\n", null);
                int pos = sDoc.getOffsetOfLineEnd(currentLine + 1);
                // pos - 1 puts the caret before the line terminator of the middle line, after
                // whatever indentation the default Enter handling inserted.
                textComponent.setCaretPosition(pos - 1);
              } else {
                // After the start tag "non-white-space"
                textComponent.superProcessKeyEvent(e);
              }
            } else {
              textComponent.superProcessKeyEvent(e);
            }
          } catch (BadLocationException ble) {
            LOG.warn(ble.getMessage(), ble);
          } finally {
            if(isUndoable) {
              textComponent.endCompoundUndoableEdit();
            }
          }
        } else {
          textComponent.superProcessKeyEvent(e);
        }
      } else {
        textComponent.superProcessKeyEvent(e);
      }
    } else if (smartEditingEnabled
        && autoCloseTags
        && e.getKeyChar() == '>'
        && (e.getID() == KeyEvent.KEY_TYPED || e.getID() == KeyEvent.KEY_RELEASED)
        && !selfClosingPending) {  
        // A KEY_RELEASED right after a typed '>' gets default handling, so the auto-close runs
        // only once per keystroke.
        if ((e.getID() != KeyEvent.KEY_TYPED)
            && (e.getID() != KeyEvent.KEY_RELEASED
                || lastKeyWasGt)) {
          // Default processing, also for a release following a typed '>'.
          textComponent.superProcessKeyEvent(e);
        } else {
          boolean typed = e.getID() == KeyEvent.KEY_TYPED;
          SyntaxDocumentBase sDoc = (SyntaxDocumentBase) textComponent.getDocument();
          if (sDoc.getLiveTreeModel() != null) {
            boolean isUndoable = false;
            try {
              textComponent.beginCompoundUndoableEdit();
              isUndoable = true;
              int offset = textComponent.getCaretPosition();
              if (textComponent.getSelectionStart() != textComponent.getSelectionEnd()) {
                // With a selection the typed char replaces it, so the lookup starts at the
                // selection start.
                offset = Math.min(textComponent.getSelectionStart(), textComponent.getSelectionEnd());
              }

              int line = sDoc.getLineOfOffset(offset);
              // Column minus one inspects the token left of the caret, i.e. the tag being closed
              // by '>'.
              int column = sDoc.getColumnOfOffset(offset) - 1;
              ITokenItem rightItem = sDoc.getLiveTreeModel()
                  .findTokenItem(line, column, true, false);
              
              int selfClosingPos = -1;
              int selfClosingLength = 0;
              
              // Find the following /> relative to the selection in case of a replaced selection
              int[] positionAndLength = computeSelfClosingRange(
                  sDoc, rightItem, textComponent.getSelectionStart(), textComponent.getSelectionEnd());
              if (positionAndLength != null) {
                selfClosingPos = positionAndLength[0];
                selfClosingLength = positionAndLength[1];
              }
              
              // Add the key to the text component
              textComponent.superProcessKeyEvent(e);
              
              String name = null;
              if (typed) {
                // Skip the typed '>' char.
                offset += 1;
              }
              
              // No end tag is looked up when the token left of the caret is an element item,
              // absent, or of type 7.
              if (rightItem instanceof ElementTokenItem 
                  || rightItem == null
                  || (rightItem != null && rightItem.getType() == 7)) {
                // No auto pair lookup.
              } else {
                name = XmlEditHelper.getElementNameToClose(sDoc, offset, true, closeTagCompletion);
              }
              if (name != null) {
                String closeTag = "</" + name + ">";
                sDoc.insertString(offset, closeTag, null);
                
                // For self-closing tags, remove the trailing /
                if (selfClosingPos != -1) {
                  // The close tag was inserted at the caret, which lies before the '/>' range, so
                  // that range has shifted right by the close tag length; the extra 1 accounts for
                  // the typed '>' now sitting in front of it. Example: '/>' at 20, closeTag "</a>"
                  // of length 4, removal starts at 25.
                  sDoc.remove(selfClosingPos + closeTag.length() + 1, selfClosingLength);
                }

                // Set the caret position after '>' char.
                textComponent.setCaretPosition(offset);
              }
            } catch (BadLocationException ble) {
              LOG.warn(ble.getMessage(), ble);
            } finally {
              if (isUndoable) {
                textComponent.endCompoundUndoableEdit();
              }
            }
          } else {
            // Just add '>'
            textComponent.superProcessKeyEvent(e);
          }
        }
    } else if (closeTagOnSlash 
        && e.getID() == KeyEvent.KEY_RELEASED
        && isSlashAfterLt(e)) {
      // Typed '/' after '<': insert the name of the element to close.
      textComponent.beginCompoundUndoableEdit();
      textComponent.superProcessKeyEvent(e);
      try {
        int offset = textComponent.getCaretPosition();
        HighlightDocument document = (HighlightDocument) textComponent.getDocument();
        // offset - 2 points at the '<' before the just-processed '/'.
        String name = XmlEditHelper.getElementNameToClose(document, offset
            - 2, false, true);
        if (name != null) {
          document.insertString(offset, name + ">", null);
          // Indent the auto-inserted end tag if it is alone on the line.
          if (document.getLineText(document.getLineOfOffset(offset))
              .toString().trim().equals("</" + name + ">")) {
            // Only an end tag standing alone on its line is indented, so text sharing the line
            // keeps its layout.
            document.indentSection(offset,
                offset + (name.length()));
          }
        }
      } catch (BadLocationException ble) {
        LOG.warn(ble.getMessage(), ble);
      } finally {
        textComponent.endCompoundUndoableEdit();
      }
      // Reset self closing pending.
      selfClosingPending = false;
    } else if (closeTagOnSlash 
        && (e.getKeyChar() == completionTriggerChar && e.getKeyChar() == '/')
        && e.getID() == KeyEvent.KEY_RELEASED) {
      // Detect the following pattern:
      // <myNode a1="text" attr2="val" /[caretCursor]
      textComponent.beginCompoundUndoableEdit();
      // Process current slash key.
      textComponent.superProcessKeyEvent(e);
      try {
        int offset = textComponent.getCaretPosition();
        SyntaxDocumentBase document = (SyntaxDocumentBase) textComponent.getDocument();
        // Remembered so a following '>' jumps over the existing tag end instead of adding another.
        selfClosingPending =  SelfClosingUtil.isSelfClosingTagEnd(document, offset, true);
      } finally {
        textComponent.endCompoundUndoableEdit();
      }
    } else if (e.getKeyChar() != '"' && e.getKeyChar() != '\'') {
      if (e.getKeyChar() == '>' && selfClosingPending) {
        int offset = textComponent.getCaretPosition();
        SyntaxDocumentBase document = (SyntaxDocumentBase) textComponent.getDocument();
        LiveTreeModel llm = document.getLiveTreeModel();
        if (llm != null) {
          try {
            int line = document.getLineOfOffset(offset);
            int column = document.getColumnOfOffset(offset);
            ITokenItem tokenItem = llm.getTokenItem(line, column);
            int type = tokenItem.getType();
            // Only token types 4 and 5 are checked for the caret ending exactly at the token.
            if (type == 4 || type == 5) {
              // Check if the user hit > exactly at the end of the token
              // in this case we ignore.
              int lineOffset = document.getOffsetOfLineStart(tokenItem.getLine() + 1) + tokenItem.getColumn();
              int itemLength = tokenItem.getLength();
              // When the caret already ends the token, the '>' is swallowed so the tag end is not
              // doubled; the flag clears only on release so typed and released events are treated
              // alike.
              if (offset == lineOffset + itemLength) {
                e.consume();
                // Reset the flag on key release.
                if (e.getID() == KeyEvent.KEY_RELEASED) {
                  selfClosingPending = false;
                }
              }
            }
          } catch (BadLocationException e1) {
            // Noop
          }
        }
        if (!e.isConsumed()) {
          textComponent.superProcessKeyEvent(e);
        }
      } else {
        textComponent.superProcessKeyEvent(e);
        if(e.getID() == KeyEvent.KEY_RELEASED) {
          selfClosingPending = false;
        }
      }
    } else {
      // Check if the user press the quote char exactly one position before the quote char. 
      // Advance the cursor exactly one position ahead.
      int offset = textComponent.getCaretPosition();
      SyntaxDocumentBase document = (SyntaxDocumentBase) textComponent.getDocument();
      try {
        LiveTreeModel llm = document.getLiveTreeModel();
        if (llm != null) {
          int line = document.getLineOfOffset(offset);
          int column = document.getColumnOfOffset(offset);
          XmlTokenItem rightItem = (XmlTokenItem) llm.getTokenItemAt(line, column, false);
          // Get the attribute on the item.
          ProxyNamespaceMapping mapping = new ProxyNamespaceMapping();
          Attribute attribute = AttributeUtil.getAttributeAtOffset(document, rightItem,
              mapping, offset, false);
          // The typed quote must match both the opening and closing quote of a non-empty value
          // with the caret at its end; the key then steps over the closing quote.
          if(attribute != null && 
              offset == attribute.getValueEndOffset() &&
              attribute.getValueStartOffset() != attribute.getValueEndOffset() &&
              e.getKeyChar() == (document.getText(attribute.getValueStartOffset() - 1, 1).charAt(0)) &&
              e.getKeyChar() == (document.getText(attribute.getValueEndOffset(), 1).charAt(0))) {
            if(e.getID() == KeyEvent.KEY_TYPED) {
              // Typed put the caret after the quote char. Else jump over quote char
              textComponent.setCaretPosition(offset + 1);
            }
            // Consume this case.
            e.consume();
            pendingQuoteChar = -1;
            quoteEndPosition = null;
            quoteOffset = -1;
            quoteStartPosition = null;
          }
        }
      } catch (BadLocationException e1) {
        // Noop
      }
      if (!e.isConsumed()) {
        textComponent.superProcessKeyEvent(e);
      }
      // Any quote key ends the pending self-closing state.
      selfClosingPending = false;
    }

    // Recorded after all branches so the next event, usually the KEY_RELEASED of the same '>', can
    // tell that the typed char was already processed and fall back to default handling instead of
    // auto-closing twice.
    lastKeyWasGt = (e.getKeyChar() == '>' && e.getID() == KeyEvent.KEY_TYPED);
    
    return 0;
  }
  
  /**
   * Compute the position and length of a /> token if the selection starts after the
   * tag contents.
   * 
   * @param document the current document
   * @param masterTag the token item at the caret
   * @param selectionStart start of the replacing selection
   * @param selectionEnd end of the replacing selection
   * @return null or array with two values - position and length.
   * @throws BadLocationException
   */
  private static int[] computeSelfClosingRange(
      SyntaxDocumentBase document,
      ITokenItem masterTag,
      int selectionStart,
      int selectionEnd) throws BadLocationException {
    int[] ret = null;
    if (masterTag != null
        && masterTag.getMatchingTokenItem() instanceof StartTagTokenItem) {
      masterTag = masterTag.getMatchingTokenItem();
      // Compute offset at the end of the tag.
      int startPos = document.getOffsetOfLineStart(masterTag.getLine() + 1) + masterTag.getColumn();
      ret = new int[] {startPos, 2};
      int finalPos = startPos + "/>".length();
      // A non-empty selection reaching past the '/>' start means the typed char replaces part or
      // all of it, so the range to remove must be recomputed.
      if (selectionStart != selectionEnd && startPos < selectionEnd) {
        if (finalPos <= selectionEnd) {
          // Outside of a self closing tag end.
          ret = null;
        } else {
          // Sel start after the start tag.
          ret = new int[] {selectionStart, finalPos - selectionEnd};
        }
      }
    }
    return ret;
  }

  /**
   * Insert text into document.
   * 
   * @param insertedItem the item to be inserted
   * @param ch the character that caused insertion to happen if any
   * @return true if character was inserted.
   */
  @Override
  protected boolean insertCompletion(
    CompletionItem insertedItem, char ch, String lookupName) {
    
    boolean completeInsert = false;
    boolean attributeRenamed = false;
	  	  
    HighlightDocument sDoc = (HighlightDocument) textComponent.getDocument();
    // The before-end-tag test selects the completion text variant, presumably whether an end tag
    // is included.
    String add = insertedItem.getInsertString(!IndentUtils.isBeforeEndTag(sDoc, getCompletionStartOffset(), false));
    boolean isEndTagStart = isAfterEndTagStart();
    // A '/' that does not follow "</" inserts just the slash.
    if (ch == '/' && !isEndTagStart) {
      add = "/";
    }
    boolean insertedTagCompletion = (add.startsWith("/") && add.endsWith(">"));
    try {
      textComponent.beginCompoundUndoableEdit();

      ITokenItem leftItem = sDoc.getLeftTokenItem(getCompletionStartOffset());
      // Check if there is an end tag to the right that matches the current
      // inserted end tag (replace will continue till the end found tag).
      if (sDoc.getLiveTreeModel() != null && leftItem != null && 
          ch != '/' && ch != ' ') { // Last two cases assure no replace.
        ITokenItem leftStartTag = sDoc.getLiveTreeModel().findStartTag(leftItem);
        boolean rightStartNonClosing = (leftStartTag != null) 
                && ((leftStartTag.getType() == 3)
                        || (leftStartTag.getType() == 5));
        if (leftItem.getType() == 4
            || ((leftItem.getType() == 2)
                || ((leftItem.getType() == 1) && rightStartNonClosing)
                || (leftItem.getType() == 6))
               && leftItem.getMatchingTokenItem() != null) {
          int insertOffsetEnd = 
              sDoc.getOffsetOfLineStart(leftItem.getLine() + 1) +
                leftItem.getColumn() + leftItem.getLength();
          int insertOffsetStart = getCompletionStartOffset();          
          // Replacement applies only when completion starts inside the existing tag token.
          if (insertOffsetStart < insertOffsetEnd) {
            // The right element will be replaced            
            completeInsert = true;
          }
        }
      } else if (insertedItem instanceof AttributeCompletionItem && sDoc.getLiveTreeModel() != null) {
        int offset = getCompletionStartOffset();
        int line = sDoc.getLineOfOffset(offset);
        int column = sDoc.getColumnOfOffset(offset);
        ITokenItem item = sDoc.getLiveTreeModel().
            getTokenItemAt(line, column, true);
        if(item != null) {
          ProxyNamespaceMapping mapping = new ProxyNamespaceMapping();
          // Next statement can return null.
          Attribute att = AttributeUtil.getAttributeAtOffset(AttributeUtil.getAttributes(mapping, (XmlTokenItem)item
                                                    , sDoc), offset, false);
          if(att != null) {
            AttributeCompletionItem attItem = (AttributeCompletionItem)insertedItem;
            // Rename attribute if the caret is not positioned exactly at the attribute name start
            if(textComponent.getCaretPosition() != att.getNameStartOffset()) {
              XmlEditHelper.replaceAttributeName(attItem, sDoc, att.getNameStartOffset(), att.getNameEndOffset());
              String attQName = att.getQName();
              String remA = attItem.getInsertString(false);
              // Get the difference between the lengths of the new attribute text
              // and the old attribute name.
              int diff = remA.length() - attQName.length();
              int startVal = att.getValueStartOffset();
              int endVal = att.getValueEndOffset();
              if(startVal != -1 && endVal != -1) {
                // Select value
                textComponent.setCaretPosition(endVal + diff);
                // Setting then moving the caret selects the value, caret at its start.
                textComponent.moveCaretPosition(startVal + diff);
              }
              attributeRenamed = true;
            } else {
              // Inserted in front of the existing attribute: a trailing space keeps the two apart.
              attItem.setTrailingSpace(true);
            }
          }
        }
      }

      String removeAdd = insertedItem.getRenderString();
      // Only the text before '#' in the render string is used as the element name.
      if (removeAdd.indexOf('#') != -1) {
        removeAdd = removeAdd.substring(0, removeAdd.indexOf('#'));
      }
      if (removeAdd.startsWith("!")) {
        completeInsert = false;
      } else if (removeAdd.startsWith("/") && removeAdd.endsWith(">")) {
        removeAdd = removeAdd.substring(1, removeAdd.length() - 1);
      }
      if (completeInsert) {
        // Disable the changing of the matching start/end tag while renaming.
        EditableSyntaxDocument doc = sDoc instanceof EditableSyntaxDocument ? (EditableSyntaxDocument) sDoc : null;
        try {
          if (doc != null) {
            // Matching-tag renaming is suspended so renameElement does not also edit the partner
            // tag; finally restores it from the option even on failure.
            doc.setRenameMatchingTag(false);
          }
          XmlEditHelper.renameElement(sDoc, getCompletionStartOffset(),
              removeAdd, 1);
        } finally {
          if (doc != null) {
            doc.setRenameMatchingTag(
                    (Options.getInstance().getBooleanProperty(
                            "code.insight.rename.matching.tag")));
          }
        }

        // Ensures that no selection exists.
        textComponent.setSelectionStart(textComponent.getCaretPosition());
        textComponent.setSelectionEnd(textComponent.getCaretPosition());
        // The rename path returns early; caret placement below is for plain inserts only.
        return completeInsert;
      }
      if (!attributeRenamed) {
        int caretDisplacement = insertedItem.getCaretPosition();
        if(!"/".equals(add)) {
          // no completion for end tag
          if(' ' != ch) {
            // Completion item could be changed.
            try {
              // Code templates are expanded; the typed name stands for the ${selection}.
              CompletionItem newItem = CompletionSelector.expandTemplate(
                  insertedItem, lookupName, false);
              add = newItem.getInsertString();
              caretDisplacement = newItem.getCaretPosition();

              // Check if the caret should be moved
              if (!add.equals(textComponent.getText(textComponent.getSelectionStart(),
                  textComponent.getSelectionEnd() - textComponent.getSelectionStart()))) {
                textComponent.replaceSelection(add);
              } else if (insertedItem instanceof CIValueItem &&
                  caretDisplacement == add.length() + 1) {
                // When inserting the same content
                caretDisplacement--;
              } 
            } catch (CancelledException e) {
              // Cancelled selection aborts the insertion; the finally still ends the undo edit.
              return false;
            }
          } // end of: ' ' != ch
        }


        if (insertedTagCompletion) {
          // Complete only the <node|> case.
          insertedTagCompletion = sDoc.getLineText(sDoc
            .getLineOfOffset(textComponent.getCaretPosition()))
            .toString().trim()
            .equals("<" + add);
        }
        if (insertedTagCompletion) {
          textComponent.setCaretPosition(
            getCompletionStartOffset() + caretDisplacement);
          sDoc.indentSection(
            getCompletionStartOffset(), textComponent.getCaretPosition());
        } else { // Post processing
          if ((ch == ' ' || ch == '/') && !isEndTagStart) {
            if ("/".equals(add)) {
              textComponent.setCaretPosition(textComponent.getCaretPosition());
            } else if (ch != ' ') {
              textComponent.setCaretPosition(getCompletionStartOffset() + 
                  add.length());
            }
          } else {
            // Put positioning directly after element inserted.
            textComponent.setCaretPosition(getCompletionStartOffset() + caretDisplacement);
				  	  
            // Format the inserted item
            try {
              int tagLine = sDoc.getLineOfOffset(getCompletionStartOffset() + 1);
              int newTagBound = sDoc.getOffsetOfLineStart(tagLine + 1);
              int newTagBoundWithInsertedTag = getCompletionStartOffset() + 1
                + add.length();
              // Only an insertion spilling onto later lines is indented, starting at the next
              // line.
              if (newTagBoundWithInsertedTag > newTagBound) {
                sDoc.indentSection(newTagBound,
                    getCompletionStartOffset() + 1 + add.length());
              }
            } catch (Throwable t) {
              if (LOG.isDebugEnabled()) {
                LOG.debug("Got: " + t.getMessage() 
                  + " when trying to format the inserted item: " +
                  add);
              }
            }
          }
        }
      }
    } catch (BadLocationException e) {
      LOG.error("Unable to rename element due to: ", e);
    } finally {
      textComponent.endCompoundUndoableEdit();
    }
    
    return completeInsert;
  }

  /**
   * Determines if we have inserted something like this: </|
   * @return <code>true</code> if the text before the caret is "</".
   */
  private boolean isAfterEndTagStart() {
    boolean result = false;
    String s = "";
    try {
      // Reads from the char before the completion start to the caret; any failure leaves an empty
      // string, giving false.
      s = textComponent.getText(getCompletionStartOffset() - 1, textComponent.getCaretPosition() - getCompletionStartOffset() + 1);
    } catch (BadLocationException e) {
      if (LOG.isDebugEnabled()) {
        LOG.debug(e.getMessage(), e);
      }
    }  
    if (s.equals("</")) {
      result = true;
    }
    return result;
  }  
  
  /**
   * Determines if we type slash after less then as starting a tag completion.
   * @param e The key event.
   * 
   * @return <code>true</code> if we typed </| as a starting a tag completion.
   */
  private boolean isSlashAfterLt(KeyEvent e) {
    boolean result = false;
    String s = null;
    char nextChar = ' ';
    try {
      // Needs two chars before the caret: the '<' and the typed '/'.
      if(textComponent.getCaretPosition() >= 2) {    
        s = textComponent.getText(textComponent.getCaretPosition() -2 ,1);
        // The char after the caret must be whitespace, so a slash typed before existing text does
        // not auto-close.
        nextChar = textComponent.getText(textComponent.getCaretPosition() , 1).charAt(0);
      }
    } catch (BadLocationException ex) {
      // Can't get the text before
    }    
    if (e.getKeyChar() == completionTriggerChar && e.getKeyChar() == '/'
        && s != null && s.length() > 0 && "<".equals(s)
        && CharacterClassifier.isWhitespace(nextChar)) {
      result = true;
    }
    return result;
  }
  
  /**
   * Overriden to handle the tag name completion case.
   * 
   * @param e The key event.
   * @return	Completion flags or 0.
   */
  @Override
  protected int getCompletionFlags(KeyEvent e) {
    int result = 0;
    if(e.getModifiers() == 0 && e.getID() == KeyEvent.KEY_PRESSED) {
      // Check if we are at the beginning of a tag
      try {
        if("<".equals(textComponent.getText(getCompletionStartOffset() - 1, 1))) {
          // Flag 2 marks a completion started right after '<', i.e. on a tag name.
          result = 2;
        }
      } catch (BadLocationException e1) {
        if(LOG.isDebugEnabled()) {
          LOG.debug(e1.getMessage(), e1);
        }
      }
    }    
    return result;
  }
  
  /**
   * @see ro.dalvetec.contentcompletion.editor.CompletionKeyHandler#isValidCompletionText(String)
   */
  @Override
  protected boolean isValidCompletionText(String str) {
    // A single separator char is not valid completion text; everything else is.
    return (1 != str.length() || !completionContext.isSeparator(str.charAt(0)));
  }
  
  /**
   * @see ro.dalvetec.contentcompletion.editor.CompletionKeyHandler#isAttributeValueEnd(char)
   */
  @Override
  protected boolean isAttributeValueEnd(char typedChar) {
    boolean attributeValueEnd = true;
    // A '#' typed at the end of an attribute value does not end the value.
    if('#' == typedChar) {
      int caretPosition = textComponent.getCaretPosition();
      SyntaxDocumentBase document = (SyntaxDocumentBase) textComponent.getDocument();
      try {
        LiveTreeModel liveTreeModel = document.getLiveTreeModel();
        if(liveTreeModel != null) {
          int line = document.getLineOfOffset(caretPosition);
          int column = document.getColumnOfOffset(caretPosition);
          XmlTokenItem rightItem = (XmlTokenItem) liveTreeModel.getTokenItemAt(line, column, false);
          // Get the attribute on the item.
          ProxyNamespaceMapping mapping = new ProxyNamespaceMapping();
          Attribute attribute = AttributeUtil.getAttributeAtOffset(document, rightItem,
              mapping, caretPosition, false);
          if(attribute != null && 
              caretPosition == attribute.getValueEndOffset()) {
            attributeValueEnd = false;
          }
        }
      } catch (BadLocationException e) {
        // Use the default value.
      }
    }
    return attributeValueEnd;
  }

  /**
   * @see ro.dalvetec.contentcompletion.editor.CompletionKeyHandler#isNotSpace(char)
   */
  @Override
  protected boolean isNotSpace(char typedChar) {
    return (typedChar != ' ');
  }
  
  /**
   * Disable selectively the split on Enter key code.
   * 
   * @param splitOnEnter Disable split on Enter if false.
   */
  public void setSplitOnEnter(boolean splitOnEnter) {
    this.splitOnEnter = splitOnEnter;
  }
  
  /**
   * Disable selectively the auto close tag.
   * 
   * @param atc Disable auto close tag.
   */
  public void setAutoCloseTags(boolean atc) {
    this.autoCloseTags = atc;
  }
  
  /**
   * Set the tag completion property..
   * @param tc The tag completion property.
   */
  public void setCloseTagCompletion(boolean tc) {
    this.closeTagCompletion = tc;
  }
  
  /**
   * Set the close tag on slash property.
   * 
   * @param tc The value to set.
   */
  public void setCloseTagOnSlash(boolean tc) {
    this.closeTagOnSlash = tc;
  }

  /**
   * @return true if close tag on slash property is set.
   */
  public boolean isCloseTagOnSlash() {
    return closeTagOnSlash;
  }
  
  
  /**
   * @return the auto close tags property.
   */
  public boolean isAutoCloseTags() {
    return autoCloseTags;
  }
  
  /**
   * @return the tag completion property.
   */
  public boolean isCloseTagCompletion() {
    return closeTagCompletion;
  }
  
  /**
   * @return the split on enter property.
   */
  public boolean isSplitOnEnter() {
    return splitOnEnter;
  }
  
  /**
   * Enable/disable the special handling of the slash key.
   * 
   * @param slashEnabled 'true' to enable. 
   */
  public void setSlashEnabled(boolean slashEnabled) {
    this.slashEnabled = slashEnabled;
  }
  
  /**
   * Automation completion is enabled.
   * 
   * @return <code>true</code>
   */
  @Override
  public boolean isAutoCompleteEnabled() {
    return true;
  }
  
  /**
   * Checks if we are not in a special context 
   * 	nor CDATA neither Comment.
   * @param sDoc Current document.
   * @param caretOffset Caret offset.
   * @return	<code>false</code> if in a special context.
   */
  @Override
  protected boolean isNotSpecialContext(SyntaxDocumentBase sDoc, int caretOffset) {
    return (!SpecialContextUtil.isSpecialContext(sDoc, caretOffset));
  }
}
