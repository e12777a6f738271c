package ro.dalvetec.ecss.extensions.api;

import java.util.List;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistInvocationContext;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistProcessor;
import ro.dalvetec.exml.editor.quickassist.IQuickAssistProposal;

/**
 * The author caret listener.
 */
public class AuthorCaretListener {
  /**
   * Gets the proposals.
   */
  public List<IQuickAssistProposal> getProposals() {
    return null;
  }

  /**
   * Add processor.
   */
  public void addProcessor(IQuickAssistProcessor processor) {
  }

  /**
   * Remove processor.
   */
  public void removeProcessor(IQuickAssistProcessor processor) {
  }

  /**
   * Caret changed.
   */
  public void caretChanged() {
  }

  /**
   * Create invocation context.
   */
  protected IQuickAssistInvocationContext createInvocationContext(int offset, int selectedChars) {
    return null;
  }

  /**
   * Caret moved.
   */
  public void caretMoved(AuthorCaretEvent caretEvent) {
  }
}
