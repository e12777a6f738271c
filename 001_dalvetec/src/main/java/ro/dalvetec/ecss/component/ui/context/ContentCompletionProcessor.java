package ro.dalvetec.ecss.component.ui.context;

import java.util.List;
import javax.swing.text.BadLocationException;
import ro.dalvetec.ecss.component.AuthorComponent;
import ro.dalvetec.ecss.component.AuthorContentComponent;
import ro.dalvetec.ecss.contentcompletion.ccitems.CompletionItem;
import ro.dalvetec.ecss.dom.CandidateElement;

/**
 * The content completion processor.
 */
public class ContentCompletionProcessor {
  /** The author cc owner. */
  private AuthorCCOwner authorCCOwner;

  /**
   * Constructor.
   */
  public ContentCompletionProcessor(AuthorCCOwner authorCCOwner) {
    this.authorCCOwner = authorCCOwner;
  }

  /**
   * Constructor.
   */
  public ContentCompletionProcessor() {
  }

  /**
   * Create completion items.
   */
  protected List<CompletionItem> createCompletionItems(CandidateElement[] prefixedCandidates, int prefixState, boolean useLocalName, AuthorComponent completionsPopupViewTableModel, int currentPrefixPos, int currentLocalNamePos, boolean isPrefixAllowed, boolean usePrefixedNames) throws BadLocationException {
    return null;
  }

  /**
   * Tells if prefix allowed.
   */
  protected boolean isPrefixAllowed() {
    return false;
  }

  /**
   * Add items.
   */
  protected void addItems(int insertionOffset, AuthorContentComponent cc, List items) {
  }
}
