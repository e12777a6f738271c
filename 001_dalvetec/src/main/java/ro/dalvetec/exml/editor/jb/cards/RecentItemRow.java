package ro.dalvetec.exml.editor.jb.cards;

import ro.dalvetec.exml.FileHistory;

/**
 * A row of a recent files or projects list: a link with the name and icon of the history entry,
 * that opens it when clicked.
 */
public class RecentItemRow extends ActionLinkLabel {

  /**
   * The history entry shown.
   */
  private final FileHistory.HistoryEntry entry;

  /**
   * Constructor.
   *
   * @param entry The history entry shown.
   */
  public RecentItemRow(FileHistory.HistoryEntry entry) {
    super(entry.getText(), entry.getIcon());
    this.entry = entry;
    setToolTipText(entry.getToolTipText());
  }

  /**
   * Opens the entry, as its menu item does.
   */
  @Override
  protected void performAction() {
    entry.doClick(0);
  }
}
