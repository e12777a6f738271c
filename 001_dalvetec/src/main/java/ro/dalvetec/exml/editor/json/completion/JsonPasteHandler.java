package ro.dalvetec.exml.editor.json.completion;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.BasicTextUtil;
import ro.dalvetec.contentcompletion.editor.ProposalHandler;
import ro.dalvetec.contentcompletion.editor.EditableTextComponent;
import ro.dalvetec.contentcompletion.token.TokenUtils;
import ro.dalvetec.document.TokenMarkedDocument;
import ro.dalvetec.exml.editor.ClipboardHelper;
import ro.dalvetec.exml.editor.layout.EditorLayoutInfo;
import ro.dalvetec.json.JsonPrettyPrinter;

/**
 * Handle the JSON specific paste actions.
 */
public class JsonPasteHandler implements ProposalHandler {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(JsonPasteHandler.class.getName());

  /**
   * Handle JSON specific behavior in case the newly added content is JSON string.
   * The content is also formatted.
   * 
   * @param textComponent Text editor component.
   * @param indentOptionsProvider Indentation options.
   */
  @Override
  public void handle(EditableTextComponent textComponent, EditorLayoutInfo indentOptionsProvider) {
    
    boolean unalteredPaste = true;
    
    Document document = textComponent.getDocument();
    if(document instanceof TokenMarkedDocument) {
      TokenMarkedDocument tDoc = (TokenMarkedDocument)document;
      int tokenKindAtCaret = -1;
    
      // Get the token at caret
      tokenKindAtCaret = TokenUtils.findTokenType(
              tDoc, textComponent.getCaretPosition(), true, true, (byte) 4, 
              (byte) 5);
      
      // Make sure the token marker is not going to be updated while pasting in the document
      tDoc.suspendTokenMarkerUpdates();
      try {
        // Copy the content of the clipboard into the document
        Transferable clipBoardContent = ClipboardHelper.getClipboardContents();
        if(clipBoardContent != null && clipBoardContent.isDataFlavorSupported(DataFlavor.stringFlavor)) {
          String textToPaste = (String) clipBoardContent.getTransferData(DataFlavor.stringFlavor);
          if(textToPaste != null && !textToPaste.isEmpty()) {
            if(tokenKindAtCaret != -1) {
              boolean isNewPropertyNameToInsert = tokenKindAtCaret == 5;
              boolean isNewValueToInsert = tokenKindAtCaret == 4;
              // Kind 5 escapes the text as a property name and kind 4 as a value.
              textToPaste = BasicTextUtil.escapeForPaste(
                      textToPaste, isNewPropertyNameToInsert, isNewValueToInsert);
            }
            
            // Needed for formatting
            int caretPos = Math.min(textComponent.getCaret().getMark(), textComponent.getCaret().getDot());
            // Paste clipboard content
            textComponent.replaceSelection(textToPaste);
            // Set right after the paste, so a later formatting failure does not trigger the
            // default paste a second time.
            unalteredPaste = false;
            
            int addedLength = textToPaste.length();
           
            int startLine = tDoc.getLineOfOffset(caretPos);
            // Clamped so the end offset never passes the document length.
            int endLine = tDoc.getLineOfOffset(Math.min(caretPos + addedLength, document.getLength()));
            // Format lines
            String content = JsonPrettyPrinter.indentLines(
                    tDoc, startLine, endLine, indentOptionsProvider);
            // Get document start offset
            int startOffset = tDoc.getOffsetOfLineStart(startLine);
            // Get document end offset
            int endOffset = tDoc.getOffsetOfLineEnd(endLine);
            if(endLine != tDoc.getLineCount()) {
              content += "\n";
            }
            // The replace happens only when formatting changed the text, which avoids a needless
            // edit.
            if(!content.equals(tDoc.getText(startOffset, endOffset - startOffset))) {
              // Replace the JSON content
              tDoc.replace(startOffset, endOffset - startOffset, content, null);
            }
          }
        }
      } catch (IllegalStateException e1) {
        // Logged as a warning; if nothing was pasted yet, the default paste still runs below.
        logger.warn(e1.getMessage(), e1);
      } catch (UnsupportedFlavorException | IOException | BadLocationException e) {
        if(logger.isDebugEnabled()) {
          logger.debug(e.getMessage(), e);
        }
      } finally {
        tDoc.resumeTokenMarkerUpdates();
      }
    }
    
    // The default paste runs whenever this handler inserted nothing: no token-marked document, no
    // string on the clipboard, or an empty string.
    if(unalteredPaste) {
      textComponent.unalteredPaste();
    }
    
  }
}
