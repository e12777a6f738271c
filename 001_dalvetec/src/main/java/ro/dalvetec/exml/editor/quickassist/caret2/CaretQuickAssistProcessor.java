/*
 * Serves quick-assist proposals for a text editor page at its caret. getProposals passes the caret
 * offset and the selection length to collectProposals, and createContext wraps each offset in an
 * SAInvocationContext bound to this page. While at least one processor is registered, a delayed
 * caret listener is attached to the page, and it calls clear, which reports the caret offset and
 * selection length through notifyListeners.
 */
package ro.dalvetec.exml.editor.quickassist.caret2;

import java.util.List;

import javax.swing.event.CaretEvent;
import javax.swing.text.JTextComponent;

import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.editor.quickassist.AbstractQuickAssistManager;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistInvocationContext;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistProcessor;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistProposal;
import ro.dalvetec.exml.editor.quickassist.sa.SAInvocationContext;
import ro.dalvetec.ui.DelayedCaretListener;

public class CaretQuickAssistProcessor extends AbstractQuickAssistManager {

  /**
   * Built with a delay argument of 500; only caretUpdateDelayed is overridden, and it sends the
   * delayed caret event to clear on the enclosing instance.
   */
  private DelayedCaretListener caretDelayTimer =
    new DelayedCaretListener(500) {
    @Override
    public void caretUpdateDelayed(CaretEvent e) {
      // Refresh when the caret is idle.
      CaretQuickAssistProcessor.this.clear();
    }
  };

  /** The associated text editor with this quick actions. */
  private final PageTextEditor editorPage;

  /**
   * Constructor.
   * @param editorPage The page, where we listen to caret changes.
   */
  public CaretQuickAssistProcessor(PageTextEditor editorPage) {
    this.editorPage = editorPage;
  }

  /**
   * @see ro.dalvetec.exml.editor.quickassist.AbstractQuickAssistManager#getProposals()
   */
  @Override
  public List<IQuickAssistProposal> getProposals() {
    // -1 means no selection; otherwise the length is end minus start, so a selection from 10 to 14
    // gives 4.
    int length = -1;
    int selectionStart = editorPage.getEditorComponent().getSelectionStart();
    int selectionEnd = editorPage.getEditorComponent().getSelectionEnd();
    if(selectionStart != selectionEnd){
      length = selectionEnd - selectionStart;
    }
    return collectProposals(editorPage.getCaretOffset(), length);
  }

  /**
   * @see ro.dalvetec.exml.editor.quickassist.AbstractQuickAssistManager#addProcessor(ro.dalvetec.exml.editor.quickassist.IQuickAssistProcessor)
   */
  @Override
  public void addProcessor(IQuickAssistProcessor processor) {
    super.addProcessor(processor);
    // The size is read after super.addProcessor, so 1 means this was the first processor. Removing
    // the listener before adding it keeps it from being registered twice.
    if(processors.size() == 1){
      // Add a listener to the caret event transmitter.
      editorPage.removeCaretListener(caretDelayTimer);
      editorPage.addCaretListener(caretDelayTimer);
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.quickassist.AbstractQuickAssistManager#removeProcessor(ro.dalvetec.exml.editor.quickassist.IQuickAssistProcessor)
   */
  @Override
  public void removeProcessor(IQuickAssistProcessor processor) {
    super.removeProcessor(processor);
    // Detaches the listener once the last processor is gone.
    if(processors.size() == 0){
      // Remove the caret listener.
        editorPage.removeCaretListener(caretDelayTimer);
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.quickassist.AbstractQuickAssistManager#clear()
   */
  @Override
  public void clear() {
    // Unlike getProposals, an empty selection gives 0 here. A selection gives mark minus dot,
    // which is signed: mark 20 and dot 12 give 8, while mark 12 and dot 20 give -8.
    int length = 0;
    if(editorPage.getEditorComponent().getSelectionStart() != editorPage.getEditorComponent().getSelectionEnd()){
      JTextComponent activeComponent = editorPage.getEditorComponent().getActiveComponent();
      length = activeComponent.getCaret().getMark() - activeComponent.getCaret().getDot();
    }
    notifyListeners(editorPage.getCaretOffset(), length);
  }

  /**
   * @see ro.dalvetec.exml.editor.quickassist.AbstractQuickAssistManager#createContext(int, int)
   */
  @Override
  protected IQuickAssistInvocationContext createContext(final int offset,
      int selectionLength) {
    // Each call creates a fresh context holding the offset and this page; processors such as the
    // references processor read both to locate the document and the caret.
    return new SAInvocationContext() {
      @Override
      public int getOffset() {
        return offset;
      }

      @Override
      public EditorPage getEditorPage() {
        return editorPage;
      }
    };
  }
}
