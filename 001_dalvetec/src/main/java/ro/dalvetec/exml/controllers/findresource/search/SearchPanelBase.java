package ro.dalvetec.exml.controllers.findresource.search;

import java.util.List;
import org.apache.lucene.document.Document;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ui.application.PopupMenu;

/**
 * The search panel base.
 */
public abstract class SearchPanelBase {
  /** The flag. */
  private boolean flag;
  /** The tree searchable. */
  private boolean treeSearchable;
  /** The search text. */
  private String searchText;
  /** The search scope. */
  private String searchScope;

  /**
   * Constructor.
   * @param flag The flag.
   */
  public SearchPanelBase(boolean flag) {
    this.flag = flag;
  }

  /**
   * Is tree searchable.
   * @return The tree searchable.
   */
  protected boolean isTreeSearchable() {
    return treeSearchable;
  }

  /**
   * Apply search results.
   * @param searchResults The search results.
   * @param limitToOpenDocuments The limit to open documents.
   */
  protected abstract void applySearchResults(List<Document> searchResults, boolean limitToOpenDocuments);

  /**
   * Add context menu items.
   * @param popup The popup.
   */
  protected abstract void addContextMenuItems(PopupMenu popup);

  /**
   * Open selected result.
   */
  protected abstract void openSelectedResult();

  /**
   * Allows folder open.
   * @return The allows folder open.
   */
  protected abstract boolean allowsFolderOpen();

  /**
   * Is node visible.
   * @param node The node.
   * @return The node visible.
   */
  public abstract boolean isNodeVisible(AuthorNode node);

  /**
   * Is node selectable.
   * @param node The node.
   * @return The node selectable.
   */
  public abstract boolean isNodeSelectable(AuthorNode node);

  /**
   * Get search text.
   * @return The search text.
   */
  protected String getSearchText() {
    return searchText;
  }

  /**
   * Search.
   * @param searchText The search text.
   */
  protected void search(String searchText) {
    // W6 TODO
  }

  /**
   * Get search scope.
   * @return The search scope.
   */
  protected String getSearchScope() {
    return searchScope;
  }
}
