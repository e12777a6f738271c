package ro.dalvetec.exml.editor.quickassist;

import java.util.List;

/**
 * Gathers the quick assist proposals of its processors for the caret of an editor, and tells its
 * listeners when the caret moves.
 */
public abstract class QuickAssistManager extends AbstractQuickAssistManager {

  /**
   * @param offset The offset.
   * @param length The length of the selection there, 0 for none.
   * @return The proposals of all the processors for the offset.
   */
  protected List<IQuickAssistProposal> computeProposals(int offset, int length) {
    return collectProposals(offset, length);
  }

  /**
   * Tells the listeners the proposals for an offset.
   *
   * @param offset The offset.
   * @param length The length of the selection there, 0 for none.
   */
  protected void updateProposals(int offset, int length) {
    notifyListeners(offset, length);
  }

  /**
   * The caret moved: the proposals are computed again for it.
   */
  public abstract void caretChanged();

  /**
   * @param offset The offset.
   * @param selectedChars The length of the selection there, 0 for none.
   * @return What the processors are asked about.
   */
  protected abstract IQuickAssistInvocationContext createInvocationContext(int offset, int selectedChars);

  /**
   * @see ro.dalvetec.exml.editor.quickassist.AbstractQuickAssistManager#createContext(int, int)
   */
  @Override
  protected IQuickAssistInvocationContext createContext(int offset, int length) {
    return createInvocationContext(offset, length);
  }

  /**
   * Tells the listeners the proposals for the caret again, dropping the ones shown before.
   *
   * @see ro.dalvetec.exml.editor.quickassist.AbstractQuickAssistManager#clear()
   */
  @Override
  public void clear() {
    caretChanged();
  }
}
