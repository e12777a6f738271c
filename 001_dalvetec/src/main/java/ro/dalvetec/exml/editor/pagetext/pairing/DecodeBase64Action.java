/*
 * Decodes the selected text of the active page in place, handing the document, caret and selection
 * bounds to TextCodec.decodeSelection. The action is enabled only for an active, editable page.
 */
package ro.dalvetec.exml.editor.pagetext.pairing;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import ro.dalvetec.document.EncodingChooser2;
import ro.dalvetec.document.TextCodec;
import ro.dalvetec.exml.editor.EditorAction;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;

/**
 * Decode selection with a base 64 algorithm.
 */
public class DecodeBase64Action extends EditorAction implements StatefulAction{

  /**
   * The constructor.
   * @param parent The parent editor.
   */
  public DecodeBase64Action(PageTextEditor parent) {
    // Registers the action under the "Source" category and passes the null and false arguments
    // unchanged to EditorAction.
    super("Decode_selection_base64", TextCodec.getDescription("Decode_selection_base64"), 
          null, null, "Source", false, parent
          );
  }

  /**
   * The action.
   * @see EditorAction#performAction(ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent e) {
    // Opening a compound edit before decoding and closing it afterwards makes every document
    // change of the decode a single undo step.
    pageEditor.getTextEditor().beginCompoundUndoableEdit();
    JTextComponent textComp = pageEditor.getTextEditor().getActiveComponent();
    TextCodec.decodeSelection(2, 
                              textComp.getDocument(), 
                              textComp.getCaretPosition(),
                              textComp.getSelectionStart(), 
                              textComp.getSelectionEnd(),
                              EncodingChooser2.getInstance());    
    pageEditor.getTextEditor().endCompoundUndoableEdit();
  }

  /**
   * @see StatefulAction#updateState()
   */
  @Override
  public void updateState() {
    // Both conditions must hold, so a read-only page disables the action.
    setEnabled(pageEditor.isActivePage() && pageEditor.isEditable());
  }

}
