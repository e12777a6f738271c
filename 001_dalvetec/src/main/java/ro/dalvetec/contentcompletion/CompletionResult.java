package ro.dalvetec.contentcompletion;

import java.util.ArrayList;
import java.util.List;

/**
 * The proposals of a completion request, with the text already typed that they replace (the
 * prefix) and whether the popup opens later instead of at once.
 */
public class CompletionResult {

  private final String prefix;
  private final List<? extends CompletionItem> proposals;
  private final boolean invokeLater;

  /**
   * @param prefix The typed text the proposals replace, or <code>null</code>.
   * @param proposals The proposals, or <code>null</code> for none.
   */
  public CompletionResult(String prefix, List<? extends CompletionItem> proposals) {
    this(prefix, proposals, false);
  }

  /**
   * @param prefix The typed text the proposals replace, or <code>null</code>.
   * @param proposals The proposals, or <code>null</code> for none.
   * @param invokeLater <code>true</code> to show the proposals after the pending events.
   */
  public CompletionResult(String prefix, List<? extends CompletionItem> proposals, boolean invokeLater) {
    this.prefix = prefix;
    this.proposals = proposals;
    this.invokeLater = invokeLater;
  }

  /** @return The typed text the proposals replace, or <code>null</code>. */
  public String getPrefix() {
    return prefix;
  }

  /** @return The proposals; empty for none. */
  public List<CompletionItem> getProposals() {
    return proposals != null ? new ArrayList<CompletionItem>(proposals) : new ArrayList<CompletionItem>();
  }

  /** @return <code>true</code> to show the proposals after the pending events. */
  public boolean isInvokeLater() {
    return invokeLater;
  }
}
