/*
 * Converts hexadecimal code sequences on the active page into characters, passing the document,
 * caret and selection to TextCodec.convertHexToChars inside one compound undoable edit. Whether
 * the action is available depends on the caret mode, not on editability.
 */
package ro.dalvetec.exml.editor.pagetext.pairing;

import java.awt.event.ActionEvent;

import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

import ro.dalvetec.document.TextCodec;
import ro.dalvetec.exml.editor.EditorAction;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.ui.editing.caret.BlockCaret;

/**
 * Convert hexadecimal codes to character action.
 */
public class HexToCharAction extends EditorAction {
  
  /**
   * Constructor.
   */
  public HexToCharAction(PageTextEditor parent) {
    super(translator, "Convert_hexadecimal_sequence_to_character",
          null, 
          null, 
          "Source", 
          parent);
  }

  /**
   * The action.
   */
  @Override
  protected void performAction(ActionEvent e) {
    // Groups every change made by the conversion into a single undo step.
    pageEditor.getTextEditor().beginCompoundUndoableEdit();
    JTextComponent textComp = pageEditor.getTextEditor().getActiveComponent();
    TextCodec.convertHexToChars(textComp.getDocument(), 
                                textComp.getCaretPosition(),
                                textComp.getSelectionStart(), 
                                textComp.getSelectionEnd());    
    pageEditor.getTextEditor().endCompoundUndoableEdit();
  }

  /**
   * Enabled on the active page when the block cursor is not in use.
   */
  @Override
  public void updateState() {
    // Starts as false, so a caret that is not a BlockCaret never disables the action.
    boolean isBlockCursor = false;
    Caret caret = pageEditor.getTextEditor().getCaret();
    if (caret instanceof BlockCaret) {
      BlockCaret blockCaret = (BlockCaret)caret;
      isBlockCursor = blockCaret.isBlockCursor();
    }
    // Example: an active page whose BlockCaret reports block-cursor mode gives true && false, so
    // the action is disabled.
    setEnabled(pageEditor.isActivePage() && ! isBlockCursor);
  }

}
