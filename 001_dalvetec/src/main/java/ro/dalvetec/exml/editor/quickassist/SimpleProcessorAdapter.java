/*
 * Lets a SimpleQuickAssistProcessor act as an IQuickAssistProcessor by turning each invocation
 * context into a workspace page and an offset, then passing both to the wrapped processor. The
 * priority comes straight from the wrapped processor, so the manager's ascending sort places it
 * among the other processors.
 */
package ro.dalvetec.exml.editor.quickassist;

import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.workspace.api.editor.page.WSEditorPage;

/**
 * Adapter for simple quick assist processors.
 */
public class SimpleProcessorAdapter implements IQuickAssistProcessor {
  
  /**
   * Simple quick assist processor.
   */
  private SimpleQuickAssistProcessor processor;

  /**
   * Constructor.
   * @param processor Simple quick assist processor.
   */
  public SimpleProcessorAdapter(SimpleQuickAssistProcessor processor) {
    this.processor = processor;
  }

  /**
   * @see IQuickAssistProcessor#canAssist(ro.dalvetec.exml.editor.quickassist.IQuickAssistInvocationContext)
   */
  @Override
  public final boolean canAssist(IQuickAssistInvocationContext context) {
    // Stays null when the context's page is not an EditorPage, so the wrapped processor may
    // receive a null page and must cope with it.
    WSEditorPage editorPage = null;
    if (context.getEditorPage() instanceof EditorPage) {
      editorPage = ((EditorPage)context.getEditorPage()).getPageAccess();
    }
    return processor.canAssist(editorPage, context.getOffset());
  }

  /**
   * @see IQuickAssistProcessor#computeQuickAssistProposals(ro.dalvetec.exml.editor.quickassist.IQuickAssistInvocationContext)
   */
  @Override
  public final IQuickAssistProposal[] computeQuickAssistProposals(IQuickAssistInvocationContext context) {
    // Unwraps the page the same way canAssist does. The result array, possibly null, is returned
    // unchanged, and the manager skips null arrays.
    WSEditorPage editorPage = null;
    if (context.getEditorPage() instanceof EditorPage) {
      editorPage = ((EditorPage)context.getEditorPage()).getPageAccess();
    }
    return processor.computeQuickAssistProposals(editorPage, context.getOffset());
  }
  
  /**
   * Get the wrapped processor.
   * @return The processor.
   */
  public SimpleQuickAssistProcessor getProcessor() {
    return processor;
  }

  /**
   * @see ro.dalvetec.exml.editor.quickassist.IQuickAssistProcessor#getPriority()
   */
  @Override
  public short getPriority() {
    return processor.getPriority();
  }
}
