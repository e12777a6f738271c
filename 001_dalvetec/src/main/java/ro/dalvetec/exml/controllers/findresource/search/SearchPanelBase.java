package ro.dalvetec.exml.controllers.findresource.search;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import org.apache.lucene.document.Document;
import org.apache.lucene.queryparser.classic.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.project.resourcecache.index.ResourceIndex;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.textsearch.SearchOptions;
import ro.dalvetec.ui.FilterField;
import ro.dalvetec.ui.application.PopupMenu;

/**
 * The search panel base: a filter field whose text is searched, and the list of the results
 * found, with a context menu and opening of the chosen result. The subclasses say how the
 * results are applied (for instance to filter a tree) and opened.
 */
public abstract class SearchPanelBase extends JPanel {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(SearchPanelBase.class.getName());
  /** The translator of the messages. */
  protected static final Translator messages = I18nSupport.getTranslator();
  /** The flag. */
  private boolean flag;
  /** The tree searchable. */
  private boolean treeSearchable;
  /** The search scope. */
  private String searchScope;
  /** The field whose text is searched, a moment after it is typed. */
  private final FilterField filterField = new FilterField(null, null, null) {
    @Override
    protected void applyFilter(String text) {
      search(text);
    }
  };
  /** The results shown in the list. */
  private final DefaultListModel<SearchResult> resultsModel = new DefaultListModel<>();
  /** The list of the results. */
  private final JList<SearchResult> resultsList = new JList<>(resultsModel);

  /**
   * Constructor.
   * @param flag The flag.
   */
  public SearchPanelBase(boolean flag) {
    super(new BorderLayout());
    this.flag = flag;
    resultsList.setCellRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index,
          boolean isSelected, boolean cellHasFocus) {
        Object shown = value instanceof SearchResult ? ((SearchResult) value).getUrl() : value;
        return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
      }
    });
    resultsList.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && !e.isPopupTrigger()) {
          openSelectedResult();
        }
      }

      @Override
      public void mousePressed(MouseEvent e) {
        showContextMenu(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        showContextMenu(e);
      }
    });
    resultsList.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          openSelectedResult();
        }
      }
    });
    add(new JScrollPane(resultsList), BorderLayout.CENTER);
  }

  /**
   * Shows the context menu of the results, filled by the subclass, on a popup trigger.
   */
  private void showContextMenu(MouseEvent e) {
    if (e.isPopupTrigger()) {
      int index = resultsList.locationToIndex(e.getPoint());
      if (index >= 0 && !resultsList.isSelectedIndex(index)) {
        resultsList.setSelectedIndex(index);
      }
      PopupMenu popup = new PopupMenu(null);
      addContextMenuItems(popup);
      if (popup.getComponentCount() > 0) {
        popup.show(resultsList, e.getX(), e.getY());
      }
    }
  }

  /**
   * @return The field whose text is searched.
   */
  protected FilterField getFilterField() {
    return filterField;
  }

  /**
   * @return The results selected in the list.
   */
  protected List<SearchResult> getSelectedNodes() {
    return resultsList.getSelectedValuesList();
  }

  /**
   * Shows the results again, after the way they are shown changed.
   */
  protected void refreshView() {
    revalidate();
    repaint();
  }

  /**
   * Registers a listener of the changes of a workspace.
   *
   * @param session The source of the changes of the workspace (its editing session).
   * @param notifyActiveState <code>true</code> to tell the listener at once whether the workspace
   *     is active.
   * @param listener The listener.
   */
  protected void registerWorkspaceListener(WorkspaceEventSource session, boolean notifyActiveState,
      WorkspaceListener listener) {
    session.addWorkspaceListener(listener);
    if (notifyActiveState) {
      listener.onActiveChanged(session.isActive());
    }
  }

  /**
   * A node passes the filter of the search when the search shows it.
   *
   * @param node The node.
   * @return {@link #isNodeVisible(AuthorNode)}.
   */
  public boolean isNodeAccepted(AuthorNode node) {
    return isNodeVisible(node);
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
   * @return The text typed in the filter field.
   */
  protected String getSearchText() {
    return filterField.getTextField().getText();
  }

  /**
   * Searches the resource index of the current project, on the index's thread, for the search
   * text ({@link #getSearchText()}, in the scope of {@link #getSearchScope()}); the documents
   * found are listed and applied ({@link #applySearchResults(List, boolean)}). With no text, or
   * no index, nothing is found.
   * @param searchText The text typed.
   */
  protected void search(String searchText) {
    resultsModel.clear();
    final String query = getSearchText();
    final ResourceIndex index = getResourceIndex();
    if (searchText == null || searchText.trim().isEmpty() || index == null) {
      applySearchResults(new ArrayList<>(), false);
      return;
    }
    SearchOptions.SearchScope scope = SearchOptions.SearchScope.IN_CONTENT;
    for (SearchOptions.SearchScope s : SearchOptions.SearchScope.values()) {
      if (s.name().equals(getSearchScope())) {
        scope = s;
      }
    }
    final SearchOptions options = new SearchOptions.Builder().withSearchScope(scope).build();
    index.execute(() -> {
      List<Document> found = new ArrayList<>();
      try {
        ro.dalvetec.textsearch.SearchResult result = index.search(query, options);
        if (result != null && result.getDocs() != null) {
          Collections.addAll(found, result.getDocs());
        }
      } catch (ParseException | IOException e) {
        logger.warn("Could not search " + query + ": " + e.getMessage(), e);
      }
      SwingUtilities.invokeLater(() -> {
        // A search typed meanwhile replaces this one.
        if (query.equals(getSearchText())) {
          resultsModel.clear();
          for (Document doc : found) {
            String uri = doc.get("__uri__");
            resultsModel.addElement(() -> uri);
          }
          applySearchResults(found, false);
        }
      });
    });
  }

  /**
   * @return The resource index of the project of the application's editing session,
   *     <code>null</code> when there is none.
   */
  private static ResourceIndex getResourceIndex() {
    ApplicationContext application = ApplicationContext.getInstance();
    ProjectEditingSession session = application instanceof SAIDEAccess
        ? ((SAIDEAccess) application).getWorkspaceController() : null;
    return session != null && session.getProject() != null ? session.getProject().getResourceIndex() : null;
  }

  /**
   * Get search scope.
   * @return The search scope.
   */
  protected String getSearchScope() {
    return searchScope;
  }
}
