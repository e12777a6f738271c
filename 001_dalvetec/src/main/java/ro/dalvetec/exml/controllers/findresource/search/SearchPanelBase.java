package ro.dalvetec.exml.controllers.findresource.search;

import java.util.List;
import org.apache.lucene.document.Document;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ui.application.PopupMenu;

/**
 * The search panel base.
 */
public class SearchPanelBase {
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
  public boolean isTreeSearchable() {
    return treeSearchable;
  }

  /**
   * Apply search results.
   * @param searchResults The search results.
   * @param limitToOpenDocuments The limit to open documents.
   */
  public void applySearchResults(List<Document> searchResults, boolean limitToOpenDocuments) {
    // W6 TODO
  }

  /**
   * Add context menu items.
   * @param popup The popup.
   */
  public void addContextMenuItems(PopupMenu popup) {
    // W6 TODO
  }

  /**
   * Open selected result.
   */
  public void openSelectedResult() {
    // W6 TODO
  }

  /**
   * Allows folder open.
   * @return The allows folder open.
   */
  public boolean allowsFolderOpen() {
    // W6 TODO
    return false;
  }

  /**
   * Is node visible.
   * @param node The node.
   * @return The node visible.
   */
  public boolean isNodeVisible(AuthorNode node) {
    // W6 TODO
    return false;
  }

  /**
   * Is node selectable.
   * @param node The node.
   * @return The node selectable.
   */
  public boolean isNodeSelectable(AuthorNode node) {
    // W6 TODO
    return false;
  }

  /**
   * Get search text.
   * @return The search text.
   */
  public String getSearchText() {
    return searchText;
  }

  /**
   * Search.
   * @param searchText The search text.
   */
  public void search(String searchText) {
    // W6 TODO
  }

  /**
   * Get search scope.
   * @return The search scope.
   */
  public String getSearchScope() {
    return searchScope;
  }
}
