/*
 * An editor action tied to one code template: its name comes from the template's render string and
 * its keyboard shortcut from the template's accelerator. When performed, it expands the template
 * at the start of the selection, puts the caret where the expansion asks, and re-indents any
 * following lines the insertion reaches. The insertion, caret move and indentation all happen
 * inside one compound undoable edit, so one undo reverts them together. Nothing happens while a
 * block caret is in block mode.
 */
package ro.dalvetec.contentcompletion;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;

import ro.dalvetec.contentcompletion.editor.CCTextComponent;
import ro.dalvetec.contentcompletion.editor.CompletionHandler;
import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.ui.KeyStrokeUtil;
import ro.dalvetec.ui.application.action.BaseAction;
import ro.dalvetec.ui.application.action.ShortcutBinding;
import ro.dalvetec.ui.text.caret.BlockCaret;

/**
 * Code Template action.
 *
 */
public class CodeTemplateAction extends BaseAction implements ShortcutBinding, CompletionProposal{

  /** The associated code template. */
  private CTItem item = null;
  /** The page text editor. */
  private PageTextEditor editorPage;

  /**
   * The accelerator is converted to the platform's key stroke form before being registered as the
   * action's shortcut.
   */
  public CodeTemplateAction(CTItem ItemCT, PageTextEditor editorPage){
    super(ItemCT.getRenderString());
    this.item = ItemCT;
    this.editorPage = editorPage;
    super.setShortcut(KeyStroke.getKeyStroke(KeyStrokeUtil.toPlatformKeyStroke(ItemCT.getAccelerator())));
  }

  /**
   * The action to be performed.
   *
   * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    Caret caret = editorPage.getEditorPane().getCaret();
    // The block-mode check comes before the compound edit is opened, so a skipped run leaves no
    // empty undo step.
    boolean isBlockCaret = caret instanceof BlockCaret &&
    ((BlockCaret)caret).isBlockMode();
    if (isBlockCaret) {
      return;
    }

    // The selection start is read before insertion, because the offset returned by
    // insertCompletion is relative to where the inserted text begins.
    int caretPos = editorPage.getEditorPane().getSelectionStart();
    String selection = editorPage.getEditorPane().getSelectedText();

    editorPage.getEditorPane().beginCompoundUndoableEdit();
    try {
      //Expand the template and insert the result
      int caretOffset = CompletionHandler.insertCompletion(
          (CCTextComponent) editorPage.getEditorPane().getActiveComponent(),
          item.toCCItem(), selection, 
          editorPage.getEditorPane().getCCSupport() != null && editorPage.getEditorPane().getCCSupport().isInlineHintsEnabled());

      // Set the caret after the inserted Code completion template
      editorPage.getEditorPane().setCaretPosition(caretPos + caretOffset);
      // Indent inserted Code completion template
      HighlightDocument hDoc = (HighlightDocument) editorPage.getEditorPane().getDocument();
      // Indentation starts at the line after the one holding the insert point, so the first
      // inserted line keeps the indentation already there.
      int line = hDoc.getLineOfOffset(caretPos + 1);
      int startOffset = hDoc.getOffsetOfLineStart(line + 1);
      // Only multi-line insertions are re-indented: with caretPos 10, caretOffset 15 and the next
      // line starting at 20, the end 26 passes 20 and the range 20 to 26 is indented.
      if (caretPos + 1 + caretOffset > startOffset) {
        DocumentTypeProvider docTypeProvider = editorPage.getParentEditor().getDocumentTypeProvider();
        hDoc.indentSection(startOffset, caretPos + 1 + caretOffset, docTypeProvider != null ? docTypeProvider.getSchemaManager() : null);
      }
    } catch (CancelledException ex) {
      // Do nothing
    } catch (BadLocationException e1) {
      // Do nothing
    } finally {
      // Closing in finally keeps the compound edit balanced even when expansion is cancelled or an
      // offset is out of range.
      editorPage.getEditorPane().endCompoundUndoableEdit();
    }
  }

  @Override
  public String getCategoryName() {
    return "Code_template";
  }

  @Override
  public String getTag() {
    return item.getRenderString();
  }

}
