package ro.dalvetec.exml.editor.quickassist.base;

import ro.dalvetec.exml.editor.quickassist.sa.SAQuickAssistProposal;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Base of the quick assist proposals about components (rename, search, dependencies) and
 * refactorings: each one is known by a key.
 */
public abstract class BaseQuickAssistProposal implements SAQuickAssistProposal {
  /**
   * Translator of the messages.
   */
  protected static final Translator translator = I18nSupport.getTranslator();

  /**
   * @return The key that identifies the kind of proposal.
   */
  protected abstract String getProposalKey();

  /**
   * Compares this proposal with another to order the proposals of a list.
   *
   * @param o The other proposal.
   * @param caseSensitive <code>true</code> to compare the names case sensitively.
   * @return A negative number, zero or a positive number as this proposal comes before, with or
   * after the other.
   */
  public abstract int compareTo(Object o, boolean caseSensitive);

  /**
   * @return The name under which the command of the proposal is known when it is traced: the
   *         proposal key unless the proposal names it otherwise.
   */
  protected String getCommandName() {
    return getProposalKey();
  }

  /**
   * @return The proposal key.
   */
  @Override
  public String toString() {
    return getProposalKey();
  }

  /**
   * These proposals assist, they do not fix problems.
   *
   * @see ro.dalvetec.exml.editor.quickassist.IQuickAssistProposal#isQuickFix()
   */
  @Override
  public boolean isQuickFix() {
    return false;
  }
}
