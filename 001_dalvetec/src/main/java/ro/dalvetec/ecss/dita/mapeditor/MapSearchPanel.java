/*
 * Filters the map tree down to the nodes whose referenced resources match a search over indexed
 * resource content. Filter text goes through search, which records whether any text is present;
 * the getSearchText and getSearchScope overrides add an optional title: prefix and the in-content
 * scope. Results arrive through applySearchResults. There they are narrowed to URLs of documents
 * open in the current map, turned into map nodes plus all their ancestors, and kept in
 * matchedNodes, which isNodeVisible checks. In flat list mode the tree is not filtered and every
 * node stays visible.
 */
package ro.dalvetec.ecss.dita.mapeditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

import org.apache.lucene.document.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.conditions.ConditionsFilter;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.controllers.findresource.search.ContextPersistable;
import ro.dalvetec.exml.controllers.findresource.search.SearchPanelBase;
import ro.dalvetec.exml.controllers.findresource.search.SearchResult;
import ro.dalvetec.exml.controllers.findresource.search.WorkspaceChange;
import ro.dalvetec.exml.controllers.findresource.search.WorkspaceListener;
import ro.dalvetec.exml.options.OpenFindResourceIndexingOptions;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.project.resourcecache.index.SearchScope;
import ro.dalvetec.ui.FilterField;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.PopupMenu;
import ro.dalvetec.ui.toolbar.ToggleToolBarButton;
import ro.dalvetec.ui.tree.TreeUtil;

/**
 * Search panel for the Maps Manager that filters the map tree using the indexed content
 * of the referenced resources.
 */
public class MapSearchPanel extends SearchPanelBase implements ConditionsFilter {
  private static final Logger logger = LoggerFactory.getLogger(MapSearchPanel.class.getName());
  /**
   * Editor page to which this search panel belongs
   */
  private MapPage editor;
  /**
   * Starts in tree mode and flips only in toggleFlatList; while true, isNodeVisible shows every
   * node and selectMatchingNodes leaves matchedNodes alone.
   */
  private boolean flatListMode = false;
  /**
   * Starts true, so a new panel searches titles only until the titles button flips it.
   */
  private boolean searchInTitlesOnly = true;
  private boolean hasSearchText = false;
  /**
   * While true, isNodeVisible reports every node as visible; it is raised only around the
   * getOpenDocumentUrls and findNodes calls and lowered right after.
   */
  private boolean suppressFiltering = false;
  /**
   * Holds each found node and every ancestor up to a null parent, so a deep match keeps its whole
   * path visible.
   */
  private final Set<AuthorNode /*map model node*/> matchedNodes = new HashSet<>();
  private ToggleToolBarButton titlesOnlyButton;
  private ToggleToolBarButton flatListButton;
  private ProjectEditingSession workspaceController;

  /**
   * Constructor.
   * 
   * @param editor the editor to which this panel belongs
   */
  public MapSearchPanel(MapPage editor) {
    super(true);
    this.editor = editor;
    ApplicationContext application = SAIDEAccess.getInstance();
    if (application instanceof SAIDEAccess) {
      this.workspaceController = ((SAIDEAccess) application).getWorkspaceController();
      if (this.workspaceController != null && this.workspaceController.getProject() != null) {
        // The listener is added only when a workspace controller with a project exists; it
        // persists each workspace change through the controller, and onActiveChanged does nothing.
        registerWorkspaceListener(workspaceController, false, new WorkspaceListener() {
          @Override
          public void onChange(WorkspaceChange workspaceChange) {
            ContextPersistable.persist(workspaceChange, ((SAIDEAccess) application).getWorkspaceController());
          }

          @Override
          public void onActiveChanged(boolean isProjectActive) {
          }
        });
      }
    }
    // Adds this panel to the map action context; as a ConditionsFilter it supplies isNodeVisible
    // and isNodeSelectable.
    editor.getActionContext().addMapListener(this);
  }

  @Override
  protected boolean isTreeSearchable() {
    return true;
  }

  @Override
  protected void applySearchResults(List<Document> searchResults, boolean limitToOpenDocuments) {
    selectMatchingNodes(searchResults, limitToOpenDocuments);
  }

  /**
   * Switches to flat list mode when there is search text, the project's options are not loaded and
   * the panel is still in tree mode. It passes false so toggleFlatList starts no second search
   * from inside search, then syncs the button.
   */
  private void updateFlatListState(boolean noSearchText) {
    if (!noSearchText
        && this.workspaceController != null
        && this.workspaceController.getProject() != null
        && !this.workspaceController.getProject().getOptions().isLoaded() && !isFlatListMode()) {
      toggleFlatList(false);
      flatListButton.setSelected(flatListMode);
    }
  }

  @Override
  protected void addContextMenuItems(final PopupMenu popup) {
    // The locate action is offered only when exactly one result is selected.
    final List<SearchResult> selected = getSelectedNodes();
    if (!selected.isEmpty() && selected.size() == 1) {
      popup.add(new AbstractAction(messages.getString("Locate_in_dita_map"),
          Icons.getIcon("/images/DitaMapRoot16.png")) { //$NON-NLS-1$
        @Override
        public void actionPerformed(ActionEvent e) {
          openFirstResult(selected);
        }
      });
      popup.addSeparator();
    }
  }

  /**
   * Refreshes from the root only when there were matches, so clearing an empty set does no
   * refresh.
   */
  private void clearMatchedNodes() {
    if (!matchedNodes.isEmpty()) {
      matchedNodes.clear();
      DitaActionContext actionContext = this.editor.getActionContext();
      actionContext.refreshNodes(new AuthorNode[] {(AuthorNode) actionContext.getModel().getRoot()});
    }
  }

  private void selectMatchingNodes(final List<Document> searchResults, boolean limitToOpenDocuments) {
    // Emptying the list here leaves matchedUrls empty, so in tree mode matchedNodes ends empty and
    // no URL is opened.
    if (limitToOpenDocuments) {
      searchResults.clear();
    }
    // Also runs in flat list mode, where it only prunes searchResults and no tree nodes change.
    Set<URL> matchedUrls = collectReferencedUrls(searchResults);
    if (!this.isFlatListMode()) {
      matchedNodes.clear();
      DitaActionContext actionContext = this.editor.getActionContext();
      suppressFiltering = true;
      List<AuthorNode> findNodes =
          actionContext.findNodes(new ArrayList<>(matchedUrls), null);
      suppressFiltering = false;
      for (AuthorNode node : findNodes) {
        // A node two levels below the root adds itself, its parent and the root, stopping when
        // getParent returns null.
        while (node != null) {
          matchedNodes.add(node);
          node = node.getParent();
        }
      }
      actionContext.refreshNodes(new AuthorNode[] {(AuthorNode) actionContext.getModel().getRoot()});
      // Opens the first matched URL; the LinkedHashSet keeps the order of searchResults.
      if (!matchedUrls.isEmpty()) {
        TreeUtil.updateTree(actionContext, false);
        this.editor.getActionContext().openUrl(matchedUrls.iterator().next(), null);
      }
    }
  }

  /**
   * Keeps the URLs of results that belong to documents open in the map and removes the rest from
   * searchResults itself, so the caller sees the pruned list; null entries are skipped.
   */
  private Set<URL> collectReferencedUrls(List<Document> searchResults) {
    Set<URL> matchedUrls = new LinkedHashSet<>();
    // Restrict matching to nodes within the currently open map
    suppressFiltering = true;
    Collection<URL> openDocumentUrls = this.editor.getOpenDocumentUrls(true, false);
    suppressFiltering = false;
    for (Iterator<Document> iterator = searchResults.iterator(); iterator.hasNext();) {
      Document document = iterator.next();
      if (document == null) {
        continue;
      }
      String url = document.get("__uri__");
      try {
        if (url == null || openDocumentUrls.contains(new URL(url))) {
          matchedUrls.add(new URL(url));
        }
        else {
          iterator.remove();
        }
      } catch (MalformedURLException e) {
        logger.error(e.getMessage(), e);
      }
    }
    return matchedUrls;
  }

  /**
   * True only under SAIDEAccess with a workspace controller, content search turned on, and either
   * remote content indexing on or a map location that is null or on a local drive. For example, a
   * remote map with remote content indexing off gives false.
   */
  public boolean isResourceIndexingEnabled() {
    boolean isResourceIndexingEnabled = false;
    ApplicationContext application = SAIDEAccess.getInstance();
    if (application instanceof SAIDEAccess) {
      isResourceIndexingEnabled = ((SAIDEAccess) application).getWorkspaceController() != null;
      OpenFindResourceIndexingOptions indexingOptions = (OpenFindResourceIndexingOptions) Options.getInstance()
          .getObjectProperty("open.find.resource.indexing.options");

      // Content search is required; remote maps also need remote content indexing
      if (!indexingOptions.isSearchInContent()
          || (!indexingOptions.isIndexRemoteResourcesContent()
              && this.editor.getParentEditor().getEditorLocation() != null
              && !URLUtil.isFromLocalDrive(this.editor.getParentEditor().getEditorLocation()))) {
        isResourceIndexingEnabled = false;
      }
    }
    return isResourceIndexingEnabled;
  }

  /**
   * Clears the filter text before opening the result's URL in the map and focusing it.
   */
  private void openFirstResult(List<SearchResult> selected) {
    getFilterField().getTextField().setText("");
    try {
      editor.getActionContext().openUrl(new URL(selected.get(0).getUrl()), null);
      editor.getActionContext().requestFocus();
    } catch (MalformedURLException e) {
      logger.error(e.getMessage(), e);
    }
  }
  
  @Override
  protected void openSelectedResult() {
    List<SearchResult> selected = getSelectedNodes();
    if (!selected.isEmpty() && selected.size() == 1) {
      openFirstResult(selected);
    }
  }

  @Override
  protected boolean allowsFolderOpen() {
    return false;
  }

  @Override
  public boolean isNodeVisible(AuthorNode node) {
    // The document node and its direct children always stay visible, so the tree keeps its top
    // even with no match; other nodes need to be in matchedNodes once there is search text.
    return suppressFiltering || isFlatListMode() || !hasSearchText || node.getType() == AuthorNode.NODE_TYPE_DOCUMENT
        || (node.getParent() != null && node.getParent().getType() == AuthorNode.NODE_TYPE_DOCUMENT)
        || matchedNodes.contains(node);
  }

  @Override
  public boolean isNodeSelectable(AuthorNode node) {
    return true;
  }

  /**
   * The options panel with the filter field and the search option buttons, shown only if resource indexing is enabled.
   *
   * @return JPanel with options buttons for the Maps Manager search.
   */
  public JPanel createOptionsPanel() {
    // The filter field takes column 0 and all extra width; the two toggle buttons follow at fixed
    // size in the next columns.
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.insets = new Insets(2, 1, 2, 1);

    FilterField filterField = getFilterField();
    panel.add(filterField, gridBagConstraints);

    // Search only in titles toggle button
    titlesOnlyButton = new ToggleToolBarButton(new AbstractAction(
        messages.getString("Search_only_in_titles"), Icons.getIcon("/images/TextsVerboseOff16.png")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Flips the option, drops the old matches and runs the same text again.
        searchInTitlesOnly = !searchInTitlesOnly;
        clearMatchedNodes();
        search(filterField.getTextField().getText());
      }
    });
    titlesOnlyButton.setToolTipText(messages.getString("Search_only_in_titles"));
    titlesOnlyButton.putClientProperty("hideActionText", Boolean.TRUE);
    titlesOnlyButton.setSelected(searchInTitlesOnly);
    gridBagConstraints.gridx++;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.weightx = 0.0;
    panel.add(titlesOnlyButton, gridBagConstraints);
    // Switch between tree and flat views button
    flatListButton = new ToggleToolBarButton(new AbstractAction(
        messages.getString("Display_results_as_flat_list"), Icons.getIcon("/images/Flat16.png")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        toggleFlatList(true);
      }
    });
    flatListButton.setToolTipText(messages.getString("Display_results_as_flat_list"));
    flatListButton.putClientProperty("hideActionText", Boolean.TRUE);
    flatListButton.setSelected(flatListMode);
    gridBagConstraints.gridx++;
    panel.add(flatListButton, gridBagConstraints);

    return panel;
  }

  /**
   * Tell if we are in flat list mode(-ish case of search results), or regular tree mode.
   */
  public boolean isFlatListMode() {
    return flatListMode;
  }

  @Override
  protected String getSearchText() {
    String searchText = super.getSearchText();
    // With titles-only on, "install" becomes "title:install"; empty text stays empty and gets no
    // prefix.
    if (searchInTitlesOnly && !searchText.isEmpty()) {
      searchText = "title:" + searchText;
    }
    return searchText;
  }

  @Override
  protected void search(String searchText) {
    // Set before the base search runs; an empty string makes isNodeVisible show the whole tree.
    hasSearchText = !searchText.isEmpty();
    super.search(searchText);
    updateFlatListState(!hasSearchText);
  }

  @Override
  protected String getSearchScope() {
    // Search inside the content of the resources
    return SearchScope.IN_CONTENT.toString();
  }

  /**
   * Runs the search again with the text of the filter field, so the results follow a changed map
   * or index.
   */
  public void refresh() {
    search(getFilterField().getTextField().getText());
  }

  public ToggleToolBarButton getTitlesOnlyButton() {
    return titlesOnlyButton;
  }

  public ToggleToolBarButton getFlatListButton() {
    return flatListButton;
  }

  /**
   * Flips the mode, drops matches and refreshes the view; search is false when reached from
   * updateFlatListState inside search.
   */
  private void toggleFlatList(boolean search) {
    FilterField filterField = getFilterField();
    this.flatListMode = !this.flatListMode;
    clearMatchedNodes();
    refreshView();
    if (search) {
      search(filterField.getTextField().getText());
    }
  }
}
